/*
 * Login screen: it collects email and password, checks them locally and asks for confirmation in a
 * dialog. It also links to registration, password recovery and a privilege notice. The email field
 * is prefilled from the "last_email" preference. Login requests send the SHA-1 of the password to
 * "user/login" through SyncApi, and LoginCallback receives the reply with the entered email.
 */
package com.selnoren.scanner.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends SherlockActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {
    private ActionBarHelper titleHelper;
    private Button loginButton;
    private Button registerButton;
    private TextView forgetText;
    private ImageView clearEmailButton;
    private ImageView clearPwdButton;
    EditText emailInput;
    private EditText pwdInput;
    String email;
    String password;
    ProgressDialog progressDialog;
    boolean loggingIn = false;
    private RelativeLayout privilegeLayout;

    /**
     * Returns a plain explicit intent with no extras; callers add any they need.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(new ActionBarView(this, R.drawable.btn_back_selector));

        emailInput = (EditText) findViewById(R.id.et_email);
        emailInput.setOnClickListener(this);
        emailInput.setOnEditorActionListener(this);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        pwdInput.setOnClickListener(this);
        pwdInput.setOnEditorActionListener(this);

        // Prefills the last stored address; with no stored value the field is left as inflated
        // from the layout.
        if (Common.getPreference("last_email", null) != null)
            emailInput.setText(Common.getPreference("last_email", null));

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        forgetText = (TextView) findViewById(R.id.txt_forget);
        forgetText.setOnClickListener(this);
        clearEmailButton = (ImageView) findViewById(R.id.user_del_email);
        clearEmailButton.setOnClickListener(this);
        clearPwdButton = (ImageView) findViewById(R.id.user_del_pwd);
        clearPwdButton.setOnClickListener(this);
        privilegeLayout = (RelativeLayout) findViewById(R.id.user_privilege);
        privilegeLayout.setOnClickListener(this);

        titleHelper = new ActionBarHelper();
        titleHelper.showTitleRes(this, R.string.login);
    }

    /** Called when an action is performed on a text box. */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter on the email field moves focus to the password field, and on the password field it
        // hides the keyboard. Returning false lets the default editor action run as well.
        if (v == emailInput) {
            pwdInput.requestFocus();
        } else if (v == pwdInput) {
            Common.hideInputSoftWindow(pwdInput);
        }
        return false;
    }

    /**
     * Reads both values straight from the input fields at call time, not from the arguments. Only
     * the email argument is passed on, to LoginCallback, and the password is sent as its SHA-1
     * digest.
     */
    final void login(String email, String password) {
        com.loopj.android.http.RequestParams para = new com.loopj.android.http.RequestParams();
        para.put("email", emailInput.getText().toString());
        para.put("pwd", EncryptUtil.SHA1(pwdInput.getText().toString()));

        SyncApi.uploadFile("user/login", "type_sync", para, new LoginCallback(this,
                AuthResponse.class, email));
    }

    private boolean isValidEmail(String inputStr) {
        Pattern p = Pattern.compile("[\\w\\.\\-\\_]+@([\\w\\-\\_]+\\.)+[\\w\\-\\_\\.]+");
        Matcher m = p.matcher(inputStr);
        return m.matches();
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

    private void showLoginConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_login_title);
        if (Common.getPreference("last_email", null) != null
                && !Common.getPreference("last_email", null).equals(email)) {
            builder.setMessage(R.string.confirm_login_content_dif_account);
        } else {
            builder.setMessage(R.string.confirm_login_content);
        }
        builder.setPositiveButton(R.string.ok, new LoginConfirmListener(this));

        builder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Views that share this listener but match no case, such as the two input fields, do
        // nothing here.
        switch (v.getId()) {
        case R.id.btn_login:
            // These fields are set on every login click, before the checks, and showLoginConfirm
            // compares email with the stored address.
            email = emailInput.getText().toString();
            password = pwdInput.getText().toString();

            // Length is checked before the email format, so input failing both shows only the
            // short-password toast. Six characters is the minimum.
            if (password.length() < 6) {
                Common.shortToast(R.string.short_pwd);
            } else if (!isValidEmail(email)) {
                Common.shortToast(R.string.wrong_email_address);
            } else {
                Common.hideInputSoftWindow(pwdInput);
                showLoginConfirm();
            }
            break;
        case R.id.btn_register:
            Intent regIntent = RegisterActivity.createIntent(this);
            // The current field texts go along as "email" and "pwd" extras, which RegisterActivity
            // puts back into its own fields.
            regIntent.putExtra("email", emailInput.getText().toString());
            regIntent.putExtra("pwd", pwdInput.getText().toString());
            startActivity(regIntent);
            break;
        case R.id.txt_forget:
            Intent forgetIntent = new Intent();
            forgetIntent.setClass(this, ForgetActivity.class);
            forgetIntent.putExtra("email", emailInput.getText().toString());
            startActivity(forgetIntent);
            break;
        case R.id.user_del_email:
            emailInput.setText("");
            break;
        case R.id.user_del_pwd:
            pwdInput.setText("");
            break;
        case R.id.user_privilege:
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // The dialog is shown before its layout is set, because an AlertDialog installs its
            // own content when first shown and would replace a layout set earlier. Only after this
            // can the back button be found.
            alertDialog.show();
            alertDialog.setContentView(R.layout.user_privilege);
            Button back = (Button) alertDialog.findViewById(R.id.user_privilege_back);
            back.setOnClickListener(new DismissDialogListener(this, alertDialog));
            break;
        }
    }

}
