/*
 * Backs the emoticon pad with the list given at construction, using the position as both index and
 * item id. The list is a raw List, so every element must be an Emoticon or getView fails on the
 * cast.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonData;

import java.util.List;

/**
 * One cell per emoticon, shown through EmoticonData.replaceEmoticons; a tap inserts it.
 */
final class EmoAdapter extends BaseAdapter {
	final EmoPadFragment fragment;
	private List emoticons;

	EmoAdapter(EmoPadFragment fragment, List emoticons) {
		this.fragment = fragment;
		this.emoticons = emoticons;
	}

	@Override
	public int getCount() {
		return emoticons.size();
	}

	@Override
	public Object getItem(int position) {
		return emoticons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is cast to TextView, so only views this adapter made may come back here.
		TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
		view.setText(EmoticonData.replaceEmoticons(parent.getContext(), ((Emoticon) emoticons.get(position)).text));
		// A new listener on each bind, since a reused view may have shown another position.
		view.setOnClickListener(new EmoticonClickListener(this, position));
		return view;
	}
}
