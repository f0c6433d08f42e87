package com.elvalio.itelmobiledialer.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EmoticonData {

	// TODO(data)
	public static List<Emoticon> emoticons = new ArrayList<Emoticon>();

	public static CharSequence replaceEmoticons(Context context, String text) {
		// TODO(data)
		return text;
	}
}
