// Stand-in: the secondary decoder comes with the [video] issue.
package com.elvalio.itelmobiledialer.video.player;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public class SecondaryVideoPlayer extends VideoPlayer {

    public SecondaryVideoPlayer(int codecType, VideoCallFrameActivity activity) {
        // TODO(video)
    }
}
