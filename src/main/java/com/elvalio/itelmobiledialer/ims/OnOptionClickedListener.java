package com.elvalio.itelmobiledialer.ims;

/**
 * Host of MultimediaShareFragment: receives the grid position of the pressed share option
 * (0 photo, 1 video, 2 gallery, 3 file).
 */
public interface OnOptionClickedListener {
	void launchAttachment(int buttonId);
}
