/*
 * Main-thread dispatcher for the card-processing screen. Worker threads, the recognition receiver
 * and the crop animation send numbered messages here, and each case updates the activity's views
 * and flags. Parsing needs both recognition success and the end of the progress animation, and
 * engineReady joins the two whichever arrives first. The end message then picks one of three
 * exits: parse results, hand the saved card to SendToWxActivity, or show the manual action
 * buttons.
 */
package com.selnoren.scanner.carddeal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.mpdesigner.android.R;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.wxapi.SendToWxActivity;

import java.sql.Date;
import java.text.MessageFormat;

class CardDealHandler extends Handler {
	final static int MSG_RECOG_SUC = 101;
	final static int MSG_RECOG_FAIL = 102;
	final static int MSG_CORNERS_FAIL = 103;
	final static int MSG_CORNERS_SUC = 104;
	final static int MSG_ANIMA_CROP = 105;
	final static int MSG_ANIMA_MARK = 106;
	final static int MSG_ANIMA_END = 107;
	final static int MSG_INIT_ENG_FAIL = 108;

	final CardDealActivity activity;

	CardDealHandler(CardDealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent;
		switch (msg.what) {
			case MSG_RECOG_SUC:
				L.d("CardDealActivity", "MSG_RECOG_SUC");
				// The first of the two arrivals only sets engineReady, and the second parses,
				// whether it comes here or in MSG_ANIMA_END. Example: the animation ends first and
				// sets the flag, then recognition succeeds and parses.
				if (!activity.engineReady) {
					activity.engineReady = true;
				} else {
					activity.parseRecogResult();
				}
				break;
			case MSG_RECOG_FAIL:
				L.d("CardDealActivity", "MSG_RECOG_FAIL");
				activity.canGoBack = true;
				activity.showCapPicFailReason();
				break;
			case MSG_CORNERS_FAIL:
				L.d("CardDealActivity", "MSG_CORNERS_FAIL");
				activity.animImage.setImageBitmap(activity.bitmap);
				activity.progressMaxHeight = activity.animImage.getHeight();

				// OCR is started only for captured images, so without a capture there is nothing
				// to wait for and the flow jumps straight to MSG_ANIMA_END.
				if (!activity.fromCapture)
					activity.uiHandler.sendEmptyMessage(MSG_ANIMA_END);
				else
					activity.driveProgressBar();
				break;
			case MSG_CORNERS_SUC:
				L.d("CardDealActivity", "MSG_CORNERS_SUC");
				activity.findViewById(R.id.rel_deal_bottom).setVisibility(View.VISIBLE);
				break;
			case MSG_ANIMA_CROP:
				L.d("CardDealActivity", "MSG_ANIMA_CROP");
				activity.animImage.startAnimation(activity.animSet);
				activity.animLayout.startAnimation(activity.scaleAnim);
				break;
			case MSG_ANIMA_MARK:
				L.d("CardDealActivity", "MSG_ANIMA_MARK: " + msg.arg1);

				activity.updateProgress(msg.arg1);
				// An arg1 of 0 comes from the first message ProgressDriverThread sends, so the
				// mark overlay appears once, when progress starts.
				if (msg.arg1 == 0) {
					L.d("CardDealActivity", "MSG_ANIMA_MARK********setVisibility(View.VISIBLE)");
					activity.markImage.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_ANIMA_END:
				L.d("CardDealActivity", "MSG_ANIMA_END: ");

				if (activity.fromCapture) {
					activity.updateProgress(100);
					activity.markImage.setVisibility(View.GONE);
					if (!activity.engineReady) {
						activity.engineReady = true;
					} else {
						activity.parseRecogResult();
					}
				} else if (activity.flagAction == 7) {
					// 保存处理后的名片图片并发送到微信
					String currentTime = MessageFormat.format("{0,date,yyyy-MM-dd-HH-mm-ss-SSS}",
							new Date(System.currentTimeMillis()));
					// Names carry millisecond precision, so two saves within one second still
					// differ. The saved path travels to SendToWxActivity in the activity's own
					// intent before this screen finishes.
					String fileName = currentTime + ".jpg";
					String savePath = activity.saveEnhancedCard(StoragePaths.wxPicDir, fileName, 0);
					intent = activity.getIntent();
					intent.putExtra("wx_pic_path", savePath);
					intent.setClass(activity, SendToWxActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// Otherwise the user finishes by hand. completeButton is bound to
					// btn_deal_cancel and actionButton to btn_deal_complete, and all three buttons
					// route clicks to the activity.
					activity.canGoBack = true;
					activity.completeButton = (Button) activity.findViewById(R.id.btn_deal_cancel);
					activity.actionButton = (Button) activity.findViewById(R.id.btn_deal_complete);
					activity.retryButton = (Button) activity.findViewById(R.id.btn_deal_retry);
					activity.findViewById(R.id.lnr_deal_bottom).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.rel_deal_bottom).setVisibility(View.GONE);
					activity.completeButton.setOnClickListener(activity);
					activity.actionButton.setOnClickListener(activity);
					activity.retryButton.setOnClickListener(activity);
				}
				break;
			case MSG_INIT_ENG_FAIL:
				// Engine init failure ends the screen: a short toast, then finish.
				Common.shortToast(R.string.pa_initeng_fail);
				activity.finish();
				break;
		}
	}
}
