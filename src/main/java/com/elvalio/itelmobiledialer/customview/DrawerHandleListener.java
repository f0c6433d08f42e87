/*
 * A tap on the drawer's handle slides the content open or shut, depending on its current state.
 */
package com.elvalio.itelmobiledialer.customview;

import android.view.View;

public class DrawerHandleListener implements View.OnClickListener {
	final MultiDirectionSlidingDrawer drawer;

	public DrawerHandleListener(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void onClick(View handle) {
		drawer.animateToggle();
	}
}
