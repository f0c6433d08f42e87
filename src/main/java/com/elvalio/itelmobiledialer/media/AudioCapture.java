package com.elvalio.itelmobiledialer.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.Arrays;

// The microphone side of a call: 20 ms frames of 8 kHz 16-bit mono PCM (silence when muted or when the
// microphone cannot be opened, with the DTMF digit being sent mixed in), numbered from 1 and sent to the
// switch until the call ends; the call duration is shown once a second.
public class AudioCapture implements Runnable {

	public volatile boolean running = true;
	final SIPProvider provider;
	final String callId;

	public AudioCapture(SIPProvider provider, String callId) {
		this.provider = provider;
		this.callId = callId;
	}

	@Override
	public void run() {
		byte[] frame = new byte[320];
		AudioRecord recorder = null;
		try {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200));
			recorder.startRecording();
		} catch (Exception e) {
			Log.e("AudioCapture", "microphone", e);
		}
		long next = System.nanoTime();
		try {
			for (int sequence = 1; running; sequence++) {
				if (recorder == null || recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING
						|| recorder.read(frame, 0, frame.length) < frame.length || provider.muted) {
					Arrays.fill(frame, (byte) 0);
				}
				DtmfSender.mix(frame);
				provider.sendAudio(callId, sequence, frame);
				if (sequence % 50 == 0) {
					provider.sendDuration();
				}
				next += 20000000L;
				long wait = (next - System.nanoTime()) / 1000000L;
				if (wait > 0) {
					Thread.sleep(wait);
				}
			}
		} catch (Exception e) {
			Log.e("AudioCapture", "send", e);
		}
		if (recorder != null) {
			recorder.release();
		}
	}
}
