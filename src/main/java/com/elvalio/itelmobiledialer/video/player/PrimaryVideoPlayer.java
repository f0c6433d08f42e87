package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

import java.io.IOException;

// The phone's preferred decoder for the codec, mostly a hardware one. When it fails, the call screen is
// asked to go on with the software decoder (SecondaryVideoPlayer).
public class PrimaryVideoPlayer extends VideoPlayer {

    final VideoCallFrameActivity activity;

    public PrimaryVideoPlayer(int codecType, VideoCallFrameActivity activity) {
        super(codecType);
        this.activity = activity;
    }

    @Override
    MediaCodec createDecoder() throws IOException {
        return MediaCodec.createDecoderByType(mime);
    }

    @Override
    void failed() {
        VideoCallFrameActivity.broadcastOpenFfmpegDecoder(activity);
    }
}
