/*
 * Full-screen activity that starts recording as soon as it is created and returns the recognized
 * text. onResult appends each chunk to a scrolling TextView. onEnd then either returns that text
 * with result code 1000, after optional filtering set by the bFilter extra, or switches to an
 * error state with a Retry button that starts a new session. Over, and a silence timeout when
 * bVADTimeout allows it, stop recording and show the progress bar until onEnd runs; Cancel aborts
 * and returns an empty result with RESULT_OK.
 */
package com.selnoren.scanner.usc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.profession.USCRecognizer;
import cn.yunzhisheng.profession.USCRecognizerListener;

import com.mpdesigner.android.R;
import com.selnoren.scanner.BaseActivity;

import java.util.ArrayList;

public class VoiceRecordActivity extends BaseActivity implements OnClickListener,USCRecognizerListener {
	private static final String      engine              = "usc";
	private ImageView    voiceAnimView;
	private ImageView    micView;
	private ProgressBar  progressBar;
	private TextView     tipsView;
	private Button       cancelButton;
	private Button       retryButton;
	private Button       overButton;
	
	private AnimationDrawable voiceAnim;
	private USCRecognizer recognizer;
	private boolean vadTimeoutEnabled;
	private TextView resultView;
	
	private final String TAG = VoiceRecordActivity.class.getSimpleName();
	/**
	 * Stops recording and shows the waiting state (progress bar visible, Retry hidden, mic
	 * disabled) until onEnd decides between returning the text and showing an error.
	 */
	private void finishRecording() {
		recognizer.stop();
        voiceAnimView.setVisibility(View.GONE);
        micView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        overButton.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.usc_recog);
        
        voiceAnim.stop();
        micView.setEnabled(false);
	}
	/**
	 * Used by Cancel so that the caller finds a recog_result extra even when nothing was
	 * recognized.
	 */
	public void setResultEmpty() {
		Intent intent = new Intent();
		intent.putExtra("recog_result", "");
		setResult(Activity.RESULT_OK, intent);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.voiceBtnCancel2:
			
			recognizer.cancel();
			
			setResultEmpty();
			
			finish();
			break;
		case R.id.voiceBtnRetry:
			// Text already in resultView is not cleared, so a retried session appends to it;
			// onRecognizerStart resets the views.
			recognizer.start();
			break;
		case R.id.voiceBtnOver:
			finishRecording();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen from turning off while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.layout_voice_record);
		
		recognizer = new USCRecognizer(this, "YOUR_USC_APP_KEY");
		recognizer.setListener(this);
    	
    	voiceAnimView = (ImageView) findViewById(R.id.imgVoiceAnim);
    	micView       = (ImageView) findViewById(R.id.imgRecogMic);
    	progressBar   = (ProgressBar) findViewById(R.id.progbar);
    	tipsView      = (TextView) findViewById(R.id.voiceTips);
    	cancelButton  = (Button) findViewById(R.id.voiceBtnCancel2);
    	retryButton   = (Button) findViewById(R.id.voiceBtnRetry);
    	overButton    = (Button) findViewById(R.id.voiceBtnOver);
    	
    	voiceAnimView.setOnClickListener(this);
    	micView.setOnClickListener(this);
    	cancelButton.setOnClickListener(this);
    	retryButton.setOnClickListener(this);
    	overButton.setOnClickListener(this);
    	
		// The animation comes from a drawable resource and is set as the view background, so
		// voiceAnim.start and stop control what voiceAnimView shows.
		voiceAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_anim);
		voiceAnimView.setBackgroundDrawable(voiceAnim);
		
    	// Recording begins during onCreate, with no user action.
    	recognizer.start();
    	
    	vadTimeoutEnabled = getIntent().getBooleanExtra("bVADTimeout", true);
    	
    	resultView = (TextView) findViewById(R.id.voiceRecogResult);
    	resultView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	@Override
	public void onEnd(USCError error) {
        // The whole accumulated text is checked here rather than each chunk, so the filter below
        // applies to every result of the session at once.
        String result = resultView.getText().toString();
        
        boolean  isfilter = getIntent().getBooleanExtra("bFilter", false);
    	if(isfilter)
    	{
    		result = result.replaceAll("[^\u4e00-\u9fa5]", "");
    		result = result.replace(getString(R.string.en), "");
    	}
        
        // An empty result, including one emptied by the filter, leads to the error state instead
        // of finishing.
        if(!TextUtils.isEmpty(result)) 
        {
        	Intent intent = new Intent();
    		intent.putExtra("recog_result", result);
    		setResult(1000, intent);
    		
    		finish();
        	
        }
        else 
        {
        	voiceAnimView.setVisibility(View.GONE);
            micView.setVisibility(View.VISIBLE);
            micView.setImageResource(R.drawable.voice_canot_error);
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            overButton.setVisibility(View.GONE);
            tipsView.setText(R.string.usc_canot);
            
            // With a null error the generic R.string.usc_canot tip stays; codes other than -70002
            // show the error's own message.
            if(error != null)
            {
            	// -70002: network error
            	if(error.code == -70002) {
                	micView.setImageResource(R.drawable.voice_net_error);
                	tipsView.setText(R.string.usc_net_err);
                }
                else {
                	tipsView.setText(error.msg);
                }
            }
           
        }
	}
	@Override
	public void onRecognizerStart() {

        voiceAnimView.setVisibility(View.VISIBLE);
        micView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        overButton.setVisibility(View.VISIBLE);
        // Resets the icon from any earlier error image, so Retry starts from the normal mic.
        micView.setImageResource(R.drawable.voice_recog_mic);
        tipsView.setText(R.string.usc_speak);
        
        voiceAnim.start();
        // Re-enables the mic that finishRecording disabled.
        micView.setEnabled(true);
	}
	@Override
	public void onRecordingStop(ArrayList<Short> arg0) {
		
	}
	@Override
	public void onResult(String result, boolean isLast) {
		if(result == null) {
    		result = "";
    	}
        resultView.append(result);
	}
	@Override
	public void onUpdateVolumn(double arg0) {

	}
	@Override
	public void onUploadUserData(USCError arg0) {

	}
	@Override
	public void onVADTimeout() {
		// With bVADTimeout false (it defaults to true), silence does not stop recording; only Over
		// or Cancel do.
		if(vadTimeoutEnabled)
			finishRecording();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onDestroy() {
		recognizer.cancel();
		super.onDestroy();
	}
}
