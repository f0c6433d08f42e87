/*
 * Shows the share-option grid, backed by a MultimediaShareAdapter that holds this fragment. It
 * requires its host activity to implement OnOptionClickedListener, and onAttach fails with a
 * ClassCastException if it does not.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

public final class MultimediaShareFragment extends Fragment {

	public MultimediaShareFragment() {
	}

	/**
	 * Set in onAttach from the host activity and left unchanged when the fragment detaches.
	 */
	OnOptionClickedListener optionListener;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_multimedia_share, container, false);
		((GridView) v.findViewById(R.id.multimedia_share_grid_view)).setAdapter(new MultimediaShareAdapter(this, getActivity()));
		return v;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			this.optionListener = (OnOptionClickedListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnOptionClickedListener");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
