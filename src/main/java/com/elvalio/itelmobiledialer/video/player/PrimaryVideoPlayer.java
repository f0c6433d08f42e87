// Stand-in: the primary decoder comes with the [video] issue.
package com.elvalio.itelmobiledialer.video.player;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public class PrimaryVideoPlayer extends VideoPlayer {

    public PrimaryVideoPlayer(int codecType, VideoCallFrameActivity activity) {
        // TODO(video)
    }
}
