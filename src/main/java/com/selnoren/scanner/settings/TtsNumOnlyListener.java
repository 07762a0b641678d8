/*
 * Switch listener that stores the new checked state under the tts_num_only preference through
 * SettingFragment.savePreference: true when checked, false when not.
 */
package com.selnoren.scanner.settings;

import android.widget.CompoundButton;

class TtsNumOnlyListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final SettingFragment settingsFragment;

	TtsNumOnlyListener(SettingFragment settingsFragment)
	{
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
			this.settingsFragment.savePreference("tts_num_only", true);
		else
			this.settingsFragment.savePreference("tts_num_only", false);
	}
}
