/*
 * Posted by ECardFragment's search menu item; opens the search screen with the fragment's current
 * profile as the user_profile_data extra. ecard is set only in showEcard, so before any profile is
 * shown the extra is null.
 */
package com.selnoren.scanner.settings;

import android.content.Intent;

import com.selnoren.scanner.ecard.ECardSearchActivity;

class EcardSearchLauncher implements Runnable {
    final ECardFragment fragment;
    EcardSearchLauncher(ECardFragment ecardfragment) {
        fragment = ecardfragment;
    }

    @Override
    public void run() {
        Intent intent = (new Intent(fragment.getActivity(), ECardSearchActivity.class)).putExtra("user_profile_data", fragment.ecard);
        fragment.startActivity(intent);
    }
}
