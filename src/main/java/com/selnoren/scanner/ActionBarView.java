/*
 * Builds a custom action bar from a layout and wires its home button to a back action. The
 * activity is held only through a weak reference, which BackClickListener reads again on each
 * click.
 */
package com.selnoren.scanner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import com.mpdesigner.android.R;

public class ActionBarView extends RelativeLayout
{
    private ImageButton homeButton;
    WeakReference<Activity> activityRef;

    public ActionBarView(Activity activity, int resid)
    {
        super(activity);
        activityRef = new WeakReference<>(activity);
        // When this early return is taken, homeButton stays null, so setButtonOnClickListener does
        // nothing.
        if (activityRef.get() == null)
            return;
        inflate(App.getInstance(), R.layout.kok_action_bar, this);
        homeButton = (ImageButton) findViewById(R.id.home);
        homeButton.setImageResource(resid);
        homeButton.setOnClickListener(new BackClickListener(this));
    }

    public void setButtonOnClickListener(View.OnClickListener listener)
    {
        if (homeButton != null)
            homeButton.setOnClickListener(listener);
    }
}
