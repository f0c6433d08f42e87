package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticonData {

	// The emoticon pad's cells, in this order; each code is shown as its image in message texts.
	public static List<Emoticon> emoticons = new ArrayList<Emoticon>();

	static {
		emoticons.add(new Emoticon(":)", R.drawable.emo_smile));
		emoticons.add(new Emoticon(":(", R.drawable.emo_sad));
		emoticons.add(new Emoticon(";)", R.drawable.emo_wink));
		emoticons.add(new Emoticon(":D", R.drawable.emo_laugh));
		emoticons.add(new Emoticon(":P", R.drawable.emo_tongue));
		emoticons.add(new Emoticon(":O", R.drawable.emo_surprised));
		emoticons.add(new Emoticon("<3", R.drawable.emo_heart));
	}

	// Every emoticon code in text, scanned left to right, is covered by an ImageSpan of its picture.
	public static CharSequence replaceEmoticons(Context context, String text) {
		if (text == null) {
			return null;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int i = 0;
		while (i < text.length()) {
			Emoticon found = null;
			for (Emoticon emoticon : emoticons) {
				if (text.startsWith(emoticon.text, i)) {
					found = emoticon;
					break;
				}
			}
			if (found == null) {
				i++;
			} else {
				builder.setSpan(new ImageSpan(context, found.drawable), i, i + found.text.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				i += found.text.length();
			}
		}
		return builder;
	}
}
