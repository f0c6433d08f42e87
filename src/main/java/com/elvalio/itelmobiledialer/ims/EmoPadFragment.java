/*
 * Builds a grid of emoticons whose column count follows the screen width. Clicks are passed up
 * through the hosting activity, which onAttach requires to be an OnEmoClickListener.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvalio.itelmobiledialer.util.EmoticonData;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

public final class EmoPadFragment extends Fragment {

	OnEmoClickListener emoClickListener;

	private GridView emoGrid;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View emoPad = inflater.inflate(R.layout.fragment_emo_pad, container, false);
		emoGrid = (GridView) emoPad.findViewById(R.id.emo_pad_grid);

		int numColumns;

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width;
		// Display.getSize exists from API 13; older devices fall back to getWidth. Both give the
		// width in pixels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}

		Resources r = getResources();
		float px = 50 * (r.getDisplayMetrics().density);

		// one column for every 50dp of screen width
		numColumns = (int) (width / px);
		emoGrid.setNumColumns(numColumns);

		emoGrid.setAdapter(new EmoAdapter(this, EmoticonData.emoticons));
		return emoPad;
	}

	@Override
	public final void onStart() {
		super.onStart();

	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails fast at attach time, with a message naming the activity, instead of
			// later when the listener is used.
			emoClickListener = (OnEmoClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnEmoClickListener");
		}
	}

}
