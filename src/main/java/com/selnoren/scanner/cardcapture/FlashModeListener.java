/*
 * Applies a chosen flash button to the camera and remembers it: the button id is mapped through
 * getFlashOption, its mode string goes to the camera, and the id is saved as flash_mode in
 * selnoren_setting, which onCreate reads back as the initial selection.
 */
package com.selnoren.scanner.cardcapture;

import android.content.SharedPreferences;

import com.selnoren.scanner.animationbutton.AnimationButton;
import com.selnoren.scanner.animationbutton.OnButtonSelectedListener;

class FlashModeListener implements OnButtonSelectedListener {
    final PreviewActivity activity;

    FlashModeListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonSelected(AnimationButton button, int position) {
        int id = button.getId();
        SharedPreferences sp = activity.getSharedPreferences("selnoren_setting", 0);
        SharedPreferences.Editor spe = sp.edit();
        PreviewInfo flashOption = activity.getFlashOption(id);
        activity.camera.setFlashMode(flashOption.text);
        spe.putInt("flash_mode", flashOption.code);
        spe.commit();
    }
}
