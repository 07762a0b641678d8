/*
 * Long-press handler for the account row: for a logged-in user it opens the log-out dialog when
 * App.syncProgress is one of the values listed below, and a cannot-log-out dialog for any other
 * value.
 */
package com.selnoren.scanner.settings;

import android.view.View;

import com.selnoren.scanner.App;

class LogoutLongClickListener implements View.OnLongClickListener {

    final SettingFragment settingFragment;

    LogoutLongClickListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        if (settingFragment.loggedIn) {
            // Log out is offered only when syncProgress is 100, 0 or -1.
            if (App.syncProgress == 100.0f || App.syncProgress == 0.0f
                    || App.syncProgress == -1.0f) {
                settingFragment.showLogOutDialog();
            }else{
                settingFragment.showCannotLogOutDialog();
            }
            // True consumes the long press; when logged out, false leaves it unhandled.
            return true;
        }
        return false;
    }

}
