package com.elvalio.itelmobiledialer.media;

// The DTMF digit being sent in the audio stream (0 = none): its two tones go over the next 5 frames (100 ms).
public class DtmfSender {

	public static int dtmf;
	static int framesSent;

	static void mix(byte[] frame) {
		int key = "123456789*0#".indexOf(dtmf);
		if (key < 0) {
			dtmf = 0;
			return;
		}
		double low = new double[]{697, 770, 852, 941}[key / 3];
		double high = new double[]{1209, 1336, 1477}[key % 3];
		int samples = frame.length / 2;
		for (int i = 0; i < samples; i++) {
			double time = (framesSent * samples + i) / 8000.0;
			short sample = (short) (8000 * (Math.sin(2 * Math.PI * low * time) + Math.sin(2 * Math.PI * high * time)));
			frame[2 * i] = (byte) sample;
			frame[2 * i + 1] = (byte) (sample >> 8);
		}
		if (++framesSent == 5) {
			framesSent = 0;
			dtmf = 0;
		}
	}
}
