/*
 * Lists phone numbers as rows, each with a check box. Each row's checked flag is kept in the
 * owning dialogue's selectionStates list at the same index as its item, so the flags survive view
 * recycling as the list scrolls.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.List;

/**
 * Adapter for phone number rows, each with a selection check box.
 */
final class NumberSelectAdapter extends ArrayAdapter {

	final ConfirmDialogue owner;

	public NumberSelectAdapter(ConfirmDialogue owner, Context context, List objects) {
		super(context, R.layout.multiple_number_row, objects);
		this.owner = owner;
		// Appends one false flag per item, so getView can look a row's flag up by position;
		// positions line up only when selectionStates starts empty.
		for (int x = 0; x < objects.size(); x++) {
			owner.selectionStates.add(Boolean.valueOf(false));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NumberRowHolder holder;
		if (convertView == null) {
			convertView = owner.getLayoutInflater().inflate(R.layout.multiple_number_row, parent, false);
			holder = new NumberRowHolder();
			holder.numberText = (TextView) convertView.findViewById(R.id.phone_number);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_select);
			convertView.setTag(holder);

		} else {
			holder = (NumberRowHolder) convertView.getTag();
		}

		holder.numberText.setText((String) this.getItem(position));
		holder.digits = ((String) this.getItem(position)).replaceAll("\\D", "");
		// The listener is swapped before setChecked, so a callback fired while restoring the flag
		// carries this position, not the one the recycled row showed before.
		holder.checkBox.setOnCheckedChangeListener(new NumberCheckListener(this, position));
		holder.checkBox.setChecked((Boolean) owner.selectionStates.get(position));
		return convertView;
	}
}
