package com.elvalio.itelmobiledialer.video.encoding;

import android.media.MediaFormat;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

import java.io.IOException;

// The H.263 encoder, for both H.263 codec types (263 and 2631998).
public class H263Encoder extends Encoder {

    public H263Encoder(int width, int height, VideoCallFrameActivity activity) throws IOException {
        super(MediaFormat.MIMETYPE_VIDEO_H263, width, height);
    }
}
