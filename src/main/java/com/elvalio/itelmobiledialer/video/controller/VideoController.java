// Stand-in: receiving and depacketising the remote video comes with the [video] issue.
package com.elvalio.itelmobiledialer.video.controller;

import java.net.SocketException;

public abstract class VideoController {

    public void start() throws SocketException {
        // TODO(video)
    }

    public void shutdown() {
        // TODO(video)
    }
}
