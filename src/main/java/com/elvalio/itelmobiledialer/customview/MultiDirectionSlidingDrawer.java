package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

// A drawer of two children, the handle and then the content. A tap on the handle slides the content
// out from under the handle, or back under it; open() and close() show or hide it at once.
public class MultiDirectionSlidingDrawer extends LinearLayout {

	public interface OnDrawerOpenListener extends DrawerListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	static final int SLIDE_DURATION = 250;

	private View handle;
	private View content;
	private boolean opened = false;
	private DrawerListener openListener;
	private OnDrawerCloseListener closeListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The handle is drawn over the content, so the content slides out from under it.
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = getChildAt(0);
		content = getChildAt(1);
		content.setVisibility(View.GONE);
		handle.setOnClickListener(new DrawerHandleListener(this));
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return childCount - 1 - i;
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
		content.animate().cancel();
		content.setTranslationY(0);
		content.setVisibility(View.VISIBLE);
		opened = true;
		if (openListener != null) {
			openListener.onDrawerOpened();
		}
	}

	public void close() {
		content.animate().cancel();
		content.setTranslationY(0);
		content.setVisibility(View.GONE);
		opened = false;
		if (closeListener != null) {
			closeListener.onDrawerClosed();
		}
	}

	// Opening starts the content one content height up, behind the handle; closing slides it back
	// there and then closes the drawer.
	void animateToggle() {
		if (!opened) {
			open();
			content.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			content.setTranslationY(-content.getMeasuredHeight());
			content.animate().translationY(0).setDuration(SLIDE_DURATION);
		} else {
			content.animate().translationY(-content.getHeight()).setDuration(SLIDE_DURATION).withEndAction(new DrawerCloseTask(this));
		}
	}
}
