/*
 * Change-password screen for the account stored under the "login_account_name" preference. The
 * user enters the old and the new password; both need at least six characters and must differ.
 * Their SHA-1 digests then go with the stored email to "user/change_pwd", and ResetPwdCallback
 * handles the reply. The checkbox is wired to PasswordVisibilityListener, and the two password
 * inputs are package-visible.
 */
package com.selnoren.scanner.user;

import android.os.Bundle;
import android.view.KeyEvent;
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
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.EncryptUtil;

public class ResetPwdActivity extends SherlockActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    EditText oldPwdInput;
    EditText newPwdInput;
    private ImageView clearOldPwdButton;
    private ImageView clearNewPwdButton;
    private CheckBox showPwdCheck;
    private Button confirmButton;

    int unusedCounter;

    private ActionBarHelper titleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reset_pwd);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(new ActionBarView(this, R.drawable.btn_back_selector));

        oldPwdInput = (EditText) findViewById(R.id.reset_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.reset_new_pwd);
        clearOldPwdButton = (ImageView) findViewById(R.id.reset_del_old_pwd);
        clearNewPwdButton = (ImageView) findViewById(R.id.reset_del_new_pwd);
        showPwdCheck = (CheckBox) findViewById(R.id.reset_show_pwd);
        confirmButton = (Button) findViewById(R.id.reset_confirm);

        showPwdCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        confirmButton.setOnClickListener(this);
        clearOldPwdButton.setOnClickListener(this);
        clearNewPwdButton.setOnClickListener(this);
        oldPwdInput.setOnEditorActionListener(this);
        newPwdInput.setOnEditorActionListener(this);

        titleHelper = new ActionBarHelper();
        titleHelper.showTitleRes(this, R.string.reset_pwd);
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
        // The clear icons only empty their own field; the confirm button runs the checks below in
        // order.
        if (v == clearOldPwdButton) {
            oldPwdInput.setText("");
        } else if (v == clearNewPwdButton) {
            newPwdInput.setText("");
        } else if (v == confirmButton) {
            // The old password's length is checked first, and both checks use the same
            // short-password toast. For example, an old password of five characters is rejected
            // before the new one is looked at.
            if (oldPwdInput.getText().toString().length() < 6) {
                Common.shortToast(R.string.short_pwd);
            } else if (newPwdInput.getText().toString().length() < 6) {
                Common.shortToast(R.string.short_pwd);
            } else {
                // Equal texts, for example "secret1" in both fields, show the same-password toast
                // and send nothing.
                if (oldPwdInput.getText().toString()
                        .equals(newPwdInput.getText().toString())) {
                    Common.shortToast(R.string.same_pwd);
                } else {
                    com.loopj.android.http.RequestParams para = new com.loopj.android.http.RequestParams();
                    // The account comes from the stored preference, defaulting to null, not from
                    // any input on this screen.
                    para.put("email", Common.getPreference("login_account_name", null));
                    // Both passwords are sent only as SHA-1 digests, the old one under "oldpwd"
                    // and the new one under "newpwd".
                    para.put("oldpwd", EncryptUtil.SHA1(oldPwdInput.getText().toString()));
                    para.put("newpwd", EncryptUtil.SHA1(newPwdInput.getText().toString()));

                    SyncApi.uploadFile("user/change_pwd", "type_sync", para, new ResetPwdCallback(
                            this, String.class));
                }
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView pView, int pActionId, KeyEvent pEvent) {
        // Enter on the old-password field moves focus to the new one, and on the new field it
        // hides the keyboard. Returning false lets the default editor action also run.
        if (pView == oldPwdInput) {
            newPwdInput.requestFocus();
        } else if (pView == newPwdInput) {
            Common.hideInputSoftWindow(pView);
        }
        return false;
    }

}
