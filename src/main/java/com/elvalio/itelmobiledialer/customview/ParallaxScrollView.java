/*
 * Scroll view that moves one image at half the scroll offset, so it lags the content; with no
 * image set it is a plain ScrollView.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {

	private ImageView parallaxImage;

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParallaxImage(ImageView imageView) {
		parallaxImage = imageView;
	}

	// The image moves up at half the scroll rate.
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// At scroll offset 200 the image shifts 100 down, so on screen it rises only 100.
		if (parallaxImage != null)
			parallaxImage.setTranslationY(t / 2f);
	}
}
