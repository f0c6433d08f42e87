package com.elvalio.itelmobiledialer.video.controller;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

// The remote video of a call with codec type 2631998 (H.263-1998); its frames travel whole, split only to fit
// datagrams.
public class H2631998VideoController extends VideoController {

    public H2631998VideoController(VideoPlayer player) {
        super(player);
    }
}
