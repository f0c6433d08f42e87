package com.elvalio.itelmobiledialer.video.player;

import android.view.Surface;

/**
 * The surface a player renders the remote video on.
 */
public class RenderingSurface {

    public final Surface surface;

    public RenderingSurface(Surface surface) {
        this.surface = surface;
    }
}
