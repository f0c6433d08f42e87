/*
 * Base class for the codec-specific encoders, each of which fixes the MIME type. Calls must come
 * in the order construct, setStartTime, start, preview frames, stop, release. Each preview frame
 * is colour-converted and queued into the codec without waiting. Every encoded buffer that is
 * ready is then drained and passed to send, which splits it into numbered parts of at most
 * PART_SIZE bytes.
 */
package com.elvalio.itelmobiledialer.video.encoding;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.VideoCallSupport;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

// Encodes the camera's preview frames with the phone's encoder (MediaCodec) and sends each encoded frame
// to the other party through the switch, in parts that fit a datagram. While the call is on hold, or no
// video call is connected, nothing is encoded.
public abstract class Encoder implements Camera.PreviewCallback {

    /**
     * A 40000-byte frame goes out as three parts of 16384, 16384 and 7232 bytes.
     */
    static final int PART_SIZE = 16384;

    final MediaCodec codec;
    final String mime;
    final int width;
    final int height;
    long startTime;
    /**
     * Incremented once per send call, so all parts of one buffer carry the same number.
     */
    int frameNumber;

    Encoder(String mime, int width, int height) throws IOException {
        this.mime = mime;
        this.width = width;
        this.height = height;
        codec = MediaCodec.createEncoderByType(mime);
    }

    // In microseconds, the base of the frames' presentation times.
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    // A quarter turn of the camera's frames swaps the sides of the encoded picture.
    public void start() {
        // For example, a 640x480 camera at rotation 90 gives a 480x640 encoded picture.
        boolean quarterTurn = ColorFormatAndRotationHandler.rotation % 180 != 0;
        MediaFormat format = MediaFormat.createVideoFormat(mime, quarterTurn ? height : width, quarterTurn ? width : height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, VideoCallSupport.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        // A key frame about every second, so a receiver that dropped a frame with a missing part
        // picks the picture up again within a second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    public void stop() {
        codec.stop();
    }

    public void release() {
        codec.release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (VideoCallFrameActivity.onHold || SIPProvider.videoSocket == null) {
            return;
        }
        byte[] frame = ColorFormatAndRotationHandler.convert(data);
        try {
            // With a timeout of 0, the frame is dropped when no input buffer is free, instead of
            // waiting for one.
            int input = codec.dequeueInputBuffer(0);
            if (input >= 0) {
                codec.getInputBuffer(input).put(frame);
                // Presentation time in microseconds from setStartTime's base, which must use the
                // same nanoTime/1000 scale.
                codec.queueInputBuffer(input, 0, frame.length, System.nanoTime() / 1000 - startTime, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int output;
            // Drains every output that is ready now; negative codes such as a format change are
            // skipped until TRY_AGAIN_LATER.
            while ((output = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (output >= 0) {
                    byte[] encoded = new byte[info.size];
                    ByteBuffer buffer = codec.getOutputBuffer(output);
                    buffer.position(info.offset);
                    buffer.get(encoded);
                    codec.releaseOutputBuffer(output, false);
                    send(encoded, info.flags);
                }
            }
        } catch (IllegalStateException e) {
            // A codec that is not started, or is already stopped, throws here; the error is logged
            // and the frame skipped.
            Log.e("Encoder", "encode", e);
        }
    }

    void send(byte[] frame, int flags) {
        // Ceiling division; an empty buffer gives zero parts and sends nothing, but still uses up
        // a frame number.
        int parts = (frame.length + PART_SIZE - 1) / PART_SIZE;
        for (int part = 0; part < parts; part++) {
            SIPProvider.getInstance().sendVideo(frameNumber, part, parts, flags,
                    Arrays.copyOfRange(frame, part * PART_SIZE, Math.min(frame.length, (part + 1) * PART_SIZE)));
        }
        frameNumber++;
    }
}
