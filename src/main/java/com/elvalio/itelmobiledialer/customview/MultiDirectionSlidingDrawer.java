// Stand-in: shows or hides its content child on open/close and on a tap of the handle; the sliding
// drawer itself is built by TODO(callscreen).
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MultiDirectionSlidingDrawer extends LinearLayout {

	public interface OnDrawerOpenListener extends DrawerListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private View handle;
	private View content;
	private boolean opened = false;
	private DrawerListener openListener;
	private OnDrawerCloseListener closeListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	// Child 0 is the handle, child 1 the content.
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = getChildAt(0);
		content = getChildAt(1);
		content.setVisibility(View.GONE);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (opened) {
					close();
				} else {
					open();
				}
			}
		});
	}

	public void setOnDrawerOpenListener(DrawerListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	public void open() {
		content.setVisibility(View.VISIBLE);
		opened = true;
		if (openListener != null) {
			openListener.onDrawerOpened();
		}
	}

	public void close() {
		content.setVisibility(View.GONE);
		opened = false;
		if (closeListener != null) {
			closeListener.onDrawerClosed();
		}
	}
}
