/*
 * Callback for SettingFragment's Umeng update check. Depending on the status it shows the update
 * dialog, a no-update toast or a network toast, then clears the fragment's updateChecking flag.
 */
package com.selnoren.scanner.settings;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.Common;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateListener implements UmengUpdateListener
{
    final SettingFragment settingsFragment;

    UpdateListener(SettingFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
    {
        // Any status other than 0, 1 or 3 shows nothing but still reaches the flag reset below.
        switch (updateStatus)
        {
            case 0: // update available
                // The dialog needs a live activity, so it is skipped if the fragment is detached
                // by the time the answer arrives.
                if (this.settingsFragment.getActivity() != null)
                    UmengUpdateAgent.showUpdateDialog(this.settingsFragment.getActivity(), updateInfo);
                break;
            case 1: // no update
                Common.longToast(R.string.card_setting_textview_update_no);
                break;
            case 3: // timeout
                Common.shortToast(R.string.network_unstable_try_later);
                break;
        }
        // Cleared on every status, including ones the switch ignores, so the flag never stays set
        // after a response.
        this.settingsFragment.updateChecking = false;
    }
}
