// Stand-in: decoding and rendering the remote video comes with the [video] issue.
package com.elvalio.itelmobiledialer.video.player;

public abstract class VideoPlayer {

    public void stop() {
        // TODO(video)
    }

    public void release() {
        // TODO(video)
    }

    public void setVideoSize(int width, int height) {
        // TODO(video)
    }

    public void setSurface(RenderingSurface surface) {
        // TODO(video)
    }
}
