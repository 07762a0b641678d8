/*
 * Dialog-style activity that fills an editable text field from speech and returns the text to its
 * caller. Listening starts on the first window focus, disables the field and shows the mic
 * animation. The recognizer then calls onRecognizerStart, onResult (appending text) and onEnd,
 * which restores the idle views and re-enables the field. Done returns the text at once when idle,
 * or sets pendingDone and stops so that onEnd returns it; cancel finishes without text. The intent
 * extras bVADTimeout and bFilter decide whether silence stops listening and whether results are
 * filtered.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.profession.USCRecognizer;
import cn.yunzhisheng.profession.USCRecognizerListener;

import com.mpdesigner.android.R;
import com.selnoren.scanner.BaseActivity;
import com.selnoren.scanner.util.Common;

import java.util.ArrayList;

public class VoiceDlgActivity extends BaseActivity implements OnClickListener, USCRecognizerListener
{
	private ImageView	micNormalView;
	private ImageView	micAnimView;
	private ImageView	recognizingView;
	private AnimationDrawable micAnimDrawable;
	private AnimationDrawable recognizingDrawable;
	EditText inputView;
	ImageView deleteView;
	private Button cancelButton;
	private Button doneButton;
	private TextView tipsView;

	private USCRecognizer recognizer;

	/**
	 * True only until the first window focus, so startListening runs once, automatically, after
	 * the layout is shown.
	 */
	private boolean started;
	/**
	 * Set when Done is pressed mid-session, so that onEnd returns the result instead of only going
	 * idle; each new startListening clears it.
	 */
	private boolean pendingDone = false;
	
	private boolean vadTimeoutEnabled;
	private boolean filterEnabled;

	private void bindViews()
	{
		micNormalView = (ImageView) findViewById(R.id.voice_dlg_mic_nor);
		micAnimView = (ImageView) findViewById(R.id.voice_dlg_mic_anim);
		inputView = (EditText) findViewById(R.id.voice_dlg_input);
		recognizingView = (ImageView) findViewById(R.id.voice_dlg_recognizing);
		deleteView = (ImageView) findViewById(R.id.voice_dlg_input_delete);
		tipsView = (TextView) findViewById(R.id.voice_dlg_tips);
		cancelButton = (Button) findViewById(R.id.voice_dlg_btn_canel);
		doneButton = (Button) findViewById(R.id.voice_dlg_btn_done);

		micNormalView.setOnClickListener(this);
		micAnimView.setOnClickListener(this);
		inputView.setOnClickListener(this);
		inputView.addTextChangedListener(new InputTextWatcher(this));
		recognizingView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		deleteView.setOnClickListener(this);

		// Both images must carry an AnimationDrawable in the layout, or these casts throw
		// ClassCastException.
		micAnimDrawable = (AnimationDrawable) micAnimView.getDrawable();
		recognizingDrawable = (AnimationDrawable) recognizingView.getDrawable();
	}
	
	private void startListening()
	{
		pendingDone = false;
		
		tipsView.setText(R.string.voice_tips_edit);

		micNormalView.setVisibility(View.INVISIBLE);
		micAnimView.setVisibility(View.VISIBLE);
		micAnimDrawable.start();
		// Kept disabled while recording so the text cannot be edited during a session; onEnd
		// enables it again, and the Done handler reads this state.
		inputView.setEnabled(false);

		recognizer.start();
    }
	
	private void stopListening()
	{
		micNormalView.setVisibility(View.VISIBLE);
		micAnimView.setVisibility(View.INVISIBLE);
		if (micAnimDrawable.isRunning())
		{
			micAnimDrawable.stop();
		}
		
		// Only the mic views change here; the recognizing animation, the buttons and the text
		// field are reset in onEnd.
		recognizer.stop();
	}
	
	private void cancelAndFinish()
	{
		Common.hideInputSoftWindow(inputView);
		
		// Cancel reports RESULT_OK with an empty Intent, while returnResult uses code 1000 with a
		// recog_result extra, so callers tell the two apart by result code.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
	
	private void returnResult()
	{
		Common.hideInputSoftWindow(inputView);
		
		Intent intent = new Intent();
		intent.putExtra("recog_result", inputView.getText().toString());
		setResult(1000, intent);
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.voice_dlg_mic_nor:
			startListening();
			break;
		case R.id.voice_dlg_mic_anim:
			stopListening();
			break;
		case R.id.voice_dlg_input_delete:
			inputView.setText("");
			break;
		case R.id.voice_dlg_recognizing:
			// Stops only when recording is still active, which the visible animated mic shows.
			if(micAnimView.getVisibility() == View.VISIBLE)
			{
				stopListening();
			}
			break;
		case R.id.voice_dlg_btn_canel:
			
			stopListening();

			cancelAndFinish();
			
			break;
		case R.id.voice_dlg_btn_done:
			
			// inputView is enabled only when no session is recording or still being recognized,
			// so the current text is returned at once.
			if (inputView.isEnabled())
			{				
				returnResult();
			}
			else
			{
				// Finish once the recognizer reports its end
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

		setContentView(R.layout.voice_dlg);

		recognizer = new USCRecognizer(this, "YOUR_USC_APP_KEY");
		recognizer.setListener(this);
		
		// bVADTimeout defaults to true, so silence stops listening unless the caller passes false;
		// filtering stays off unless bFilter is true.
		vadTimeoutEnabled = getIntent().getBooleanExtra("bVADTimeout", true);
		filterEnabled = getIntent().getBooleanExtra("bFilter", false);
				
		bindViews();

		started = true;
	}

	public void onEnd(USCError error)
	{
		micNormalView.setVisibility(View.VISIBLE);
		micAnimView.setVisibility(View.INVISIBLE);
		if (micAnimDrawable.isRunning())
		{
			micAnimDrawable.stop();
		}

		recognizingView.setVisibility(View.INVISIBLE);
		if (recognizingDrawable.isRunning())
		{
			recognizingDrawable.stop();
		}

		cancelButton.setEnabled(true);
		doneButton.setEnabled(true);
		inputView.setEnabled(true);

		tipsView.setText(R.string.voice_tips_start_talk);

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
			if (filterEnabled)
			{
				String newStr = result.replaceAll("[^\u4e00-\u9fa5]", "");
				newStrT = newStr.replace(getString(R.string.en), "");
			}
			
			inputView.append(newStrT);
		}
	}

	public void onUpdateVolumn(double volumn)
	{
	}

	public void onVADTimeout()
	{
		if (vadTimeoutEnabled)
		{
			stopListening();
		}
	}
	
    public void onRecordingStop(ArrayList<Short> recordedData)
    {
    	micNormalView.setVisibility(View.VISIBLE);
		micAnimView.setVisibility(View.INVISIBLE);
		micAnimDrawable.stop();
    }

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && started)
		{
			started = false;
			
			startListening();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cancels the recognizer so that a session does not outlive the activity.
		recognizer.cancel();
		super.onDestroy();
	}

	@Override
	public void onUploadUserData(USCError error)
	{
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
