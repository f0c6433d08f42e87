/*
 * Opens ConfirmDialogue with three numbers in its numbers extra, checks the second row, checks and
 * unchecks the third, presses confirm, and expects RESULT_OK with the checked number under
 * NumberPicked.
 */
package com.elvalio.itelmobiledialer.dialogues;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogueTest {

	@Test
	public void checkedNumberIsReturnedOnConfirm() {
		Intent intent = new Intent().putStringArrayListExtra("numbers", new ArrayList<String>(Arrays.asList("+1 555 0101", "0302", "0303")));
		ConfirmDialogue dialogue = Robolectric.buildActivity(ConfirmDialogue.class, intent).setup().get();
		ListView list = dialogue.findViewById(R.id.number_list);
		assertEquals("0302", ((TextView) list.getChildAt(1).findViewById(R.id.phone_number)).getText().toString());
		((CheckBox) list.getChildAt(1).findViewById(R.id.item_select)).performClick();
		((CheckBox) list.getChildAt(2).findViewById(R.id.item_select)).performClick();
		((CheckBox) list.getChildAt(2).findViewById(R.id.item_select)).performClick();
		((ViewGroup) ((ViewGroup) list.getParent()).getChildAt(1)).getChildAt(0).performClick();
		// Clicking the third box twice leaves only 0302 checked; confirm is the first child of the
		// second child of the list's parent.
		ShadowActivity shadow = shadowOf(dialogue);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("0302", shadow.getResultIntent().getStringExtra("NumberPicked"));
	}
}
