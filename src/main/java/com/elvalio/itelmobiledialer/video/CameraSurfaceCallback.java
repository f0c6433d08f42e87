/*
 * Ties the camera preview surface's lifecycle to video capture. When the surface is created, it
 * opens and sizes a camera if none is open, builds the activity's encoder, hands the encoder and
 * the surface to the camera manager and starts the preview. When the surface is destroyed, it
 * releases the camera and the encoder. Any failure while opening, configuring, building or
 * starting finishes the activity. It reads and writes the activity's cameraManager and encoder
 * fields and its static cameraId and orientation.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraManager;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {
    final VideoCallFrameActivity activity;

    CameraSurfaceCallback(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    public final void surfaceCreated(SurfaceHolder holder) {
        Log.i("encodingCallback", "surfaceCreated");
        // A manager whose camera is already open is reused, so open and configure are skipped;
        // otherwise a new manager is made.
        if (activity.cameraManager == null || !CameraManager.isCameraOpen()) {
            activity.cameraManager = new CameraManager(activity.getApplicationContext());
            // Prefers camera 1. Without it, camera 0 is used and the switch button is hidden.
            if (CameraManager.hasCamera(1)) {
                VideoCallFrameActivity.cameraId = 1;
            } else {
                VideoCallFrameActivity.cameraId = 0;
                ((ImageView) activity.findViewById(R.id.cameraSwitchButton))
                        .setVisibility(View.GONE);
            }
            // Opens the chosen camera with the orientation onCreate read, then configure sizes
            // capture to videoWidth x videoHeight, which is 640x480 or 320x240.
            if (!activity.cameraManager.open(VideoCallFrameActivity.cameraId, VideoCallFrameActivity.orientation)) {
                Log.e("Camera", "Failed to open camera");
                activity.finish();
                return;
            }
            if (!activity.cameraManager.configure(activity.videoWidth, activity.videoHeight)) {
                Log.e("Camera", "Failed to access camera");
                activity.finish();
                return;
            }
        }
        // The encoder is rebuilt on every surface creation, even when the camera was reused.
        activity.encoder = activity.createEncoder();
        if (activity.encoder == null) {
            Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
            Toast.makeText(activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG)
                    .show();
            activity.finish();
            return;
        }
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");
        try {
            // The encoder and the display surface are both attached before startPreview is called.
            activity.cameraManager.setEncoder(activity.encoder);
            activity.cameraManager.setPreviewDisplay(holder);
            activity.cameraManager.startPreview();
        } catch (Exception exception) {
            exception.printStackTrace();
            activity.finish();
        }
    }

    public final void surfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
        // setZOrderOnTop keeps this small preview surface drawn above the remote video surface.
        VideoCallFrameActivity.localPreview.setZOrderOnTop(true);
    }

    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
        try {
            // The camera is released before the encoder is stopped. A failure in either step sends
            // the kill-video broadcast.
            if (activity.cameraManager != null) {
                activity.cameraManager.release();
            }
            if (activity.encoder != null) {
                activity.encoder.stop();
                activity.encoder.release();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            VideoCallFrameActivity.broadcastKillVideo(activity, "");
        }
    }
}
