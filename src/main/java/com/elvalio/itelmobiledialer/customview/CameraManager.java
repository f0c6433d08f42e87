// Stand-in: opening the camera and feeding its frames to the encoder come with the [video] issue.
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.video.encoding.Encoder;

public class CameraManager {

	public CameraManager(Context context) {
		// TODO(video)
	}

	public static boolean isCameraOpen() {
		// TODO(video)
		return false;
	}

	public static boolean hasCamera(int cameraId) {
		// TODO(video)
		return false;
	}

	public boolean open(int cameraId, int orientation) {
		// TODO(video)
		return false;
	}

	public boolean configure(int width, int height) {
		// TODO(video)
		return false;
	}

	public void setEncoder(Encoder encoder) {
		// TODO(video)
	}

	public void setPreviewDisplay(SurfaceHolder holder) {
		// TODO(video)
	}

	public void startPreview() {
		// TODO(video)
	}

	public void release() {
		// TODO(video)
	}

	public void switchCamera(int width, int height, int orientation) {
		// TODO(video)
	}

	public void updateRotation(int displayRotation, int width, int height) {
		// TODO(video)
	}
}
