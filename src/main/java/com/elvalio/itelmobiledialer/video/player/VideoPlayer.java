package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;

// Decodes the remote video with a decoder of the phone (MediaCodec) straight onto the remote view's
// surface, one whole encoded frame at a time, as the video controller hands them over.
public abstract class VideoPlayer {

    final String mime;
    int width;
    int height;
    MediaCodec decoder;

    VideoPlayer(int codecType) {
        mime = codecType == 264 ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_H263;
    }

    abstract MediaCodec createDecoder() throws IOException;

    // Called once the decoder could not be made or has failed; it is then dropped.
    void failed() {
    }

    public synchronized void stop() {
        if (decoder != null) {
            decoder.stop();
        }
    }

    public synchronized void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void setSurface(RenderingSurface surface) {
        try {
            decoder = createDecoder();
            decoder.configure(MediaFormat.createVideoFormat(mime, width, height), surface.surface, null, 0);
            decoder.start();
        } catch (Exception e) {
            fail(e);
        }
    }

    // Each decoded picture is rendered on the surface as soon as it comes out.
    public synchronized void play(byte[] frame, int flags) {
        if (decoder == null) {
            return;
        }
        try {
            int input = decoder.dequeueInputBuffer(10000);
            if (input >= 0) {
                decoder.getInputBuffer(input).put(frame);
                decoder.queueInputBuffer(input, 0, frame.length, System.nanoTime() / 1000, flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int output;
            while ((output = decoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (output >= 0) {
                    decoder.releaseOutputBuffer(output, true);
                }
            }
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    void fail(Exception e) {
        Log.e("VideoPlayer", mime, e);
        decoder = null;
        failed();
    }
}
