/*
 * Empty activity: onCreate only calls the superclass and sets no layout or state.
 */
package com.selnoren.scanner.secondaryfunction;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

public class SelectActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
