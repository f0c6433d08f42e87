package com.elvalio.itelmobiledialer.video.controller;

import com.elvalio.itelmobiledialer.signalling.SipMessage;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.io.ByteArrayOutputStream;
import java.net.SocketException;

// Takes the call's remote video out of the media SIPProvider receives (MEDIA datagrams with Stream: video,
// handed over on its receive thread), puts each frame back together from its parts and gives it to the
// player. A frame that lost a part is dropped.
public abstract class VideoController {

    static volatile VideoController running;

    final VideoPlayer player;
    int frameNumber = -1;
    byte[][] parts;

    VideoController(VideoPlayer player) {
        this.player = player;
    }

    public void start() throws SocketException {
        running = this;
    }

    public void shutdown() {
        if (running == this) {
            running = null;
        }
    }

    public static void receive(SipMessage media) {
        VideoController controller = running;
        if (controller != null) {
            controller.add(media);
        }
    }

    synchronized void add(SipMessage media) {
        int number = Integer.parseInt(media.get("Frame"));
        if (number != frameNumber) {
            frameNumber = number;
            parts = new byte[Integer.parseInt(media.get("Parts"))][];
        }
        parts[Integer.parseInt(media.get("Part"))] = media.body;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part == null) {
                return;
            }
            frame.write(part, 0, part.length);
        }
        player.play(frame.toByteArray(), Integer.parseInt(media.get("Flags")));
    }
}
