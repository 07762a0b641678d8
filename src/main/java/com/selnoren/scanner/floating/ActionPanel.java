/*
 * Builds the small floating menu that replaces the edge handle after a long press: a white
 * vertical panel holding a gradient "bubble" with a one-line title, and below it a row of two
 * equal-width buttons. Each button is tagged with an integer and routes its click through this
 * view, which forwards the clicked button to whatever listener was set with setClickListener. The
 * receiver tells the buttons apart only by their tags, so the tag values and the receiver's switch
 * must stay in step.
 */
package com.selnoren.scanner.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.scanner.monitor.util.Constants;
import com.selnoren.scanner.monitor.util.Display2;

public class ActionPanel extends LinearLayout implements View.OnClickListener{

	/**
	 * Outer vertical container; this view adds it as its only child and stacks the bubble and the
	 * button row inside it.
	 */
	private LinearLayout panel;
	private TextView title;
	private LinearLayout buttonRow;
	private Button restartButton;
	private Button stopButton;
	
	/**
	 * Header strip behind the title; its gradient runs bottom to top over the same two colours.
	 */
	private LinearLayout bubble;
	
	/**
	 * Receives every button click; while it is null, clicks are dropped.
	 */
	private View.OnClickListener clickListener;
	
	public ActionPanel(Context context){
		super(context);
		
		// parent
		android.widget.LinearLayout.LayoutParams panelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Two opaque greys/whites (ARGB with full alpha) shared by the gradient objects below.
		int[] colors = {0xffc0c0c0, 0xffffffff};
		GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		panel = new LinearLayout(context);
		panel.setBackgroundColor(0xffffffff);
		panel.setOrientation(LinearLayout.VERTICAL);
		addView(panel, panelLayoutParams);
		
		// speech bubble
		bubble = new LinearLayout(context);
		bubble.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
		panel.addView(bubble, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Title
		android.widget.LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.gravity = Gravity.CENTER;
		// Margins are given in dp and converted to pixels so spacing scales with screen density.
		titleLayoutParams.setMargins(Display2.dpToPx(context, 40.0F), Display2.dpToPx(context, 10.0F), Display2.dpToPx(context, 40.0F), Display2.dpToPx(context, 10.0F));  
		title = new TextView(context);
		title.setSingleLine(true);
		title.setText(Constants.BUBBLE);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		bubble.addView(title, titleLayoutParams);
		
		//button row
		android.widget.LinearLayout.LayoutParams buttonRowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonRowLayoutParams.gravity = Gravity.CENTER;
		buttonRowLayoutParams.setMargins(Display2.dpToPx(context, 20.0F), Display2.dpToPx(context, 10.0F), Display2.dpToPx(context, 20.0F), Display2.dpToPx(context, 10.0F));  
		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		panel.addView(buttonRow, buttonRowLayoutParams);
		
		// restart button
		android.widget.LinearLayout.LayoutParams restartButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both buttons use weight 1 with WRAP_CONTENT width, so the row's spare width is split
		// evenly between them.
		restartButtonLayoutParams.weight = 1;
		restartButtonLayoutParams.rightMargin = Display2.dpToPx(context, 20.0F);
		restartButton = new Button(context);
		restartButton.setText(Constants.RESTART);
		restartButton.setPadding(0, Display2.dpToPx(context, 10.0F), 0, Display2.dpToPx(context, 10.0F));
		restartButton.setTextSize(20);
		restartButton.setTextColor(Color.BLACK);
		restartButton.setBackgroundColor(0xffffffff);
		restartButton.setOnClickListener(this);
		// The tag is the key the forwarded click is dispatched on; FloatClickListener handles 1
		// and 2.
		restartButton.setTag(1);
		buttonRow.addView(restartButton, restartButtonLayoutParams);
		
		//stop button
		android.widget.LinearLayout.LayoutParams stopButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		stopButtonLayoutParams.weight = 1;
		stopButtonLayoutParams.leftMargin = Display2.dpToPx(context, 20.0F);
		stopButton = new Button(context);
		stopButton.setText(Constants.CLOSE);
		stopButton.setTextSize(20);
		stopButton.setPadding(0, Display2.dpToPx(context, 10.0F), 0, Display2.dpToPx(context, 10.0F));
		stopButton.setTextColor(Color.BLACK);
		stopButton.setBackgroundColor(0xffffffff);
		stopButton.setOnClickListener(this);
		stopButton.setTag(2);
		buttonRow.addView(stopButton, stopButtonLayoutParams);
	}

	/**
	 * Only the most recent listener is kept; setting null silences the buttons.
	 */
	public void setClickListener(View.OnClickListener listener){
		clickListener = listener;
	}
	
	/**
	 * Passes the button itself, not this panel, so the receiver can read the button's tag.
	 */
	@Override
	public void onClick(View v) {
		if(clickListener != null)
			clickListener.onClick(v);
	}
}
