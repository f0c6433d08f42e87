package com.elvalio.itelmobiledialer.afilechooser;

import android.app.Activity;
import android.os.Bundle;

public class FileChooserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(data)
	}
}
