package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/**
 * Implemented by the activity hosting the lists; shows the contact given by "name" and "_id" (long).
 */
public interface OnContactSelectedListener {
	void showDetails(Bundle bundle);
}
