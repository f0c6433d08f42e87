package com.elvalio.itelmobiledialer.video.controller;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

// The remote video of a call with codec type 264 (H.264); its frames travel whole, split only to fit datagrams.
public class H264VideoController extends VideoController {

    public H264VideoController(VideoPlayer player) {
        super(player);
    }
}
