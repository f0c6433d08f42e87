// Stand-in: encoding the camera frames comes with the [video] issue.
package com.elvalio.itelmobiledialer.video.encoding;

public abstract class Encoder {

    public void setStartTime(long startTime) {
        // TODO(video)
    }

    public void start() {
        // TODO(video)
    }

    public void stop() {
        // TODO(video)
    }

    public void release() {
        // TODO(video)
    }
}
