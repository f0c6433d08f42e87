// Stand-in: the camera colour-format conversion and rotation come with the [video] issue.
package com.elvalio.itelmobiledialer.video.utility;

public class ColorFormatAndRotationHandler {

    public static void setFrameSize(int height, int width) {
        // TODO(video)
    }
}
