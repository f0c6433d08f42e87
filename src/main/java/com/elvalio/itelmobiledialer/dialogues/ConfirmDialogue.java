package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the screen listing a contact's numbers with check boxes (NumberSelectAdapter). Only the
 * members the code uses are here.
 */
public class ConfirmDialogue extends Activity {
	// TODO(phonebook)
	List selectionStates = new ArrayList();
}
