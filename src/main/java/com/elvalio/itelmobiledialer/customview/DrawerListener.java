/*
 * Callback the drawer calls once its content has been shown.
 */
package com.elvalio.itelmobiledialer.customview;

public interface DrawerListener {
	void onDrawerOpened();
}
