package com.elvalio.itelmobiledialer.video;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;

import com.elvalio.itelmobiledialer.util.VideoBitrates;

// Whether the phone can take part in video calls, and the video setting the encoder uses.
public class VideoCallSupport {

    public static boolean enabled = false;
    // The encoder's bit rate in bit/s: the kbit/s of the chosen VideoBitrates entry.
    public static int bitrate = Integer.parseInt(VideoBitrates.BITRATES[2]) * 1000;

    // The encoders and decoders (MediaCodec) are used from Android 5.0 on, and a call needs a camera.
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Camera.getNumberOfCameras() > 0;
    }

    public static void loadSettings(SharedPreferences prefs) {
        bitrate = Integer.parseInt(VideoBitrates.BITRATES[prefs.getInt("video_bitrate", 2)]) * 1000;
    }
}
