/*
 * Shows the login form, checks the email and password locally and, after a confirmation dialog,
 * sends them to the server. The flow runs from onClick to showLoginConfirm, then
 * LoginConfirmListener.onOk, login and finally LoginCallback. progressDialog and canceled have
 * package access so the confirm, cancel and reply listeners can drive them. The form also links to
 * registration, password recovery and a privilege dialog, and prefills the email with the last
 * stored address.
 */
package com.selnoren.scanner.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.loopj.android.http.RequestParams;
import com.mpdesigner.android.R;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.sync.SyncApi;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.user.ForgetActivity;
import com.selnoren.scanner.user.RegisterActivity;
import com.selnoren.scanner.user.model.AuthResponse;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.EncryptUtil;
import com.selnoren.scanner.util.RegexUtil;
import com.selnoren.scanner.widget.DialogHelper;

/**
 * 登录页面
 */
public class LoginFragment extends SherlockFragment implements View.OnClickListener,
                                                               TextView.OnEditorActionListener {

    private View rootView;

    private ActionBarHelper accountHelper;
    EditText emailField;
    private EditText pwdField;

    private Button loginButton;
    private Button registerButton;
    private TextView forgetText;
    private ImageView clearEmailButton;
    private ImageView clearPwdButton;
    private RelativeLayout privilegeLayout;

    /**
     * Created by LoginConfirmListener and dismissed by LoginCallback; it is null until the first
     * confirmed login.
     */
    ProgressDialog progressDialog;
    /**
     * Captured from the fields when the login button passes validation.
     */
    String email;
    String password;
    /**
     * Set by LoginCancelListener when the progress dialog is cancelled; LoginCallback ignores
     * replies while it is true.
     */
    boolean canceled;

    public LoginFragment() {
        canceled = false;
    }

    /**
     * The wording warns when the entered address differs from the last stored one, which is the
     * same case in which LoginCallback clears local contacts.
     */
    private void showLoginConfirm() {
        String content;
        if (Common.getPreference("last_email", null) != null &&
                !Common.getPreference("last_email", null).equals(email)) {
            content = getString(R.string.confirm_login_content_dif_account);
        } else {
            content = getString(R.string.confirm_login_content);
        }
        DialogHelper.createMessageDialog(getActivity(), getString(R.string.confirm_login_title), content,
                new LoginConfirmListener(this)).show();
    }

    /**
     * The request body is built from the current field text, and the password is run through
     * EncryptUtil.SHA1 rather than sent as typed.
     */
    final void login(String email, final String password) {
        RequestParams params = new RequestParams();
        params.put("email", emailField.getText().toString());
        params.put("pwd", EncryptUtil.SHA1(pwdField.getText().toString()));
        // The callback receives the email passed in here and compares it against the last stored
        // address.
        SyncApi.uploadFile("user/login", "type_sync", params, new LoginCallback(this, AuthResponse.class, email));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_del_email:
                // Each clear icon empties only its own field.
                emailField.setText("");
                break;
            case R.id.user_del_pwd:
                pwdField.setText("");
                break;
            case R.id.btn_login:
                email = emailField.getText().toString();
                password = pwdField.getText().toString();
                // Length is checked before the address, so when both are invalid only the short
                // password toast appears; a six-character password passes.
                if (password.length() < 6) {
                    Common.shortToast(R.string.short_pwd);
                } else if (!RegexUtil.isEmail(email)) {
                    Common.shortToast(R.string.wrong_email_address);
                } else {
                    Common.hideInputSoftWindow(pwdField);
                    // Both branches open the same confirmation.
                    if (getArguments() != null && getArguments().getBoolean("bEcard")) {
                        showLoginConfirm();
                    } else {
                        showLoginConfirm();
                    }
                }
                break;
            case R.id.btn_register:
                // Both typed values are handed on so registration starts prefilled.
                Intent registerIntent = RegisterActivity.createIntent(getActivity());
                registerIntent.putExtra("email", emailField.getText().toString());
                registerIntent.putExtra("pwd", pwdField.getText().toString());
                startActivity(registerIntent);
                break;
            case R.id.txt_forget:
                Intent forgetIntent = new Intent();
                forgetIntent.setClass(getActivity(), ForgetActivity.class);
                forgetIntent.putExtra("email", emailField.getText().toString());
                startActivity(forgetIntent);
                break;
            case R.id.user_privilege:
                // The back button in the privilege layout closes this dialog through
                // PrivilegeDialogListener.
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.show();
                dialog.setContentView(R.layout.user_privilege);
                Button dialogBackButton = (Button) dialog.findViewById(R.id.user_privilege_back);
                dialogBackButton.setOnClickListener(new PrivilegeDialogListener(this, dialog));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers itself as the panel's current fragment each time its view is created.
        PanelActivity activity = (PanelActivity) getSherlockActivity();
        activity.setCurrentFragment(this);

        rootView = inflater.inflate(R.layout.login, null);
        emailField = (EditText) rootView.findViewById(R.id.et_email);
        emailField.setOnClickListener(this);
        emailField.setOnEditorActionListener(this);
        pwdField = (EditText) rootView.findViewById(R.id.et_pwd);
        pwdField.setOnClickListener(this);
        pwdField.setOnEditorActionListener(this);
        // Prefills the address from the last_email preference when one exists.
        if (Common.getPreference("last_email", null) != null) {
            emailField.setText(Common.getPreference("last_email", null));
        }

        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        registerButton = (Button) rootView.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        forgetText = (TextView) rootView.findViewById(R.id.txt_forget);
        forgetText.setOnClickListener(this);
        clearEmailButton = (ImageView) rootView.findViewById(R.id.user_del_email);
        clearEmailButton.setOnClickListener(this);
        clearPwdButton = (ImageView) rootView.findViewById(R.id.user_del_pwd);
        clearPwdButton.setOnClickListener(this);
        privilegeLayout = (RelativeLayout) rootView.findViewById(R.id.user_privilege);
        privilegeLayout.setOnClickListener(this);

        accountHelper = new ActionBarHelper();
        accountHelper.showTitleRes(getActivity(), R.string.login);
        // The fragment adds no menu items.
        setHasOptionsMenu(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the title that onCreateView set.
        accountHelper.removeTitle();
        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // The editor action key moves focus from email to password, and on the password field it
        // closes the keyboard; it never triggers login.
        if (v == emailField) {
            pwdField.requestFocus();
        } else if (v == pwdField) {
            Common.hideInputSoftWindow(pwdField);
        }
        // Returning false lets the system also run its default handling for the action.
        return false;
    }

}
