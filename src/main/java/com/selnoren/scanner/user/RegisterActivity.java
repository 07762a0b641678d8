/*
 * Registration screen, reached from LoginActivity with the "email" and "pwd" extras that prefill
 * its fields. Registering requires a valid email by RegexUtil.isEmail and a password of at least
 * six characters. It then sends the email and the SHA-1 of the password to "user/register", and
 * RegisterCallback receives the reply along with the email. The policy text opens the user
 * agreement in a browser, and the agreement checkbox is wired to RegisterCheckListener.
 */
package com.selnoren.scanner.user;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.sync.SyncApi;
import com.selnoren.scanner.user.model.AuthResponse;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.EncryptUtil;
import com.selnoren.scanner.util.RegexUtil;

import java.util.Locale;

public class RegisterActivity extends SherlockActivity implements View.OnClickListener {
	private ActionBarHelper titleHelper;
	Button registerButton;
	private EditText emailInput;
	private EditText pwdInput;
	private String email;
	private String pwd;
	
	private ImageView clearEmailButton;
	private ImageView clearPwdButton;
	private CheckBox agreeCheckBox;
	private TextView policyText;

	public static Intent createIntent(Context context) {
		return new Intent(context, RegisterActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register);

		ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setCustomView(new ActionBarView(this, R.drawable.btn_back_selector));
	    
		emailInput = (EditText) findViewById(R.id.reg_email);
		pwdInput = (EditText) findViewById(R.id.reg_pwd);
		registerButton = (Button) findViewById(R.id.send_reg);
		
		// Either extra is null when the screen is opened without it, which leaves that field
		// empty.
		email = getIntent().getStringExtra("email");
		
		clearEmailButton = (ImageView) findViewById(R.id.reg_del_email);
		clearPwdButton = (ImageView) findViewById(R.id.reg_del_pwd);
		agreeCheckBox = (CheckBox) findViewById(R.id.reg_agree_policy);
		policyText = (TextView) findViewById(R.id.reg_policy);
		
		agreeCheckBox.setOnCheckedChangeListener(new RegisterCheckListener(this));

		emailInput.setText(email);
		
		pwd = getIntent().getStringExtra("pwd");
		pwdInput.setText(pwd);

		clearEmailButton.setOnClickListener(this);
		clearPwdButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		policyText.setOnClickListener(this);

		titleHelper = new ActionBarHelper();
		titleHelper.showTitleRes(this, R.string.user_register);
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
		if (v == registerButton) {
			// The stored email and pwd are replaced with the current field text on every click,
			// before the checks run.
			email = emailInput.getText().toString();
			pwd = pwdInput.getText().toString();

			// Unlike LoginActivity, the email is checked first, so input failing both shows only
			// the wrong-address toast; both toasts here are long.
			if (!RegexUtil.isEmail(email)) {
				Common.longToast(R.string.wrong_email_address);
			} else if (pwd.length() < 6) {
				Common.longToast(R.string.short_pwd);
			} else {
				register(email, pwd);
			}
		} else if(v == clearEmailButton) {
			emailInput.setText("");
		} else if(v == clearPwdButton) {
			pwdInput.setText("");
		} else if(v == policyText) {
			try {
				// The agreement page gets the device's default language code as its lang
				// parameter, for example "en" on an English-language device.
				String url = "http://api.scanner.example/terms/user-agreement?lang=" + Locale.getDefault().getLanguage();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Common.longToast(R.string.web_error);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The password is hashed with SHA-1 before it is sent. The plain email goes both into the
	 * request and to RegisterCallback.
	 */
	private void register(String email, String pwd) {
		com.loopj.android.http.RequestParams para = new com.loopj.android.http.RequestParams();
		para.put("email", email);
		para.put("pwd", EncryptUtil.SHA1(pwd));

		SyncApi.uploadFile("user/register", "type_sync", para, new RegisterCallback(this,
				AuthResponse.class, email));
	}
}
