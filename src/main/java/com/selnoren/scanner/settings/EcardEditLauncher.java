/*
 * Posted by ECardFragment's edit menu item; opens the card editor with request code 100, which
 * ECardFragment.onActivityResult matches to reload the card after a save that returns 200.
 */
package com.selnoren.scanner.settings;

import android.content.Intent;

import com.selnoren.scanner.ecard.ECardEditActivity;

class EcardEditLauncher implements Runnable {
    final ECardFragment fragment;

    EcardEditLauncher(ECardFragment ecardfragment) {
        fragment = ecardfragment;
    }

    @Override
    public void run() {
        Intent intent = new Intent(fragment.getActivity(), ECardEditActivity.class);
        fragment.startActivityForResult(intent, 100);
    }
}
