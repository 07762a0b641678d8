/*
 * First step of password recovery: the user enters an email, prefilled from the "email" extra, and
 * ForgetSubmitListener sends it to the server. ForgetResultCallback then opens CheckEmailActivity
 * in reset mode on success. ClearEmailListener and ForgetSubmitListener read emailInput directly,
 * so it is package-visible.
 */
package com.selnoren.scanner.user;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;

public class ForgetActivity extends SherlockActivity {
    private ActionBarHelper titleHelper;
    private Button sendButton;
    EditText emailInput;
    private ImageView clearButton;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forget);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(new ActionBarView(this, R.drawable.btn_back_selector));

        emailInput = (EditText) findViewById(R.id.forget_email);
        sendButton = (Button) findViewById(R.id.forget_send_email);
        clearButton = (ImageView) findViewById(R.id.forget_del_email);
        clearButton.setOnClickListener(new ClearEmailListener(this));
        
        titleHelper = new ActionBarHelper();
        // A missing extra yields null, which setText shows as an empty field.
        emailInput.setText(getIntent().getStringExtra("email"));
		titleHelper.showTitleRes(this, R.string.forget_pwd);
        sendButton.setOnClickListener(new ForgetSubmitListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button finishes this screen, returning to the previous one on the back
        // stack.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
