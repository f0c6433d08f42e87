package com.elvalio.itelmobiledialer.video.controller;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

// The remote video of a call with codec type 263 (H.263); its frames travel whole, split only to fit datagrams.
public class H263VideoController extends VideoController {

    public H263VideoController(VideoPlayer player) {
        super(player);
    }
}
