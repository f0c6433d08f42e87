package com.elvalio.itelmobiledialer.ims;

/**
 * Host of EmoPadFragment: receives the index of the tapped emoticon in EmoticonData.emoticons.
 */
public interface OnEmoClickListener {
	void insertEmoticon(int index);
}
