/*
 * Settings screen binding auto-photograph, pull-to-capture and text-to-speech checkbox rows to
 * boolean keys in the "selnoren_setting" preferences, beside account, password, sync, update,
 * feedback and clear-accounts rows. onCreateView caches views and routes clicks to onClick, which
 * dispatches by view id to toggle methods that flip or follow a checkbox, set its label and save
 * the key. Each onResume restarts sync polling or re-enables the sync row from App.syncProgress
 * and App.syncInProgress, then refreshSettings repaints every control from stored values and login
 * state. A TtsHelper engine, given this fragment as its TtsCallback, is stopped on pause and
 * released on destroy.
 */
package com.selnoren.scanner.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.speech.TtsCallback;
import com.selnoren.scanner.speech.TtsHelper;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.user.LoginActivity;
import com.selnoren.scanner.user.ResetPwdActivity;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.UmengUpdataStats;
import com.selnoren.scanner.widget.DialogHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.Locale;

public class SettingFragment extends SherlockFragment implements View.OnClickListener, TtsCallback {

    private ActionBarHelper actionBarHelper;
    private static final String TAG = SettingFragment.class.getSimpleName();

    private Context context;

    /**
     * Looked up only in onCreateView when the device language is not Chinese, so it remains null
     * on Chinese-language devices.
     */
    private LinearLayout ttsSectionLayout;

    private RelativeLayout photographLayout;
    private CheckBox photographCheck;
    private TextView photographStatusText;

    private RelativeLayout pullToCaptureLayout;
    private CheckBox pullToCaptureCheck;
    private TextView pullToCaptureStatusText;

    private LinearLayout accountLayout;
    private LinearLayout resetPasswordLayout;
    /**
     * Package-visible, like syncTimeText, so the SyncProgressPoller given this fragment in
     * startSync can reach the sync row.
     */
    LinearLayout syncLayout;
    private LinearLayout updateLayout;
    private LinearLayout feedbackLayout;
    private RelativeLayout ttsLayout;
    private CheckBox ttsCheck;
    private CheckBox numOnlyCheck;
    private TextView ttsStatusText;
    private LinearLayout engineInfoLayout;
    private TextView engineNameText;
    private TextView ttsLanguageText;
    /**
     * toggleTts and closeTtsEngine stop, release and null the engine; creation happens only while
     * the field is null, so an existing engine is reused.
     */
    private TtsHelper ttsEngine;
    private TextView ttsHelpContentText;
    private TextView ttsHelpTitleText;
    private ImageButton ttsHelpButton;
    private LinearLayout clearAccountLayout;

    TextView syncTimeText;
    private TextView accountContentText;
    private TextView accountDetailText;

    /**
     * Set by checkUpdate before an update request; while true, further update taps start nothing.
     * Package-visible so the UpdateListener, which receives this fragment, can reach it.
     */
    boolean updateChecking = false;
    /**
     * Set true by refreshSettings when the stored login state is "login_state_in";
     * LogoutLongClickListener offers log-out only while it is true.
     */
    boolean loggedIn = false;

    /**
     * Called with either the row id or the checkbox id. A row click must flip the checkbox itself.
     * A checkbox click arrives after the box has already toggled, so isChecked() is the new value
     * and only needs saving. Both paths end with the label and the "selnoren_photograph" preference
     * matching the box.
     */
    private void toggleAutoPhotograph(int id){
        if(photographCheck.isChecked()){
            // Cleared first, then every branch writes the final label, so the text always matches
            // the box.
            photographStatusText.setText("");
            if(id == R.id.card_set_table_auto_photograph){
                Log.i("setting", "set check false");
                photographCheck.setChecked(false);
                photographStatusText.setText(R.string.card_setting_textview_auto_photograph_no);
                savePreference("selnoren_photograph", false);
            }else{
                photographStatusText.setText(R.string.card_setting_textview_auto_photograph_yes);
                savePreference("selnoren_photograph", true);
            }
        }else{
            photographStatusText.setText("");
            if(id == R.id.card_set_table_auto_photograph){
                Log.i("setting", "set check true");
                photographCheck.setChecked(true);
                photographStatusText.setText(R.string.card_setting_textview_auto_photograph_yes);
                savePreference("selnoren_photograph", true);
            }else{
                photographStatusText.setText(R.string.card_setting_textview_auto_photograph_no);
                savePreference("selnoren_photograph", false);
            }
        }
    }

    /**
     * The dialog is shown before its window is sized and given the help layout, so both apply to
     * the dialog on screen. Size is four fifths of the short screen side by four sevenths of the
     * long side, with integer division: 720 by 1280 gives 576 by 731. Tapping outside closes it.
     */
    private void showTtsHelpDialog(String titleString, String contentString) {
        AlertDialog builder = new AlertDialog.Builder(context).create();
        builder.show();
        Window dialogWindow = builder.getWindow();
        dialogWindow.setLayout(App.screenShortSide * 4 / 5,
                App.screenLongSide * 4 / 7);
        dialogWindow.setContentView(R.layout.tts_help_dialog);

        // Text views are found in the dialog window, not the fragment layout; these fields are
        // replaced on every call.
        ttsHelpContentText = (TextView) dialogWindow
                .findViewById(R.id.text_tts_help);
        ttsHelpTitleText = (TextView) dialogWindow
                .findViewById(R.id.text_tts_help_title);
        ttsHelpTitleText.setText(titleString);
        ttsHelpContentText.setText(contentString);
        builder.setCanceledOnTouchOutside(true);
    }

    /**
     * Writes one boolean to the "selnoren_setting" file with a synchronous commit. getActivity() must
     * be non-null, so this only works while the fragment is attached.
     */
    void savePreference(String flagString, boolean isChoose) {
        SharedPreferences mSharedPreferences = this.getActivity().getSharedPreferences(
                "selnoren_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(flagString, isChoose);
        mEditor.commit();

    }

    /**
     * Same row-versus-checkbox rule as toggleAutoPhotograph, for the "open_tts" key. Turning off
     * also hides engine info, releases the engine, and clears "tts_num_only" with its box; turning
     * on creates the engine if none exists but does not show engine info itself, which onDone
     * does.
     */
    private void toggleTts(int id){
        if (ttsCheck.isChecked()) {
            ttsStatusText.setText("");
            // E.g. box checked and row tapped: the box is unchecked and TTS is shut down, the same
            // outcome as the checkbox path below, which finds the box already unchecked.
            if(id == R.id.card_set_table_tts){
                ttsCheck.setChecked(false);
                ttsStatusText
                .setText(R.string.card_setting_textview_tts_close);
                engineInfoLayout.setVisibility(View.GONE);
                if (ttsEngine != null) {
                    ttsEngine.stopAndRelease();
                    ttsEngine = null;
                }
                savePreference("open_tts", false);
                savePreference("tts_num_only", false);
                // Unchecking here also notifies the checked-change listener set in onCreateView,
                // but only if the box was checked.
                numOnlyCheck.setChecked(false);
            }else{
                ttsCheck.setChecked(true);
                ttsStatusText.setText("");
                ttsStatusText
                .setText(R.string.card_setting_textview_tts_open);
                if (ttsEngine == null) {
                    // This fragment is the engine's TtsCallback, so engine name and language are
                    // filled later in onDone.
                    ttsEngine = new TtsHelper(getActivity(), this);
                }
                savePreference("open_tts", true);
            }

        } else {
            ttsStatusText.setText("");
            if(id == R.id.card_set_table_tts){
                ttsCheck.setChecked(true);
                ttsStatusText
                .setText(R.string.card_setting_textview_tts_open);
                if (ttsEngine == null) {
                    ttsEngine = new TtsHelper(getActivity(), this);
                }
                savePreference("open_tts", true);
            }else{
                ttsStatusText
                .setText(R.string.card_setting_textview_tts_close);
                engineInfoLayout.setVisibility(View.GONE);
                if (ttsEngine != null) {
                    ttsEngine.stopAndRelease();
                    ttsEngine = null;
                }
                savePreference("open_tts", false);
                savePreference("tts_num_only", false);
                numOnlyCheck.setChecked(false);
            }
        }
    }

    /**
     * Reads from the same "selnoren_setting" file that savePreference writes, so keys and defaults
     * must match across both.
     */
    private boolean loadPreference(String flagString, boolean defaultChoose) {
        SharedPreferences mSharedPreferences = this.getActivity().getSharedPreferences(
                "selnoren_setting", Context.MODE_PRIVATE);
        boolean preferenceValue = mSharedPreferences.getBoolean(flagString,
                defaultChoose);
        return preferenceValue;
    }
    
    public void showTtsHelp(){
        showTtsHelpDialog(getResources().getString(
                R.string.card_setting_textview_tts),
                getResources().getString(
                        R.string.card_setting_textview_tts_help));
    }

    /**
     * Used by onDone when no engine is held. Unlike toggleTts it leaves "open_tts" and both
     * checkboxes untouched and resets only the stored "tts_num_only".
     */
    private void closeTtsEngine(){
        engineInfoLayout.setVisibility(View.GONE);
        if (ttsEngine != null) {
            ttsEngine.stopAndRelease();
            ttsEngine = null;
        }
        savePreference("tts_num_only", false);
    }

    /**
     * Same pattern for "selnoren_pulltocapture": a row tap flips the box, a checkbox tap only
     * follows the state it already took. E.g. box unchecked and row tapped gives a checked box,
     * the on label and a stored true.
     */
    private void togglePullToCapture(int id) {
        if (pullToCaptureCheck.isChecked()) {
            if(id == R.id.card_set_table_pull_to_capture){
                pullToCaptureCheck.setChecked(false);
                pullToCaptureStatusText.setText(R.string.card_setting_textview_pull_to_capture_off);
                savePreference("selnoren_pulltocapture", false);
            }else{
                pullToCaptureStatusText.setText(R.string.card_setting_textview_pull_to_capture_on);
                savePreference("selnoren_pulltocapture", true);
            }
        }else{
            if(id == R.id.card_set_table_pull_to_capture){
                pullToCaptureCheck.setChecked(true);
                pullToCaptureStatusText.setText(R.string.card_setting_textview_pull_to_capture_on);
                savePreference("selnoren_pulltocapture", true);
            }else{
                pullToCaptureStatusText.setText(R.string.card_setting_textview_pull_to_capture_off);
                savePreference("selnoren_pulltocapture", false);
            }
        }
    }

    private void checkUpdate() {
        // Without a network a toast is shown and updateChecking is left unchanged, so a later tap
        // can try again.
        if (!Env.isNetworkAvailable()) {
            Common.longToast(R.string.no_network);
            return;
        }
        // Only one request at a time: while the flag is set, taps fall through without effect.
        if (!updateChecking) {
            updateChecking = true;
            new UmengUpdataStats(getActivity()).umengUpdate(new UpdateListener(
                    this));
        }
    }

    /**
     * Opens the feedback screen; reply notifications were enabled in onCreateView.
     */
    private void openFeedback() {
        UMFeedbackService.openUmengFeedbackSDK(getActivity());
    }

    /**
     * Repaints each setting from storage and runs on every onResume. Defaults: auto-photograph,
     * pull-to-capture and TTS on, number-only off, so a fresh install shows the first three
     * checked. setChecked here bypasses onClick, so nothing is written back, though the
     * number-only box still notifies its checked-change listener when its state changes.
     */
    final void refreshSettings() {
        try {
            if (loadPreference("selnoren_photograph", true)) {
                photographCheck.setChecked(true);
                photographStatusText
                        .setText(R.string.card_setting_textview_auto_photograph_yes);
            } else {
                photographCheck.setChecked(false);
                photographStatusText
                        .setText(R.string.card_setting_textview_auto_photograph_no);
            }

            if (loadPreference("selnoren_pulltocapture", true)) {
                pullToCaptureCheck.setChecked(true);
                pullToCaptureStatusText
                        .setText(R.string.card_setting_textview_pull_to_capture_on);
            } else {
                pullToCaptureCheck.setChecked(false);
                pullToCaptureStatusText
                        .setText(R.string.card_setting_textview_pull_to_capture_off);
            }

            // With TTS on, engine info is shown now and an engine created if absent. On
            // non-Chinese devices onCreateView has already stored false for this key.
            if (loadPreference("open_tts", true)) {
                ttsCheck.setChecked(true);
                ttsStatusText.setText("");
                ttsStatusText
                        .setText(R.string.card_setting_textview_tts_open);
                engineInfoLayout.setVisibility(View.VISIBLE);
                if (ttsEngine == null) {
                    ttsEngine = new TtsHelper(getActivity(), this);
                }
            } else {
                ttsCheck.setChecked(false);
                ttsStatusText.setText("");
                ttsStatusText
                        .setText(R.string.card_setting_textview_tts_close);
                engineInfoLayout.setVisibility(View.GONE);
            }
            if (loadPreference("tts_num_only", false)) {
                numOnlyCheck.setChecked(true);
            } else {
                numOnlyCheck.setChecked(false);
            }

            // Only the exact stored value "login_state_in" counts as logged in; null or anything
            // else shows the login prompt and hides the password and sync rows.
            if ("login_state_in".equals(Common.getPreference("login_state", null))) {
                loggedIn = true;
                accountContentText.setText(Common.getPreference("login_account_name", null));
                accountDetailText.setText(R.string.card_setting_textview_log_out);
                resetPasswordLayout.setVisibility(View.VISIBLE);
                syncLayout.setVisibility(View.VISIBLE);
            }else{
                accountContentText.setText(R.string.card_setting_textview_login_or_regist);
                accountDetailText.setText(R.string.card_setting_textview_login_or_regist_detail);
                resetPasswordLayout.setVisibility(View.GONE);
                syncLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            photographCheck.setChecked(true);
            ttsCheck.setChecked(false);
            numOnlyCheck.setChecked(false);
            photographStatusText.setText("");
            photographStatusText
            .setText(R.string.card_setting_textview_auto_photograph_yes);
            ttsStatusText.setText("");
            ttsStatusText
            .setText(R.string.card_setting_textview_tts_close);
        }
    }

    /**
     * Disables the sync row so a second tap cannot start another run, then polls progress every so
     * often, starting after 500 ms. App.syncInProgress is set so onResume knows to restart polling.
     */
    private void startSync(){
        App.syncInProgress = true;
        syncTimeText.setText(R.string.card_setting_textview_synchronizing);
        syncLayout.setEnabled(false);
        // A no-argument Handler uses the calling thread's looper, so polling runs on the UI thread
        // when started from onClick or onResume.
        Handler handler = new Handler();
        handler.postDelayed(new SyncProgressPoller(this, handler), 500);
    }

    /**
     * Shown by LogoutLongClickListener when a logged-in user long-presses while syncProgress is
     * neither 100, 0 nor -1.
     */
    final void showCannotLogOutDialog(){
        Dialog dialog = DialogHelper.createMessageDialog(getActivity(), 
                getString(R.string.card_setting_dialog_cannot_log_out), 
                getString(R.string.card_setting_dialog_cannot_log_out_content), 
                new DismissDialogListener(this));
        dialog.getWindow().findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Three buttons, each with a listener given this fragment: positive labelled delete, neutral
     * labelled keep, negative labelled cancel. The log-out work itself happens in those listeners,
     * not here.
     */
    final void showLogOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.card_setting_dialog_log_out_title);
        builder.setMessage(R.string.card_setting_dialog_log_out_content);
        builder.setPositiveButton(R.string.delete, new LogoutConfirmListener(this));
        builder.setNeutralButton(R.string.keep, new LogoutNoProgressListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissListener(this));
        builder.create().show();
    }

    /**
     * TtsCallback hook. With an engine held, its reported name and language fill the info panel,
     * which is then shown; with none, closeTtsEngine hides it and resets number-only.
     */
    @Override
    public void onDone() {
        if (ttsEngine != null) {
            String engineName = ttsEngine.getEngineName();
            String language = ttsEngine.getLanguage();
            L.d(TAG, "engine name : " + engineName
                    + "engine language : " + language);
            if (engineName == "str_empty") {
                engineName = getString(R.string.tts_engine_empty);
            }
            if (language == "str_empty") {
                language = getString(R.string.tts_file_empty);
            }
            engineNameText.setText(engineName);
            ttsLanguageText.setText(language);
            engineInfoLayout.setVisibility(View.VISIBLE);
        } else {
            closeTtsEngine();
        }
    }

    /**
     * Every click listener set in onCreateView lands here. A row and its checkbox call the same
     * toggle method with their own id, which tells it whether to flip the box itself.
     */
    @Override
    public void onClick(View listener) {
        switch (listener.getId()) {
        case R.id.setting_account:
            // When logged in a tap does nothing; logging out goes through a long press handled by
            // LogoutLongClickListener.
            if(!loggedIn){
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            break;

        case R.id.reset_password:
            startActivity(new Intent(getActivity(), ResetPwdActivity.class));
            break;

        case R.id.synchronize_cards:
            Intent intent = new Intent(getActivity(), SyncService.class);
            getActivity().startService(intent);
            // syncProgress is reset to 0 before polling starts. onResume skips its sync handling
            // while the value is 0 or 100.
            App.syncProgress = 0.0f;
            startSync();
            break;

        case R.id.card_set_table_auto_photograph:
            toggleAutoPhotograph(listener.getId());
            break;
        case R.id.setting_choose_photograph:
            toggleAutoPhotograph(listener.getId());
            break;

            case R.id.card_set_table_pull_to_capture:
                togglePullToCapture(listener.getId());
                break;
            case R.id.setting_choose_pull_to_capture:
                togglePullToCapture(listener.getId());
                break;

        case R.id.card_set_table_tts:
            toggleTts(listener.getId());
            break;

        case R.id.setting_choose_tts:
            toggleTts(listener.getId());
            break;

        case R.id.tts_help_button:
            showTtsHelp();
            break;

        case R.id.card_set_updata:
            checkUpdate();
            break;

        case R.id.card_set_feedback:
            openFeedback();
            break;
        case R.id.setting_clear_account_setting:
            Common.editPreference("selected_local_accounts", "");
            Common.shortToast(getString(R.string.card_setting_clear_account_success));
            break;
        }

    }

    /**
     * Builds and wires the view but paints no settings, since onResume calls refreshSettings
     * afterwards. The host must be a PanelActivity, or the casts throw ClassCastException. The
     * only preference written here is "open_tts", forced off on non-Chinese devices.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ((PanelActivity)getSherlockActivity()).setCurrentFragment(this);
        ((PanelActivity)getSherlockActivity()).getSupportActionBar().setLogo(R.drawable.nav_menu_selector);

        View view = inflater.inflate(R.layout.setting, null);
        UMFeedbackService.enableNewReplyNotification(getActivity(), NotificationType.NotificationBar);
        // Kept for showTtsHelpDialog, which builds its AlertDialog from this context.
        context = getActivity();

        photographLayout = (RelativeLayout) view.findViewById(R.id.card_set_table_auto_photograph);
        photographLayout.setOnClickListener(this);
        photographCheck = (CheckBox) view.findViewById(R.id.setting_choose_photograph);
        photographCheck.setOnClickListener(this);
        photographStatusText = (TextView) view.findViewById(R.id.card_set_text_auto_photograph);

        pullToCaptureLayout = (RelativeLayout) view.findViewById(R.id.card_set_table_pull_to_capture);
        pullToCaptureLayout.setOnClickListener(this);
        pullToCaptureCheck = (CheckBox) view.findViewById(R.id.setting_choose_pull_to_capture);
        pullToCaptureCheck.setOnClickListener(this);
        pullToCaptureStatusText = (TextView) view.findViewById(R.id.card_set_text_pull_to_capture);

        accountLayout = (LinearLayout)view.findViewById(R.id.setting_account);
        resetPasswordLayout = (LinearLayout)view.findViewById(R.id.reset_password);

        syncLayout = (LinearLayout)view.findViewById(R.id.synchronize_cards);
        updateLayout = (LinearLayout) view.findViewById(R.id.card_set_updata);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.card_set_feedback);
        clearAccountLayout  = (LinearLayout) view.findViewById(R.id.setting_clear_account_setting);

        ttsLayout = (RelativeLayout) view.findViewById(R.id.card_set_table_tts);
        ttsCheck = (CheckBox) view.findViewById(R.id.setting_choose_tts);
        ttsHelpButton = (ImageButton) view.findViewById(R.id.tts_help_button);
        numOnlyCheck = (CheckBox)view.findViewById(R.id.check_num);
        ttsStatusText = (TextView) view.findViewById(R.id.card_set_text_tts);
        engineInfoLayout = (LinearLayout) view.findViewById(R.id.engine_info);
        engineNameText = (TextView) view.findViewById(R.id.text_engine_name);
        ttsLanguageText = (TextView) view.findViewById(R.id.text_tts_language);
        // Engine info stays hidden until refreshSettings or onDone shows it.
        engineInfoLayout.setVisibility(View.GONE);

        accountContentText = (TextView) view.findViewById(R.id.setting_account_content);
        accountDetailText = (TextView) view.findViewById(R.id.setting_account_detail);
        syncTimeText = (TextView) view.findViewById(R.id.card_setting_textview_synchronize_time);

        updateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        ttsLayout.setOnClickListener(this);
        ttsCheck.setOnClickListener(this);
        ttsHelpButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        resetPasswordLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        clearAccountLayout.setOnClickListener(this);

        // Log-out is reached by long-pressing the account row, not by a plain tap.
        accountLayout.setOnLongClickListener(new LogoutLongClickListener(this));

        // A checked-change listener, not onClick, so programmatic setChecked calls in toggleTts
        // and refreshSettings reach it too whenever the state changes.
        numOnlyCheck.setOnCheckedChangeListener(new TtsNumOnlyListener(this));

        // TTS is only offered when the device language is Chinese
        if (!"zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            ttsSectionLayout = (LinearLayout)view.findViewById(R.id.card_set_tts);
            ttsSectionLayout.setVisibility(View.GONE);
            // Because "open_tts" defaults to true, saving false here keeps refreshSettings from
            // turning TTS on or creating an engine on these devices.
            savePreference("open_tts", false);
        }

        actionBarHelper = new ActionBarHelper();
        actionBarHelper.showTitleRes(getActivity(), R.string.settings);

        MobclickAgent.updateOnlineConfig(getActivity());

        setHasOptionsMenu(false);
        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Final release; onPause only stops speech so the same engine serves again after resume.
        if (ttsEngine != null) {
            ttsEngine.release();
            ttsEngine = null;
        }
    }

    @Override
    public void onDestroyView(){
        // Undoes the title shown in onCreateView, which also set actionBarHelper, so it is
        // non-null here.
        actionBarHelper.removeTitle();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech stops when the screen leaves the foreground; the engine is kept for the next
        // resume.
        if (ttsEngine != null) {
            ttsEngine.stop();
        }
    }

    @Override
    public void onResume(){
        // Sync handling is skipped when syncProgress is 100 or 0. For any other value, a set
        // syncInProgress restarts polling; otherwise the sync row is re-enabled with its idle text.
        if(App.syncProgress != 100.0f && App.syncProgress != 0.0f){
            if(App.syncInProgress){
                startSync();
            }else{
                syncTimeText.setText(R.string.card_setting_textview_synchronize_card_detail);
                syncLayout.setEnabled(true);
            }

        }
        // Runs on every resume, after the sync check, so values changed elsewhere, such as the
        // login state, appear on return.
        refreshSettings();
        super.onResume();
    }
}
