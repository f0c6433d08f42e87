/*
 * Records microphone audio into a new file under a Recordings folder on external storage and
 * passes the file path to the host activity when a recording ends. The record button's touch
 * listener is wired in onCreateView and drives the static startRecording and stopRecording
 * methods. Those two methods share the recorder, outputFile and recordStartTime fields, so a stop
 * is only meaningful after a start that got past prepare(). stopRecording throws away clips under
 * one second, and onPause cancels any recording still running.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The host activity must implement OnRecordingFinishedListener; onAttach stores it and onDetach
 * clears it.
 */
public final class AudioRecorderFragment extends Fragment {
	ImageView recordButton;
	OnRecordingFinishedListener listener;

	public AudioRecorderFragment() {
	}

	/**
	 * Non-null only while a recording is running, so onPause uses it to tell whether there is
	 * anything to cancel.
	 */
	MediaRecorder recorder = null;
	File outputFile = null;

	static void startRecording(final AudioRecorderFragment fragment) {
		Log.d("RecorderLog", "start recording");
		fragment.recordButton.setImageResource(R.drawable.ic_audiorecord_stop);
		fragment.recorder = new MediaRecorder();
		fragment.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		fragment.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// The name uses a second-resolution timestamp, so two recordings started in the same
		// second get the same name.
		final String fileName = "RECORDING_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp3";
		final File directory = new File(Environment.getExternalStorageDirectory() + "/Recordings");
		if(!directory.exists()) {
			// mkdir creates only the last path level, and its result is not checked; a failure
			// shows up later in prepare().
			directory.mkdir();
		}
		fragment.outputFile = new File(directory, fileName);
		fragment.recorder.setOutputFile(fragment.outputFile.getAbsolutePath());
		// AAC encoding needs API level 10 or higher
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			fragment.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		} else {
			fragment.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		// If prepare fails, the button keeps its stop image and recordStartTime keeps its earlier
		// value.
		try {
			fragment.recorder.prepare();
		} catch (final IOException e) {
			Log.e("RecorderLog", "prepare() failed");
			// An unprepared recorder can't start: it is let go, and nothing is recorded.
			fragment.recorder.release();
			fragment.recorder = null;
			return;
		}
		fragment.recorder.start();
		// The timestamp is taken after start(), so the measured length leaves out setup time.
		fragment.recordStartTime = System.currentTimeMillis();
	}

	static void stopRecording(final AudioRecorderFragment fragment) {
		Log.d("RecorderLog", "stop recording");
		try {
			// The field now holds the length in milliseconds rather than the start time: a start
			// at 10,000 ms and a stop at 10,600 ms give 600, which is below the 1000 cutoff.
			fragment.recordStartTime = System.currentTimeMillis() - fragment.recordStartTime;
			fragment.recordButton.setImageResource(R.drawable.ic_audiorecord_start);
			try {
				// If startRecording returned early, recorder is null here; the inner catch takes
				// that NullPointerException, and the release call below then throws into the outer
				// catch.
				fragment.recorder.stop();
			} catch (final RuntimeException e) {
				// stop() throws when too little audio was captured: the file is deleted as a short one is.
				fragment.recordStartTime = 0;
			}
			fragment.recorder.release();
			fragment.recorder = null;
			fragment.outputFile.getAbsolutePath();
			// recordings shorter than a second are discarded
			if(fragment.recordStartTime < 1000) {
				if(fragment.outputFile != null && fragment.outputFile.exists()) {
					fragment.outputFile.delete();
				}
			} else if(fragment.listener != null) {
				fragment.listener.onRecordingFinished(fragment.outputFile.getAbsolutePath());
			}
			// Reset so the next start begins from zero.
			fragment.recordStartTime = 0;
		} catch (final Exception e) {
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Holds the start timestamp while recording and the elapsed length during stopRecording.
	 */
	long recordStartTime = 0;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_sound_recorder, container, false);
		recordButton = (ImageView) v.findViewById(R.id.recordSound);
		recordButton.setOnTouchListener(new RecordButtonTouchListener(this));
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("RecorderLog", "Audio recorder dialog on Pause");
		// In this path the file is deleted only when stop() throws; otherwise it stays on disk but
		// is never passed to the listener.
		if(recorder != null) {
			Toast.makeText(getActivity(), R.string.recording_cancelled, Toast.LENGTH_SHORT).show();
			try {
				recorder.stop();
			} catch (final RuntimeException e) {
				if(outputFile != null && outputFile.exists()) {
					outputFile.delete();
				}
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnRecordingFinishedListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
}
