/*
 * Receives purchase results for the fragment through the payment SDK's callback interface, where
 * only b(int, HashMap) acts. Codes 102 and 104 continue only when the result map holds a non-empty
 * OrderId. A BindTask then runs if the user paid while logged in, otherwise an ActivateTask. Every
 * other outcome goes to onMmPayFailed with the code.
 */
package com.selnoren.scanner.payment;

import android.text.TextUtils;

import java.util.HashMap;

import mm.purchasesdk.a_2;

class PurchaseCallback implements a_2 {
    final PurchaseFragment fragment;
    PurchaseCallback(PurchaseFragment fragment){
        this.fragment=fragment;
    }

	@Override
	public void a() {
	}

	@Override
	public void a(int arg0) {
	}

	@Override
	public void a(int arg0, HashMap arg1) {
	}

	@Override
	public void b() {
	}

	@Override
	public void b(int purchaseResCode, HashMap purchaseResult) {
		if ((purchaseResCode == 102)
				|| (purchaseResCode == 104)) {
			if (purchaseResult == null) {
				fragment.onMmPayFailed(purchaseResCode);
				return;
			}
			String orderId = (String) purchaseResult
					.get("OrderId");
			if (orderId == null) {
				fragment.onMmPayFailed(purchaseResCode);
				return;
			}
			if (TextUtils.isEmpty(orderId)) {
				fragment.onMmPayFailed(purchaseResCode);
				return;
			}
			
			if(fragment.paidWhileLoggedIn){
				// bind after purchase
				(new BindTask(fragment)).execute();
			}else{
				// activate after purchase
				(new ActivateTask(fragment)).execute();
			}
		} else {
			fragment.onMmPayFailed(purchaseResCode);
		}
	}
}
