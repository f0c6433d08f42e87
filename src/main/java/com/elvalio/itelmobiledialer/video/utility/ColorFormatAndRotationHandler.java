package com.elvalio.itelmobiledialer.video.utility;

// Turns the camera's preview frames (NV21: the Y plane, then V/U pairs) upright and into the layout the
// encoder is given (YUV420 semi-planar, NV12: the Y plane, then U/V pairs).
public class ColorFormatAndRotationHandler {

    static int frameWidth;
    static int frameHeight;
    // Clockwise quarter turns that make the camera's picture upright, in degrees; CameraManager sets it.
    public static int rotation;

    public static void setFrameSize(int height, int width) {
        frameHeight = height;
        frameWidth = width;
    }

    public static byte[] convert(byte[] nv21) {
        int w = frameWidth;
        int h = frameHeight;
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                frame[rotated(x, y, w, h)] = nv21[y * w + x];
            }
        }
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                int to = w * h + 2 * rotated(x, y, w / 2, h / 2);
                frame[to] = nv21[w * h + y * w + 2 * x + 1];
                frame[to + 1] = nv21[w * h + y * w + 2 * x];
            }
        }
        return frame;
    }

    // Where the point (x, y) of a w x h plane lands in the turned plane.
    static int rotated(int x, int y, int w, int h) {
        switch (rotation) {
        case 90:
            return x * h + h - 1 - y;
        case 180:
            return (h - 1 - y) * w + w - 1 - x;
        case 270:
            return (w - 1 - x) * h + y;
        default:
            return y * w + x;
        }
    }
}
