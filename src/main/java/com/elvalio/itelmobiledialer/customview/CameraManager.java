package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.video.encoding.Encoder;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.IOException;

// The phone's camera (android.hardware.Camera) for a video call: it shows its picture on the preview
// surface and hands every preview frame to the encoder.
public class CameraManager {

	// The open camera; one at a time.
	public static Camera camera;

	int cameraId;
	Encoder encoder;
	SurfaceHolder holder;

	public CameraManager(Context context) {
	}

	public static boolean isCameraOpen() {
		return camera != null;
	}

	public static boolean hasCamera(int cameraId) {
		return cameraId < Camera.getNumberOfCameras();
	}

	// orientation is the screen's (Configuration.orientation).
	public boolean open(int cameraId, int orientation) {
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			Log.e("CameraManager", "open", e);
			return false;
		}
		this.cameraId = cameraId;
		turn(orientation == Configuration.ORIENTATION_LANDSCAPE ? Surface.ROTATION_90 : Surface.ROTATION_0);
		return true;
	}

	public boolean configure(int width, int height) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(width, height);
			parameters.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(parameters);
			return true;
		} catch (RuntimeException e) {
			Log.e("CameraManager", "configure", e);
			return false;
		}
	}

	public void setEncoder(Encoder encoder) {
		this.encoder = encoder;
	}

	public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
		this.holder = holder;
		camera.setPreviewDisplay(holder);
	}

	public void startPreview() {
		camera.setPreviewCallback(encoder);
		camera.startPreview();
	}

	public void release() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// Goes on with the next camera, on the same preview surface and encoder.
	public void switchCamera(int width, int height, int orientation) {
		release();
		if (open((cameraId + 1) % Camera.getNumberOfCameras(), orientation) && configure(width, height)) {
			try {
				setPreviewDisplay(holder);
				startPreview();
			} catch (IOException e) {
				Log.e("CameraManager", "switchCamera", e);
			}
		}
	}

	public void updateRotation(int displayRotation, int width, int height) {
		turn(displayRotation);
	}

	// displayRotation is Display.getRotation() (0-3). The frames are turned upright for the far end, and
	// the preview for this screen (mirrored for a front camera).
	void turn(int displayRotation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		int rotation = front ? (info.orientation + displayRotation * 90) % 360 : (info.orientation - displayRotation * 90 + 360) % 360;
		ColorFormatAndRotationHandler.rotation = rotation;
		camera.setDisplayOrientation(front ? (360 - rotation) % 360 : rotation);
	}
}
