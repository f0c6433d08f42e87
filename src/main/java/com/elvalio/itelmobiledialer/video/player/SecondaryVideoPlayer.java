/*
 * Takes the first codec on the phone that decodes the player's MIME type and whose name has one of
 * the two software prefixes; VideoPlayer configures, starts and feeds it. Its failure hook stays
 * empty, so a failure here only logs and drops the decoder.
 */
package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

import java.io.IOException;
import java.util.Arrays;

// Android's own software decoder for the codec, for when the preferred decoder has failed.
public class SecondaryVideoPlayer extends VideoPlayer {

    public SecondaryVideoPlayer(int codecType, VideoCallFrameActivity activity) {
        super(codecType);
    }

    @Override
    MediaCodec createDecoder() throws IOException {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && (info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android."))
                    && Arrays.asList(info.getSupportedTypes()).contains(mime)) {
                return MediaCodec.createByCodecName(info.getName());
            }
        }
        // setSurface catches this and calls fail, so decoder stays null and play returns at once.
        throw new IOException("No software decoder for " + mime);
    }
}
