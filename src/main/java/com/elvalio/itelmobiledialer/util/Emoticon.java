/*
 * One emoticon: its typed code and the drawable resource drawn for it.
 */
package com.elvalio.itelmobiledialer.util;

public class Emoticon {

	public String text;
	public int drawable;

	Emoticon(String text, int drawable) {
		this.text = text;
		this.drawable = drawable;
	}
}
