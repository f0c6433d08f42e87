// Stand-in: the H263 encoder comes with the [video] issue.
package com.elvalio.itelmobiledialer.video.encoding;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

public class H263Encoder extends Encoder {

    public H263Encoder(int width, int height, VideoCallFrameActivity activity) {
        // TODO(video)
    }
}
