/*
 * Screen that starts a sync and spins its button while the sync runs. Progress is shared through
 * two static fields on App: syncProgress, which SyncProgressUpdater reads, and syncInProgress,
 * which this class, the updater and SyncResetRunnable write. The updater reposts itself on
 * progressHandler and ends polling at -1 or 100. onCreate must build the animation before
 * startProgress uses it, and onCreateView must bind the views before onResume touches them.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.util.Common;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.sync.MsgService;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.Env;

/**
 * Starts SyncService on tap and shows its progress from App.syncProgress. While the fragment is
 * resumed, it polls every 200 ms.
 */
public class SyncFragment extends SherlockFragment implements View.OnClickListener
{
    private ActionBarHelper titleBarHelper;

    private View rootView;
    /**
     * The button and progress text are package-private because SyncProgressUpdater and
     * SyncResetRunnable change them directly.
     */
    Button mainBackUp;
    TextView mainProgress;
    /**
     * A Handler built with no arguments binds to the looper of the constructing thread, so the
     * fragment must be created on the UI thread for the updater to touch views.
     */
    Handler progressHandler;
    Runnable progressUpdater;
    private RotateAnimation rotateAnimation;
    private AnimationSet animationSet;

	public SyncFragment()
	{
		progressHandler = new Handler();
		// One updater instance is reused, which is what lets a single removeCallbacks call cancel
		// its pending post.
		progressUpdater = new SyncProgressUpdater(this);
	}

	private void startProgress()
	{
		// App.syncInProgress marks a sync in progress, so onResume restarts the animation and polling
		// when the fragment comes back.
		App.syncInProgress = true;
		mainBackUp.startAnimation(animationSet);
		// The first update runs 200 ms from now; after that the updater keeps posting itself at
		// the same interval.
		progressHandler.postDelayed(progressUpdater, 200L);
	}

	private void initAnimation()
	{
		// Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5 the button spins about its own
		// centre, one full turn every 700 ms.
		rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
		rotateAnimation.setDuration(700L);
		// -1 is Animation.INFINITE, so the spin lasts until clearAnimation is called.
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		// false keeps each animation's own interpolator, so the linear one set above gives a
		// constant speed.
		animationSet = new AnimationSet(false);
		animationSet.addAnimation(rotateAnimation);
	}

	@Override
	public void onClick(View view)
	{
		// The network check comes first, so a tap while offline only shows a toast and never
		// starts the service.
		if (!Env.isNetworkAvailable())
		{
			Common.shortToast(R.string.network_unstable_try_later);
			return;
		}
		else if (mainProgress.getText().equals(getString(R.string.sync_tip)))
		{
			// Only a tap while the idle tip is showing starts a sync; while a percentage is shown
			// the text differs, so repeated taps do nothing.
			Intent intent = new Intent(this.getSherlockActivity(), SyncService.class);
			this.getSherlockActivity().startService(intent);
			// Reset before polling so the first update shows 0.0% rather than a -1 or 100 left
			// from the last run, which would end polling at once.
			App.syncProgress = 0.0F;
			startProgress();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initAnimation();
	}

	@SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		((PanelActivity)this.getSherlockActivity()).setCurrentFragment(this);

        rootView = inflater.inflate(R.layout.sync, null);

		mainBackUp = (Button)rootView.findViewById(R.id.main_back_up);
		// The button and the text share this fragment as click listener, so tapping the text
		// starts a sync just as the button does.
		mainBackUp.setOnClickListener(this);
		mainProgress = (TextView)rootView.findViewById(R.id.main_progress);
		mainProgress.setOnClickListener(this);

        titleBarHelper = new ActionBarHelper();
        titleBarHelper.showTitleRes(getActivity(), R.string.sync);

        setHasOptionsMenu(false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        titleBarHelper.removeTitle();
        super.onDestroyView();
    }

	@Override
	public void onPause()
	{
		// Polling stops on pause and restarts in onResume if syncInProgress is still set.
		progressHandler.removeCallbacks(progressUpdater);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		App.getInstance().startService(MsgService.getStartIntent(this.getSherlockActivity()));
		// A sync that was running when the fragment paused or was recreated gets its spin and
		// polling back here; the button stays disabled until the updater sees -1 or 100.
		if (App.syncInProgress)
		{
			mainBackUp.setEnabled(false);
			startProgress();
		}
		else
		{
			// Idle state: enable the button, show the tip that onClick compares against, and stop
			// any leftover spin.
			mainBackUp.setEnabled(true);
			mainProgress.setText(R.string.sync_tip);
			mainBackUp.clearAnimation();
		}
		super.onResume();
	}

}
