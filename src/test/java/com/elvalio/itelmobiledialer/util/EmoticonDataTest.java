/*
 * Checks that EmoticonData.replaceEmoticons returns the same characters with one ImageSpan laid
 * over each emoticon code. It also checks that text with no codes gets no span of any kind.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmoticonDataTest {

	@Test
	public void codesBecomeImageSpansAndPlainTextStays() {
		Spanned text = (Spanned) EmoticonData.replaceEmoticons(RuntimeEnvironment.getApplication(), "hi :) <3x:(");
		assertEquals("hi :) <3x:(", text.toString());
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(3, spans.length);
		// In "hi :) <3x:(" the codes sit at 3–5, 6–8 and 9–11, with the end index exclusive. The
		// spans are compared in the order getSpans returns them.
		int[][] ranges = { { 3, 5 }, { 6, 8 }, { 9, 11 } };
		for (int i = 0; i < 3; i++) {
			assertEquals(ranges[i][0], text.getSpanStart(spans[i]));
			assertEquals(ranges[i][1], text.getSpanEnd(spans[i]));
		}
		Spanned plain = (Spanned) EmoticonData.replaceEmoticons(RuntimeEnvironment.getApplication(), "no codes: here");
		assertEquals("no codes: here", plain.toString());
		// Object.class matches spans of every type, so this asserts that plain text carries no
		// markup at all, not merely no images.
		assertEquals(0, plain.getSpans(0, plain.length(), Object.class).length);
	}
}
