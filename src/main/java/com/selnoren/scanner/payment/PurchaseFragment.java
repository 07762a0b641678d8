/*
 * Runs the purchase screen, switching between intro, VIP, pro, bind and contact panels inside one
 * inflated layout. Each panel sets which views are visible and reassigns the ids of the action,
 * Ali and MM buttons. onClick switches on those ids (1 to 9) to change panel, open login, start a
 * payment, or run ActivateTask or BindTask. paidWhileLoggedIn records which kind of button started
 * a payment, so PurchaseResultHandler can choose BindTask or ActivateTask after a successful
 * result. onCreateView must run before any panel method, because those methods use the views it
 * looks up.
 */
package com.selnoren.scanner.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.alipay.BaseHelper;
import com.alipay.KokPay;
import com.alipay.MobileSecurePayHelper;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.user.LoginActivity;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.widget.DialogHelper;

public class PurchaseFragment extends SherlockFragment implements View.OnClickListener,
		View.OnLongClickListener {
	private ActionBarHelper actionBarHelper;

	private TextView titleView, firstLineView, secondLineView, thirdLineView, secondaryView,
			deviceInfoView;
	private Button actionButton;
	private Button mmButton, aliButton;
	private View payLayout;
	/**
	 * Package-visible because BottomBgUpdater reads its visibility and bottom edge.
	 */
	View secondaryLayout;
	/**
	 * Created in onCreateView and not cancelable; startMmPurchase reuses it with a different
	 * message, and onMmPayFailed dismisses it.
	 */
	ProgressDialog activatingDialog;
	ProgressDialog serverDialog = null;
	/**
	 * Set to true by the VIP buttons (ids 4 and 5), which require login, and to false by the pro
	 * buttons (ids 6 and 7), which do not.
	 */
	boolean paidWhileLoggedIn = false;
	Handler resultHandler = new PurchaseResultHandler(this);
	/**
	 * Kept so that BottomBgUpdater and scheduleBottomCheck can reach the layout after
	 * onCreateView.
	 */
	View rootView;

	private void showIntroPanel() {

		titleView.setVisibility(View.VISIBLE);
		firstLineView.setVisibility(View.VISIBLE);
		secondLineView.setVisibility(View.VISIBLE);
		thirdLineView.setVisibility(View.GONE);

		secondaryLayout.setVisibility(View.GONE);
		payLayout.setVisibility(View.GONE);

		actionButton.setVisibility(View.VISIBLE);

		titleView.setText(R.string.purchase_why_title);
		firstLineView.setText(R.string.purchase_reason_1);
		secondLineView.setText(R.string.purchase_reason_2);
		actionButton.setText(R.string.purchase_click_to_buy);
		// Id 1 leads to the VIP panel for a logged-in user; id 2 leads to the pro panel otherwise.
		if (App.getInstance().isLoggedIn()) {
			//logged in
			actionButton.setId(1);
		} else {
			actionButton.setId(2);
		}

	}

	/**
	 * Dismisses the purchasing dialog and shows a message that includes the given failure code;
	 * closing that message is handled by DismissListener.
	 */
	final void onMmPayFailed(int code) {
		activatingDialog.dismiss();
		DialogHelper.createMessageDialog(getActivity(), getString(R.string.purchase_by_mm_fail, code), "", new DismissListener(this)).show();
	}

	private void showVipPanel() {
		titleView.setVisibility(View.VISIBLE);
		firstLineView.setVisibility(View.VISIBLE);
		secondLineView.setVisibility(View.VISIBLE);
		thirdLineView.setVisibility(View.GONE);

		actionButton.setVisibility(View.GONE);
		payLayout.setVisibility(View.VISIBLE);
		// On the "moji" channel the secondary layout stays hidden, which also makes
		// BottomBgUpdater show the bottom background.
		if ("moji".equalsIgnoreCase(App.getInstance().getChannel())) {
			secondaryLayout.setVisibility(View.GONE);
		} else {
			secondaryLayout.setVisibility(View.VISIBLE);
		}
		secondaryView.setVisibility(View.VISIBLE);
		deviceInfoView.setVisibility(View.GONE);

		titleView.setText(R.string.purchase_vip_title);
		firstLineView.setText(R.string.purchase_vip_1);
		secondLineView.setText(R.string.purchase_vip_2);
		secondaryView.setText(R.string.purchase_vip_taobao);
		//override old configuration
		aliButton.setId(5);
		mmButton.setId(4);

		scheduleBottomCheck();
	}

	/**
	 * The 150 ms delay gives the new visibility time to be laid out before BottomBgUpdater
	 * compares getTop and getBottom, which hold zero before layout.
	 */
	private void scheduleBottomCheck() {
		rootView.postDelayed(new BottomBgUpdater(this), 150);
	}

	private void showProPanel() {
		titleView.setVisibility(View.VISIBLE);
		firstLineView.setVisibility(View.VISIBLE);
		secondLineView.setVisibility(View.VISIBLE);
		thirdLineView.setVisibility(View.VISIBLE);
		secondaryView.setVisibility(View.VISIBLE);
		deviceInfoView.setVisibility(View.VISIBLE);

		actionButton.setVisibility(View.GONE);
		payLayout.setVisibility(View.VISIBLE);
		if ("moji".equalsIgnoreCase(App.getInstance().getChannel())) {
			secondaryLayout.setVisibility(View.GONE);
		} else {
			secondaryLayout.setVisibility(View.VISIBLE);
		}

		titleView.setText(R.string.purchase_pro);
		firstLineView.setText(R.string.purchase_pro_1);
		secondLineView.setText(R.string.purchase_pro_2);
		thirdLineView.setText(R.string.purchase_pro_3);
		secondaryView.setText(R.string.purchase_pro_taobao);
		// Only this panel lets a long press on the device info copy it to the clipboard.
		deviceInfoView.setClickable(true);
		deviceInfoView.setOnLongClickListener(this);
		// Ids 7 and 6 use the onClick branches that skip the login check and clear
		// paidWhileLoggedIn.
		aliButton.setId(7);
		mmButton.setId(6);
		scheduleBottomCheck();
	}

	final void showBindPanel() {
		titleView.setVisibility(View.VISIBLE);
		firstLineView.setVisibility(View.VISIBLE);
		secondLineView.setVisibility(View.VISIBLE);
		thirdLineView.setVisibility(View.VISIBLE);

		secondaryLayout.setVisibility(View.GONE);
		payLayout.setVisibility(View.GONE);
		actionButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.purchase_bind_title);
		firstLineView.setText(R.string.purchase_bind_1);
		secondLineView.setText(R.string.purchase_bind_2);
		thirdLineView.setText(R.string.purchase_bind_3);
		// A logged-in user gets id 9, which runs BindTask; otherwise id 3 opens login, and
		// onActivityResult picks the panel again afterward.
		if (App.getInstance().isLoggedIn()) {
			actionButton.setId(9);
			actionButton.setText(R.string.purchase_bind_title);
		} else {
			actionButton.setText(R.string.login);
			actionButton.setId(3);
		}

		scheduleBottomCheck();
	}

	final void showContactPanel() {
		titleView.setVisibility(View.VISIBLE);
		firstLineView.setVisibility(View.VISIBLE);
		secondLineView.setVisibility(View.GONE);
		thirdLineView.setVisibility(View.GONE);

		secondaryLayout.setVisibility(View.GONE);
		payLayout.setVisibility(View.GONE);

		actionButton.setVisibility(View.VISIBLE);

		titleView.setText(R.string.purchase_contact_us_title);
		firstLineView.setText(R.string.purchase_contact_us);
		actionButton.setText(R.string.purchase_btn_vip_already);
		// The button shows an activated look, and setClickable(false) keeps taps from reaching
		// onClick.
		actionButton.setBackgroundResource(R.drawable.purchase_activated);
		actionButton.setClickable(false);

		scheduleBottomCheck();
	}

	private String buildDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		String deviceIdentifier = App.getInstance().getTelephonyDeviceId();
		String macIdentifier = App.getInstance().getMacAddress();
		if (!TextUtils.isEmpty(deviceIdentifier)) {
			// A space goes in before every fourth character, so "1234567890" becomes " 1234 5678
			// 90".
			for (int i = 0; i < deviceIdentifier.length(); ++i) {
				if (i % 4 == 0) {
					sb.append(" ");
				}
				sb.append(deviceIdentifier.charAt(i));
			}
			L.d("PurchaseActivity", deviceIdentifier);
			deviceIdentifier = sb.toString();
			L.d("PurchaseActivity", deviceIdentifier);
		}
		// An empty id is shown as " null", and the MAC address is also preceded by a space.
		return getString(R.string.purchase_device_info,
				TextUtils.isEmpty(deviceIdentifier) ? " null" : deviceIdentifier, " " + macIdentifier);
	}

	private void confirmMmPurchase() {
		DialogHelper.createMessageDialogWithCancel(getActivity(),
				getString(R.string.ok), getString(R.string.purchase_confirm_buy_mm), new PurchaseConfirmListener(this), true).show();
	}

	/**
	 * Shows the activating dialog with the purchasing message, then sets up the MM SDK and
	 * triggers the purchase. The result is delivered to the PurchaseCallback built here.
	 */
	final void startMmPurchase() {
		activatingDialog.setMessage(getString(R.string.purchasing));
		activatingDialog.show();
		// 初始化MM 计费SDK (aid 为 MM基地分配的应用的appID)：
		mm.purchasesdk.b_2 purchase = mm.purchasesdk.b_2.a();
		purchase.a("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
		purchase.a(true);
		PurchaseCallback purCallback = new PurchaseCallback(this);
		purchase.a(getActivity(), purCallback);
		// 触发购买计费：
		purchase.a(getActivity(), "YOUR_MM_PAY_CODE", purCallback);
	}

	private void startAliPurchase() {
		String goods = App.getInstance().getDeviceIdentifier();
		// With no device identifier there is nothing to trade, so the user only sees a toast.
		if (TextUtils.isEmpty(goods)) {
			Common.shortToast(R.string.device_id_empty);
		} else {
			MobileSecurePayHelper helper = new MobileSecurePayHelper(getActivity());
			boolean bool = helper.detectMobile_sp();
			// When detectMobile_sp returns false, nothing further happens here.
			if (bool)// 安装了支付宝
			{
				// 开始loading
				serverDialog = BaseHelper.showProgress(getActivity(), null, getString(R.string.link_to_server), false, true);
				// serverDialog stays open until dismissServerDialog is called, which
				// PurchaseResultHandler does when a result arrives.
				KokPay.trade(goods, new AlipayCallback(this, KokPay.Trade.class));
			}
		}
	}

	final void dismissServerDialog() {
		try {
			if (null != serverDialog) {
				serverDialog.dismiss();
				// Nulling the field makes repeat calls do nothing; any exception from dismiss is
				// ignored.
				serverDialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the login started by case 3. The checks run in order: bound VIP, then
		// activated but unbound, then logged in. If none holds, the current panel stays.
		if (requestCode == 1) {
			if (App.getInstance().isVipBound()) {
				showContactPanel();
			} else if (App.getInstance().isActivatedUnbound()) {
				showBindPanel();
			} else if (App.getInstance().isLoggedIn()) {
				showVipPanel();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 1:
				showVipPanel();
				break;
			case 2:
				showProPanel();
				break;
			case 3:
				Intent intent = new Intent(LoginActivity.createIntent(getActivity()));
				startActivityForResult(intent, 1);
				break;
			case 4:
				// Every payment and activation branch first checks the network and stops with a
				// toast when it is offline.
				if (!App.getInstance().isNetworkConnected()) {
					Common.shortToast(R.string.network_unstable_try_later);
					break;
				}
				if (!App.getInstance().isLoggedIn()) {
					Common.shortToast(R.string.activate_login_first);
				} else {
					paidWhileLoggedIn = true;
					confirmMmPurchase();
				}
				break;
			case 5:
				if (!App.getInstance().isNetworkConnected()) {
					Common.shortToast(R.string.network_unstable_try_later);
					break;
				}
				if (!App.getInstance().isLoggedIn()) {
					Common.shortToast(R.string.activate_login_first);
				} else {
					paidWhileLoggedIn = true;
					startAliPurchase();
				}
				break;
			case 6:
				if (!App.getInstance().isNetworkConnected()) {
					Common.shortToast(R.string.network_unstable_try_later);
					break;
				}
				paidWhileLoggedIn = false;
				confirmMmPurchase();
				break;
			case 7:
				if (!App.getInstance().isNetworkConnected()) {
					Common.shortToast(R.string.network_unstable_try_later);
					break;
				}
				paidWhileLoggedIn = false;
				startAliPurchase();
				break;
			case 8:
				if (!App.getInstance().isNetworkConnected()) {
					Common.shortToast(R.string.network_unstable_try_later);
					break;
				}
				// Activates by device with no login check.
				new ActivateTask(this)
						.execute();
				break;
			case 9:
				if (!App.getInstance().isNetworkConnected()) {
					Common.shortToast(R.string.network_unstable_try_later);
					break;
				}
				if (!App.getInstance().isLoggedIn()) {
					Common.shortToast(R.string.activate_login_first);
				} else {
					new BindTask(this)
							.execute();
				}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((PanelActivity) getSherlockActivity()).setCurrentFragment(this);
		rootView = inflater.inflate(R.layout.purchase, null);
		actionBarHelper = new ActionBarHelper();
		actionBarHelper.showTitleRes(getActivity(), R.string.purchase);
		titleView = (TextView) rootView.findViewById(R.id.txt_purchase_title);
		firstLineView = (TextView) rootView.findViewById(R.id.txt_purchase_first);
		secondLineView = (TextView) rootView.findViewById(R.id.txt_purchase_second);
		thirdLineView = (TextView) rootView.findViewById(R.id.txt_purchase_third);
		actionButton = (Button) rootView.findViewById(R.id.btn_purchase_action);
		secondaryView = (TextView) rootView.findViewById(R.id.txt_purchase_secondary);
		deviceInfoView = (TextView) rootView.findViewById(R.id.txt_purchase_deviceInfo);
		secondaryLayout = rootView.findViewById(R.id.lnr_purchase_secondary);
		payLayout = rootView.findViewById(R.id.lnr_purchase_pay);
		aliButton = (Button) rootView.findViewById(R.id.btn_purchase_ali);
		mmButton = (Button) rootView.findViewById(R.id.btn_purchase_mm);

		mmButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		aliButton.setOnClickListener(this);

		//MM payment dialog
		activatingDialog = new ProgressDialog(getActivity());
		activatingDialog.setMessage(getString(R.string.activating));
		activatingDialog.setCanceledOnTouchOutside(false);
		activatingDialog.setCancelable(false);

		// The starting panel is chosen with the same priority onActivityResult uses, except that
		// intro is the fallback.
		if (App.getInstance().isVipBound()) {
			showContactPanel();
		} else if (App.getInstance().isActivatedUnbound()) {
			showBindPanel();
		} else {
			showIntroPanel();
		}

		//MM payment is hidden
		rootView.findViewById(R.id.txt_purchase_mm_desc).setVisibility(View.GONE);
		mmButton.setVisibility(View.GONE);
		// The device info text is filled for every panel, though only the pro panel makes it
		// visible.
		deviceInfoView.setText(buildDeviceInfo());

		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing open dialogs here avoids leaving them attached to a finished activity.
		if (activatingDialog != null && activatingDialog.isShowing()) {
			activatingDialog.dismiss();
		}
		try {
			// serverDialog is null unless an Ali purchase has started; the exception this causes
			// is ignored.
			serverDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		actionBarHelper.removeTitle();
	}

	@Override
	public boolean onLongClick(View v) {

		// Uses the older android.text.ClipboardManager. Returning false leaves the long-click
		// event unconsumed.
		if (v == deviceInfoView) {
			// Gets a handle to the clipboard service.
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
					Context.CLIPBOARD_SERVICE);
			// Copy the device info.
			clipboard.setText(deviceInfoView.getText().toString());
			Common.shortToast(R.string.purchase_copied);
		}
		return false;
	}
}
