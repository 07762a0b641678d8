/*
 * Dialog-style activity that collects recognized speech into a StringBuilder and returns it as a
 * search string. Listening starts on the first window focus. stopListening, called by Done and by
 * every silence timeout, sets pendingDone, so the following onEnd restores the idle views and
 * returns the collected text with result code 1000. Cancel and onDestroy clear pendingDone before
 * cancelling the recognizer, so an onEnd arriving after that returns nothing; Cancel finishes with
 * RESULT_OK and an empty Intent.
 */
package com.selnoren.scanner.usc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.profession.USCRecognizer;
import cn.yunzhisheng.profession.USCRecognizerListener;

import com.mpdesigner.android.R;
import com.selnoren.scanner.BaseActivity;

import java.util.ArrayList;

public class VoiceSearchDlgActivity extends BaseActivity implements OnClickListener, USCRecognizerListener
{
	private ImageView	micNormalView;
	private ImageView	micAnimView;
	private ImageView	recognizingView;
	private AnimationDrawable micAnimDrawable;
	private AnimationDrawable recognizingDrawable;
	private Button cancelButton;
	private Button doneButton;
	private TextView tipsView;

	private USCRecognizer recognizer;

	/**
	 * True until the first window focus, so listening starts once, automatically, after the dialog
	 * is shown.
	 */
	private boolean firstFocus;
	private boolean pendingDone = false;
	
	/**
	 * Created once in onCreate and only appended to, so it holds every filtered result since then.
	 */
	private StringBuilder resultBuilder;

	private void bindViews()
	{
		micNormalView = (ImageView) findViewById(R.id.voice_search_dlg_mic_nor);
		micAnimView = (ImageView) findViewById(R.id.voice_search_dlg_mic_anim);
		recognizingView = (ImageView) findViewById(R.id.voice_search_dlg_recognizing);
		cancelButton = (Button) findViewById(R.id.voice_search_dlg_btn_canel);
		doneButton = (Button) findViewById(R.id.voice_search_dlg_btn_done);
		tipsView = (TextView) findViewById(R.id.voice_search_dlg_tips);

		micNormalView.setOnClickListener(this);
		micAnimView.setOnClickListener(this);
		recognizingView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		micAnimDrawable = (AnimationDrawable) micAnimView.getDrawable();
		recognizingDrawable = (AnimationDrawable) recognizingView.getDrawable();
	}
	
	private void startListening()
	{
		// Each session starts with no return requested; only stopListening or Done sets the flag
		// again.
		pendingDone = false;
		
		micAnimView.setVisibility(View.VISIBLE);
		micNormalView.setVisibility(View.INVISIBLE);
		recognizingView.setVisibility(View.INVISIBLE);
		tipsView.setText(R.string.voice_search_tips);
		micAnimDrawable.start();

        recognizer.start();
    }
	
	private void stopListening()
	{
		// Shows the recognizing animation until onEnd hides it.
		tipsView.setText(R.string.voice_tips_recognise);
		recognizingView.setVisibility(View.VISIBLE);
		micNormalView.setVisibility(View.VISIBLE);
		micAnimView.setVisibility(View.INVISIBLE);
		if (micAnimDrawable.isRunning())
		{
			micAnimDrawable.stop();
		}
		if (!recognizingDrawable.isRunning())
		{
			recognizingDrawable.start();
		}
		
		recognizer.stop();
		
		// Every stop, whether from Done or from a silence timeout, requests a return, so the next
		// onEnd returns the text and finishes the dialog.
		pendingDone = true;
		
		// finish by delegating to onEnd
	}
	
	private void cancelAndFinish()
	{
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
	
	private void returnResult()
	{
		Intent intent = new Intent();
		intent.putExtra("recog_result", resultBuilder.toString());
		setResult(1000, intent);
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.voice_search_dlg_btn_canel:
			
			// Cleared first so that onEnd, if it comes after the cancel, does not return a result
			// in place of this empty one.
			pendingDone = false;
			recognizer.cancel();

			cancelAndFinish();
			
			break;
		case R.id.voice_search_dlg_btn_done:
			
			// When the normal mic is visible and no stop is pending, no session is recording or
			// still being recognized, so the collected text is returned at once.
			if (micNormalView.getVisibility() == View.VISIBLE && !pendingDone)
			{				
				returnResult();
			}
			else
			{
				// Disabled so that a second tap cannot call stopListening again while waiting for
				// onEnd.
				doneButton.setEnabled(false);
				pendingDone = true;
				
				stopListening();
			}
			
			break;

		default:
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setContentView(R.layout.voice_search_dlg);

		resultBuilder = new StringBuilder();
		recognizer = new USCRecognizer(this, "YOUR_USC_APP_KEY");
		recognizer.setListener(this);
				
		bindViews();

		firstFocus = true;
	}

	@Override
	protected void onDestroy()
	{
		pendingDone = false;
		recognizer.cancel();
		super.onDestroy();
	}

	public void onEnd(USCError error)
	{
		micNormalView.setVisibility(View.VISIBLE);
		micAnimView.setVisibility(View.INVISIBLE);
		recognizingView.setVisibility(View.INVISIBLE);
		
		if (micAnimDrawable.isRunning())
		{
			micAnimDrawable.stop();
		}

		if (recognizingDrawable.isRunning())
		{
			recognizingDrawable.stop();
		}

		// Handle pending done request
		if (pendingDone)
		{
			returnResult();
		}
	}

	public void onResult(String result, boolean isLast)
	{
		if (!TextUtils.isEmpty(result))
		{
			String newStrT = result;
			
			String newStr = result.replaceAll("[^\u4e00-\u9fa5]", "");
			newStrT = newStr.replace(getString(R.string.en), "");
			
			resultBuilder.append(newStrT);
		}
	}

	public void onUpdateVolumn(double volumn)
	{
	}

	public void onVADTimeout()
	{
		// There is no bVADTimeout switch here, so silence always stops listening and, through
		// pendingDone, returns the text.
		stopListening();
	}
	
    public void onRecordingStop(ArrayList<Short> recordedData)
    {
    }

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && firstFocus)
		{
			firstFocus = false;
		
			startListening();
		}
	}

	@Override
	public void onUploadUserData(USCError arg0) {
		
	}

    @Override
    public void onRecognizerStart() {
        // Shows the recognizing animation while the recognizer works; onEnd hides it.
        recognizingView.setVisibility(View.VISIBLE);
        if (!recognizingDrawable.isRunning())
        {
            recognizingDrawable.start();
        }
    }
}
