/*
 * Supplies the four share-option icons to a grid, one image button per cell. Each button gets a
 * ShareOptionClickListener holding its position, and that position is the only thing marking which
 * option was picked, so icons order and position must stay in step.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class MultimediaShareAdapter extends BaseAdapter {

	/**
	 * Order sets the position passed to ShareOptionClickListener: 0 camera, 1 video, 2 picture, 3
	 * collection icon.
	 */
	public Integer[] icons = { R.drawable.device_access_camera, R.drawable.device_access_video, R.drawable.ic_content_picture, R.drawable.collections_collection };
	final MultimediaShareFragment fragment;
	private Context context;

	public MultimediaShareAdapter(final MultimediaShareFragment fragment, final Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(final int position) {
		return icons[position];
	}

	@Override
	public long getItemId(final int position) {
		// Always 0; rows are told apart by position, not by id.
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view;
		// convertView is not reused, so every call inflates a new cell; with four items the cost
		// stays small.
		view = LayoutInflater.from(context).inflate(R.layout.multimedia_sharing_grid_item, parent, false);
		final ImageButton imageButton = (ImageButton) view.findViewById(R.id.sharing_icon);
		imageButton.setImageResource(icons[position]);
		imageButton.setOnClickListener(new ShareOptionClickListener(this, position));
		return view;
	}
}
