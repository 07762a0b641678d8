/*
 * Fills a ListFragment from the nav_names and nav_icons arrays and changes the host
 * PanelActivity's content when a row is tapped. A tap highlights the row and then chooses an
 * action by the row's icon id. Most rows show a new fragment titled with the row's name, the sync
 * and e-card rows show a login fragment when no user is logged in, and two rows start
 * VoiceDlgActivity for a result. onActivityResult sends recognized text by SMS or mail. For other
 * request codes, a RESULT_OK re-selects the default row after a short delay via
 * SelectDefaultRunnable.
 */
package com.selnoren.scanner.settings.nav;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.cards.ContactsFragment;
import com.selnoren.scanner.payment.PurchaseFragment;
import com.selnoren.scanner.settings.AboutFragment;
import com.selnoren.scanner.settings.ContactEditFragment;
import com.selnoren.scanner.settings.ECardFragment;
import com.selnoren.scanner.settings.LoginFragment;
import com.selnoren.scanner.settings.SettingFragment;
import com.selnoren.scanner.settings.SyncFragment;
import com.selnoren.scanner.settings.TreasureBoxFragment;
import com.selnoren.scanner.usc.VoiceDlgActivity;
import com.selnoren.scanner.util.Common;

public class NavFragment extends ListFragment {

	/**
	 * Row names by list position, also used as the activity title.
	 */
	String[] navNames;
    TypedArray navIcons;
	View defaultRow;
	/**
	 * Row currently drawn pressed; its background is reset when a different row is tapped.
	 */
	private View selectedRow;
	boolean initialHighlight = true;
	
	/**
	 * Request codes that tell onActivityResult which voice result came back.
	 */
	private final int REQUEST_VOICE_MSG = 1985;
	private final int REQUEST_VOICE_MAIL = 1986;
	
	/**
	 * Returns without doing anything when detached or hosted by another activity type; index must
	 * be valid in navNames.
	 */
	private void showFragment(Fragment fragment, int index) {
		if (getActivity() == null || !(getActivity() instanceof PanelActivity)) {
			return;
		}

		PanelActivity activity = (PanelActivity) getActivity();

		activity.switchFragment(fragment);
		activity.setTitle(navNames[index]);

	}

	/**
	 * Checks that an app can handle the intent, then the SEND_SMS permission, showing a different
	 * toast for each failure.
	 */
	private void sendSms(String phone, String txt) {
		Uri smsUri = Uri.parse("smsto://" + phone);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
		sendIntent.putExtra("sms_body", txt);
		if (Common.isIntentSafe(sendIntent)) {
			if (Common.isPermissionGranted(Manifest.permission.SEND_SMS)) {
				startActivity(sendIntent);
			} else {
				Common.shortToast(R.string.detail_msg_no_sms_permission);
			}
		} else {
			Common.shortToast(R.string.detail_msg_no_sms_software);
		}
	}
	
	/**
	 * Only checks that an app can handle the intent before starting it.
	 */
	private void sendMail(String mailAddr, String txt) {
		Uri uri = Uri.parse("mailto:" + mailAddr);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra(Intent.EXTRA_TEXT, txt);
		if (Common.isIntentSafe(sendIntent)) {
			startActivity(sendIntent);
		} else {
			Common.shortToast(R.string.detail_msg_no_mail_software);
		}
	}

	public void selectDefaultItem() {
		// Simulates a click on row 1 with defaultRow as its view, so it runs through
		// onListItemClick exactly like a tap; defaultRow is set when NavAdapter binds row 1.
		getListView().performItemClick(defaultRow, 1, 2130837963L);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        NavAdapter adapter = new NavAdapter(this, getActivity());
        navNames = getResources().getStringArray(R.array.nav_names);
        navIcons = getResources().obtainTypedArray(R.array.nav_icons);
        
        // Each name is paired with the icon at the same index; a missing icon entry gives an id of
        // -1.
        for(int i = 0; i < navNames.length; i++)
        {
        	NavItem item = new NavItem(this, navNames[i], navIcons.getResourceId(i, -1));
            adapter.add(item);
        }
        // The TypedArray is recycled once every icon id has been read.
        navIcons.recycle();
        
        setListAdapter(adapter);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case REQUEST_VOICE_MSG:
			if (data != null) {
				String msg = data.getStringExtra("recog_result");
				if (!TextUtils.isEmpty(msg)) {
					// Non-empty recognized text becomes the message body.
					sendSms("", msg);
				}
			}
			break;
		case REQUEST_VOICE_MAIL:
			if (data != null) {
				String msg = data.getStringExtra("recog_result");
				if (!TextUtils.isEmpty(msg)) {
					sendMail("", msg);
				}
			}
			break;
		default:
			// Any other request code finishing with RESULT_OK re-selects the default row after 200
			// ms through a Handler on the current thread's looper.
			switch(resultCode){
			case Activity.RESULT_OK:
                Handler handler = new Handler();
                handler.postDelayed(new SelectDefaultRunnable(this), 200);
				break;
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.nav, null);
		return view;
	}

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
		Fragment fragment;
		// The previous row loses its pressed background; with no previous row, or the same row
		// tapped again, the list's second visible child is reset instead, covering the row
		// NavAdapter highlighted at start.
		if(selectedRow != null && selectedRow != v) {
			selectedRow.setBackgroundResource(R.drawable.nav_fragment_other_selector);
		} else {
			l.getChildAt(1).setBackgroundResource(R.drawable.nav_fragment_other_selector);
		}
		selectedRow = v;
		v.setBackgroundResource(R.drawable.nav_fragment_other_pressed);
		
        // id is the icon resource returned by NavAdapter.getItemId, so each case matches a row's
        // icon; an unmatched icon leaves only the highlight change.
        switch((int)id)
        {
        case R.drawable.nav_card_selector:
            fragment = new ContactsFragment();   
            showFragment(fragment, position);
            break;

        case R.drawable.nav_new_card_selector:
            fragment = new ContactEditFragment();
            showFragment(fragment, position);
            break;

        case R.drawable.nav_setting_selector:
            fragment = new SettingFragment();
            showFragment(fragment, position);
            break;
	
        case R.drawable.nav_sync_selector:
        	// Without a login the sync row shows the login fragment and a toast instead.
        	if(!App.getInstance().isLoggedIn())
        	{
        		fragment = new LoginFragment();
        		showFragment(fragment, position);
        		Common.shortToast(R.string.login_first);
        	}
        	else
        	{
	            fragment = new SyncFragment();
	            showFragment(fragment, position);
        	}
            break;
	
        case R.drawable.nav_ecard_selector:
        	if(!App.getInstance().isLoggedIn())
        	{
        		fragment = new LoginFragment();
        		// The bEcard flag tells the login fragment it was opened from the e-card row.
        		Bundle bundle = new Bundle();
        		bundle.putBoolean("bEcard", true);
        		fragment.setArguments(bundle);
        		showFragment(fragment, position);
        	}
        	else
        	{
	            fragment = new ECardFragment();
	            showFragment(fragment, position);
        	}
            break;
        case R.drawable.nav_about_selector:
        	fragment = new AboutFragment();
        	showFragment(fragment, position);
            break;

        case R.drawable.nav_buy_selector:
        	fragment = new PurchaseFragment();
        	showFragment(fragment, position);
        	break;

        case R.drawable.nav_msg_sel:
	        // The message and mail rows differ only in bVADTimeout and the request code under
	        // which the recognized text returns.
	        startActivityForResult(new Intent(getActivity(), VoiceDlgActivity.class)
	        .putExtra("bFilter", false)
	        .putExtra("bVADTimeout", true), REQUEST_VOICE_MSG);
        	break;

        case R.drawable.nav_mail_sel:
	        startActivityForResult(new Intent(getActivity(), VoiceDlgActivity.class)
	        .putExtra("bFilter", false)
	        .putExtra("bVADTimeout", false), REQUEST_VOICE_MAIL);
        	break;
        	
        case R.drawable.nav_treasure_box_selector:
        	fragment = new TreasureBoxFragment();
        	showFragment(fragment, position);
        	break;
        }
    }

}
