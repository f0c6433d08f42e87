// Stand-in: the H.264 parameter sets (SPS/PPS) come with the [video] issue.
package com.elvalio.itelmobiledialer.video.encoding;

public class H264ParameterSets {
    // TODO(video)
}
