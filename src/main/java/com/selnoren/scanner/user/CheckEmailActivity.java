/*
 * Tells the user to check their inbox after an activation email (mode 11) or a password-reset
 * email (mode 12), chosen by the "intent_flag_action" extra. It fills the texts and title for that
 * mode, opens the mailbox's web page on request and lets the user resend. A 60-second countdown on
 * the resend button is driven by CountdownTask. That task reads and writes countdown,
 * countdownText, handler and resendButton, so those fields are package-visible.
 */
package com.selnoren.scanner.user;

import com.selnoren.scanner.util.Common;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.sync.SyncApi;

public class CheckEmailActivity extends SherlockActivity implements View.OnClickListener {
	private Button emailButton;
	Button resendButton;
	private TextView headText;
	private TextView emailText;
	private TextView tailText;
	
	private ActionBarHelper titleHelper;
	
	private String email;
	private int actionFlag;
	
	/**
	 * Seconds left before the next resend. countdownText is its "(n)" suffix shown after the
	 * resend label, for example "(60)" at start.
	 */
	int countdown = 60;
	String countdownText = "(" + countdown + ")";
	Handler handler = new Handler();
	Runnable countdownRunnable = new CountdownTask(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.check_register);
		
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setCustomView(new ActionBarView(this, R.drawable.btn_back_selector));
		
	    emailButton = (Button) findViewById(R.id.check_email);
	    resendButton = (Button) findViewById(R.id.send_email_again);
	    headText = (TextView) findViewById(R.id.check_reg_text_head);
	    emailText = (TextView) findViewById(R.id.check_reg_text_email);
	    tailText = (TextView) findViewById(R.id.check_reg_text_tail);
	    
		titleHelper = new ActionBarHelper();
		
		actionFlag = getIntent().getIntExtra("intent_flag_action", 0);
		// Any flag other than 11 or 12 leaves the layout texts and the title as they are, and
		// sendVerifyEmail then sends nothing.
		if(actionFlag == 11) {
			headText.setText(R.string.check_reg_head_act);
			emailText.setText(getIntent().getStringExtra("email"));
			tailText.setText(R.string.check_reg_tail_act);
			titleHelper.showTitleRes(this, R.string.act_by_email);
		} else if(actionFlag == 12) {
			headText.setText(R.string.check_reg_head_rst);
			emailText.setText(getIntent().getStringExtra("email"));
			tailText.setText(R.string.check_reg_tail_rst);
			titleHelper.showTitleRes(this, R.string.rst_pwd);
		}
		
		email = getIntent().getStringExtra("email");
		
	    emailButton.setOnClickListener(this);
	    resendButton.setOnClickListener(this);
	    
	    resendButton.setText(getString(R.string.send_email_again) + countdownText);
	    // The first tick runs one second after the screen opens, and each tick posts the next.
	    handler.postDelayed(countdownRunnable, 1000);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        break;
	    default:
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		if(v == emailButton) {
			// The mail page is guessed from the part after '@': a domain of example.org gives the
			// page mail.example.org, and addresses ending in gmail.com go to the Gmail page
			// instead. Without an '@' the index is -1, so the whole string follows "mail.".
			int index = email.indexOf('@');
			String url = "http://mail." + email.substring(index + 1, email.length());
			if(email.endsWith("gmail.com")) {
				url = "http://gmail.com";
			}
			
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Common.shortToast(R.string.go_to_check_fail);
			}
		} else if(v == resendButton) {
			// Restarts the countdown at 60, then greys out and disables the button until
			// CountdownTask re-enables it at zero.
			countdown = 60;
			countdownText = "(" + countdown + ")";
			resendButton.setText(getString(R.string.send_email_again) + countdownText);
			resendButton.setTextColor(0xffdddddd);
			resendButton.setEnabled(false);
			handler.postDelayed(countdownRunnable, 1000);
			
			Common.shortToast(R.string.email_sending);
			sendVerifyEmail();
		}
		
	}

	private void sendVerifyEmail() {
		String action = null;
		// Mode 11 asks the server to resend the verification email. Mode 12 repeats the
		// forgot-password request for the same address.
		if(actionFlag == 11) {
			action = "user/send_verify_email";
		} else if(actionFlag == 12) {
			action = "user/forget_pwd";
		}
		
		if(action != null) {
			com.loopj.android.http.RequestParams para = new com.loopj.android.http.RequestParams();
			para.put("email", email);
			SyncApi.fetch(action, "type_sync", para, new EmailSendCallback(this, String.class));
		}
	}
}
