/*
 * Leaves the welcome screen: unless needsDbUpdate is set, it makes the layout clickable, starts
 * PanelActivity, sets the flag and finishes the activity.
 */
package com.selnoren.scanner;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler
{
    final WelcomeActivity welcomeActivity;

    WelcomeHandler(WelcomeActivity welcomeActivity)
    {
        super();
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if (welcomeActivity.needsDbUpdate)
            return;
        welcomeActivity.welcomeLayout.setClickable(true);
        welcomeActivity.startActivity(new Intent(welcomeActivity, PanelActivity.class));
        // Once this is set, later messages from a tap or the load thread return at once, so
        // PanelActivity is started only once.
        welcomeActivity.needsDbUpdate = true;
        welcomeActivity.finish();
    }
}
