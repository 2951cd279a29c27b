/*
 * Activity that shows the activity_test_render layout when created and does nothing else.
 */
package com.raldero.render.test;

import android.app.Activity;
import android.os.Bundle;

import com.raldero.render.R;

public class TestRender extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_render);
	}

}
