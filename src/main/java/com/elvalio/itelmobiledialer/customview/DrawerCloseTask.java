package com.elvalio.itelmobiledialer.customview;

// Closes the drawer once its content has slid back under the handle.
public class DrawerCloseTask implements Runnable {
	final MultiDirectionSlidingDrawer drawer;

	public DrawerCloseTask(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void run() {
		drawer.close();
	}
}
