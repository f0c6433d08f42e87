/*
 * Maps touches on the record button to AudioRecorderFragment.startRecording on press and to
 * stopRecording on release or cancel.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press to record: recording runs while the button is held.
 */
final class RecordButtonTouchListener implements View.OnTouchListener {
	final AudioRecorderFragment fragment;

	RecordButtonTouchListener(AudioRecorderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			AudioRecorderFragment.startRecording(fragment);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			AudioRecorderFragment.stopRecording(fragment);
		}
		// Returning true for the down event is what lets the later up or cancel event arrive here.
		return true;
	}
}
