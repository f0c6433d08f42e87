// Stand-in: the H263 payload handling comes with the [video] issue.
package com.elvalio.itelmobiledialer.video.controller;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

public class H263VideoController extends VideoController {

    public H263VideoController(VideoPlayer player) {
        // TODO(video)
    }
}
