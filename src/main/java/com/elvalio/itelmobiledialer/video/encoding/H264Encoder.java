package com.elvalio.itelmobiledialer.video.encoding;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

import java.io.IOException;

// The H.264 encoder. Its parameter sets come out first, as codec config; they go out again before every
// key frame, so that the far decoder can start at any key frame.
public class H264Encoder extends Encoder {

    final H264ParameterSets parameterSets = new H264ParameterSets();

    public H264Encoder(int width, int height, VideoCallFrameActivity activity) throws IOException {
        super(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
    }

    @Override
    void send(byte[] frame, int flags) {
        if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            parameterSets.sets = frame;
        } else if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && parameterSets.sets != null) {
            super.send(parameterSets.sets, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        }
        super.send(frame, flags);
    }
}
