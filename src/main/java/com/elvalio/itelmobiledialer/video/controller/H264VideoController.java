// Stand-in: the H264 payload handling comes with the [video] issue.
package com.elvalio.itelmobiledialer.video.controller;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

public class H264VideoController extends VideoController {

    public H264VideoController(VideoPlayer player) {
        // TODO(video)
    }
}
