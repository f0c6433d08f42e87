package com.elvalio.itelmobiledialer.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

// The speaker side of a call: plays the received frames in sequence order and counts them for PacketStats.
public class AudioPlayback {

	// Sequence number of the last frame played (0 = none yet in this call).
	public static int playID;
	public static volatile boolean silent;
	static AudioTrack track;

	public static synchronized void start() {
		playID = 0;
		PacketStats.resetReceivedCount();
		PacketStats.resetMissingCount();
		track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200),
				AudioTrack.MODE_STREAM);
		track.play();
	}

	// A frame older than the last one played comes too late and is dropped; a gap counts as missing frames.
	public static synchronized void play(int sequence, byte[] frame) {
		if (track == null || sequence <= playID) {
			return;
		}
		PacketStats.receivedCount++;
		if (playID > 0) {
			PacketStats.missingCount += sequence - playID - 1;
		}
		playID = sequence;
		if (!silent) {
			track.write(frame, 0, frame.length);
		}
	}

	public static synchronized void stop() {
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
	}
}
