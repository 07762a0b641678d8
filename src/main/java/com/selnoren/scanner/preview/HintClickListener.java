package com.selnoren.scanner.preview;

import android.content.Context;
import android.view.View;

import com.selnoren.scanner.apps.FloatingWindow;

class HintClickListener implements View.OnClickListener {

	final TimedHintView owner;
	final int position;
	final Context context;
	HintClickListener(TimedHintView hintView,Context context,int position) {
		super();
		owner = hintView;
		this.context=context;
		this.position=position;
	}

	/**
	 * Closes the entry at the position given at construction, through FloatingWindow's shared
	 * instance.
	 */
	public void onClick(View view) {
		FloatingWindow.getInstance(context).dismiss(position);
	}

}
