/*
 * Click handler that sends message 0 to WelcomeActivity's delayHandler, the same message
 * LoadDataThread sends, so a tap triggers the same handling as finished loading.
 */
package com.selnoren.scanner;

import android.view.View;

class WelcomeClickListener implements View.OnClickListener
{
    final WelcomeActivity welcomeActivity;

    WelcomeClickListener(WelcomeActivity welcomeActivity)
    {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void onClick(View view)
    {
        this.welcomeActivity.delayHandler.sendEmptyMessage(0);
    }
}
