// Stand-in: the H2631998 payload handling comes with the [video] issue.
package com.elvalio.itelmobiledialer.video.controller;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

public class H2631998VideoController extends VideoController {

    public H2631998VideoController(VideoPlayer player) {
        // TODO(video)
    }
}
