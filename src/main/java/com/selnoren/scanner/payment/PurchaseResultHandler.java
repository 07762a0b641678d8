/*
 * Handles payment results for PurchaseFragment; only messages with what equal to 1 are acted on.
 * It dismisses the server dialog and checks the result's signature with ResultChecker. It then
 * extracts the resultStatus value and on "9000" runs BindTask or ActivateTask according to
 * paidWhileLoggedIn. Any other status is shown as a failure, and an error while processing shows
 * the raw result text.
 */
package com.selnoren.scanner.payment;

import android.os.Handler;
import android.os.Message;

import com.alipay.BaseHelper;
import com.alipay.ResultChecker;
import com.mpdesigner.android.R;
import com.selnoren.scanner.util.L;

class PurchaseResultHandler extends Handler
{
	
	final PurchaseFragment fragment;

	PurchaseResultHandler (PurchaseFragment purchaseFragment) {
		fragment = purchaseFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			String strRet = (String) msg.obj;
			L.e("PurchaseActivity", strRet);
			switch (msg.what) {
				case 1:
					fragment.dismissServerDialog();
					try {
						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(fragment.getActivity(), fragment.getString(R.string.hint), fragment.getResources()
									.getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
						} else {// 验签成功。验签成功后再判断交易状态码
							// For "resultStatus={9000};memo={}", startFrom is 0 plus the 14
							// characters of "resultStatus={", and endTo is 18, so the substring is
							// "9000". If either marker is missing, substring throws, and the catch
							// below shows the raw text.
							String payResultStatus = "resultStatus={";
							int startFrom = strRet.indexOf("resultStatus=");
							startFrom += payResultStatus.length();
							int endTo = strRet.indexOf("};memo=");
							payResultStatus = strRet.substring(startFrom, endTo);
							L.d("PurchaseActivity", "test-----");
							if (payResultStatus.equals("9000")) {
								BaseHelper.showDialog(fragment.getActivity(), fragment.getString(R.string.hint), fragment.getString(R.string.pay_suc), R.drawable.ali_infoicon);
								// A payment started from a login-required button is bound to the
								// account; otherwise the device is activated.
								if (fragment.paidWhileLoggedIn) {
									new BindTask(fragment).execute();
								} else {
									new ActivateTask(fragment).execute();
								}
							} else {
								// 判断resultStatus 为非"9000"则代表可能支付失败
								BaseHelper.showDialog(fragment.getActivity(), fragment.getString(R.string.hint), fragment.getString(R.string.pay_fail) + payResultStatus, R.drawable.ali_infoicon);
							}
						}

					} catch (Exception e) {
						BaseHelper.showDialog(fragment.getActivity(), fragment.getString(R.string.hint), strRet, R.drawable.ali_infoicon);
					}
					break;
			}
		} catch (Exception e) {
		}
	}

};
