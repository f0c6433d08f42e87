package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the numbers given in the "numbers" extra with check boxes; confirming returns the first
 * checked one as "NumberPicked", for the chat that asked ("Return Action").
 */
public class ConfirmDialogue extends Activity {
	List selectionStates = new ArrayList();
	private ArrayList<String> numbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogue_confirm);
		numbers = getIntent().getStringArrayListExtra("numbers");
		((ListView) findViewById(R.id.number_list)).setAdapter(new NumberSelectAdapter(this, this, numbers));
	}

	public void onConfirm(View v) {
		for (int i = 0; i < numbers.size(); i++)
			if ((Boolean) selectionStates.get(i)) {
				setResult(RESULT_OK, new Intent().putExtra("Return Action", "PickFromMultipleContactsForText").putExtra("NumberPicked", numbers.get(i)));
				break;
			}
		finish();
	}

	public void onCancel(View v) {
		finish();
	}
}
