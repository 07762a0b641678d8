/*
 * Handles the server's reply to an Alipay order request. The returned trade content and signature
 * are joined into an order string and passed to MobileSecurePayer, which reports to the fragment's
 * resultHandler. The server dialog is dismissed, and a "paying" progress dialog replaces it while
 * the payer runs.
 */
package com.selnoren.scanner.payment;

import com.alipay.BaseHelper;
import com.alipay.KokPay;
import com.alipay.MobileSecurePayer;
import com.mpdesigner.android.R;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.L;

import java.lang.reflect.Type;
import java.net.URLEncoder;

class AlipayCallback extends com.async.http.client.GsonResponseHandler<KokPay.Trade> {
	final PurchaseFragment fragment;

	AlipayCallback(PurchaseFragment fragment, Type type) {
		super(type);
		this.fragment = fragment;
	}

	@Override
	public void onFinish() {
		fragment.dismissServerDialog();
	}

	@Override
	public void onGsonSuccess(int arg0, KokPay.Trade trade) {
		fragment.dismissServerDialog();
		// Any exception in this block, such as a null trade or signature, ends in the
		// remote-call-failed toast.
		try {
			String content = trade.content;
			String mSign = trade.sign;
			L.i("ALIPAY", mSign);
			mSign = URLEncoder.encode(mSign, "UTF-8");
			final String orderInfo = content + "&sign=" + "\"" + mSign + "\""
					+ "&sign_type=\"RSA\"";
			// start the pay.
			MobileSecurePayer msp = new MobileSecurePayer();
			boolean bRet = msp.pay(orderInfo, fragment.resultHandler,
					1, fragment.getActivity());
			// The paying dialog appears only when the payer accepted the order.
			if (bRet) {
				fragment.dismissServerDialog();
				fragment.serverDialog = BaseHelper.showProgress(
						fragment.getActivity(), null,
						fragment.getString(R.string.paying), false, true);
			}
		} catch (Exception e) {
			Common.shortToast(R.string.remote_call_failed);
		}
	}

	@Override
	public void onFailure(Throwable arg0, String arg1) {
		L.e("ALIPAY", "__some thing error");
		fragment.dismissServerDialog();

		Common.shortToast(R.string.remote_call_failed);
		super.onFailure(arg0, arg1);
	}

}
