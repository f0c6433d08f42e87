// Stand-in: the device capability check and the video settings come with the [video] issue.
package com.elvalio.itelmobiledialer.video;

import android.content.SharedPreferences;

public class VideoCallSupport {

    public static boolean enabled = false;

    public static boolean isSupported() {
        // TODO(video)
        return false;
    }

    public static void loadSettings(SharedPreferences prefs) {
        // TODO(video)
    }
}
