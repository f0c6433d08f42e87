package com.elvalio.itelmobiledialer.ims;

/**
 * Host of AudioRecorderFragment: receives the absolute path of each recording that is kept.
 */
public interface OnRecordingFinishedListener {
	void onRecordingFinished(String absPath);
}
