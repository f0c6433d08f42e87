package com.elvalio.itelmobiledialer.video.encoding;

// The H.264 parameter sets (SPS and PPS) as the encoder gave them out, as one codec-config buffer.
public class H264ParameterSets {

    byte[] sets;
}
