/*
 * Handles touches on the local video preview. A down event records the finger and preview
 * positions, a move past the system touch slop turns the gesture into a drag that follows the
 * finger, and an up with no drag asks the activity to toggle the preview size.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

/**
 * Drags the local preview inside the root layout; a tap without a drag switches the preview
 * between its small and medium sizes.
 */
public class PreviewTouchListener implements View.OnTouchListener {

	final VideoCallFrameActivity activity;
	final SurfaceView preview;
	final RelativeLayout root;
	private final int touchSlop;
	private float downX;
	private float downY;
	private float startX;
	private float startY;
	private boolean dragging;

	public PreviewTouchListener(Context context, VideoCallFrameActivity activity, SurfaceView preview,
			RelativeLayout root) {
		this.activity = activity;
		this.preview = preview;
		this.root = root;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates, because view-relative ones would shift as the preview moves
			// under the finger.
			downX = event.getRawX();
			downY = event.getRawY();
			startX = preview.getX();
			startY = preview.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// Once set, dragging stays true until the next down, so later small moves keep
			// dragging.
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Kept inside the root, whose child the preview is.
				preview.setX(Math.max(0, Math.min(startX + dx, root.getWidth() - preview.getWidth())));
				// Same clamp as for x: with root height 1920 and preview height 400, y stays
				// within 0 to 1520.
				preview.setY(Math.max(0, Math.min(startY + dy, root.getHeight() - preview.getHeight())));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// Any size other than "SMALL" counts as enlarged, so the tap shrinks it.
				if ("SMALL".equals(activity.previewSize)) {
					activity.enlargePreview();
				} else {
					activity.shrinkPreview();
				}
			}
			return true;
		}
		// Other actions, such as a cancel, are not consumed.
		return false;
	}
}
