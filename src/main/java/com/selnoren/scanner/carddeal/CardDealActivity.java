/*
 * Shows a captured or chosen business-card image, animates its straightening and enhancement, and
 * forwards the recognised contact to the next screen. onCreate loads the bitmap from the intent's
 * "card_path" file or, when that is empty, from bytes in PendingDataHolder, then sizes the image
 * view and starts CardDealTaskThread. When it is opened from capture (intent_flag_action 0), it
 * also registers for the "scanner.action.ocr_result" broadcast that OCRService sends. Helper
 * classes such as CardDealHandler, EnhanceThread, CropAnimationListener and PixelApplier receive
 * this activity and share its package-private fields, above all bitmap. enhance sleeps between
 * frames and posts its last step with runOnUiThread, so it runs off the UI thread; closeEngines
 * releases the engine and bitmap on destroy or failure.
 */
package com.selnoren.scanner.carddeal;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.CameraParams;
import com.selnoren.scanner.PendingDataHolder;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.cardaudit.CardAuditActivity;
import com.selnoren.scanner.cardcapture.PreviewActivity;
import com.selnoren.scanner.cardcase.ContactDetailActivity;
import com.selnoren.scanner.engine.RecogEngine;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.ContactData;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.FileHelper;
import com.selnoren.scanner.util.ImageTool;
import com.selnoren.scanner.util.JsonTool;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.widget.DialogHelper;
import com.selnoren.scanner.wxapi.SendToWxActivity;

import java.util.concurrent.CountDownLatch;

public class CardDealActivity extends SherlockActivity implements View.OnClickListener { 
	private static final String TAG = "CardDealActivity";
	
	/**
	 * Launch mode from the "intent_flag_action" extra: 0 means opened from capture, while 7 and 8
	 * choose where navigateBack goes.
	 */
	int flagAction;
	
	/**
	 * Milliseconds enhance sleeps between reveal steps; computeShowProgress changes it, and
	 * onCreate sets 10 when the screen is not opened from capture.
	 */
	int frameDelay = 32;
	/**
	 * Pixel height over which updateProgress moves markImage; percentages map onto it linearly.
	 */
	int progressMaxHeight;
	/**
	 * Working card image shared with worker threads; closeEngines recycles it and sets it to null.
	 */
	Bitmap bitmap = null;
	ProgressBar progressBar;
	Button actionButton, retryButton, completeButton;
	private Button backButton, editButton, reshootButton;
	ImageView animImage, markImage, clearImage;
	AnimationSet animSet;
	Animation scaleAnim;
	RelativeLayout animLayout;
	TextView stepText;
	/**
	 * Each holds eight floats as x,y pairs for four corners; srcCorners is in bitmap pixels and
	 * cropBitmap scales it to view size, while cardCorners is forwarded to CardAuditActivity when
	 * set.
	 */
	float[] srcCorners, cardCorners;
	RecogEngine recogEngine;
	
	private AlertDialog failDialog;
	/**
	 * enhancing gates the reveal loop in enhance, which stops at its next check once the flag is
	 * false; onBackPressed does nothing until canGoBack is true.
	 */
	boolean engineReady, fromCapture, canGoBack = false, enhancing = true;

	/**
	 * Registered in onCreate only when fromCapture, so onDestroy unregisters under the same
	 * condition.
	 */
	private BroadcastReceiver resultReceiver = new RecogResultReceiver(this);
 	final Handler uiHandler = new CardDealHandler(this);
	

	/**
	 * Advances the shown percentage sp by one frame and tunes frameDelay, given engine progress
	 * ep. Outside capture it adds one per call. From capture it counts up by one below 25, then
	 * catches up to ep by up to three per step at 32 ms, and once ahead it slows as the lead or =
	 * sp - ep grows: sp 50 and ep 26 give or 24, sp 51 and a delay of 64 << 2 = 256 ms. At 85 or
	 * more it stops advancing and only waits, with the shift capped at 7.
	 */
	final int computeShowProgress(int sp, final int ep) {
		if (!fromCapture) {
			sp++;
		} else {
			if (sp < 25) {
				L.d(TAG, "getShowPro:" + sp + "," + ep + "@" + frameDelay);
				sp++;
			} else if (sp < ep) {
				sp = Math.min(ep, sp + 3);
				frameDelay = 32;
				L.i(TAG, "getShowPro:" + sp + "," + ep + "@" + frameDelay);
			} else {
				final int or = sp - ep;
				if (sp < 60) {
					sp++;
					frameDelay = 64 << (or / 12);
				} else if (sp < 85) {
					sp++;
					frameDelay = 64 << (or / 6);
				} else {
					frameDelay = 64 << Math.min(or / 3, 7);
				}
				// The middle band can reach 64 << 14, about a million ms, so every wait is bounded
				// at 5000 ms.
				frameDelay = Math.min(frameDelay, 5000);
				L.v(TAG, "getShowPro:" + sp + "," + ep + "@" + frameDelay);
			}
		}
		return sp;
	}
	
	
	/**
	 * Writes bitmap as a 960x576 image under dir/name at quality 100 and returns FileHelper's
	 * path, or null when the SD card is unavailable or bitmap is missing or recycled. Any other
	 * size, or any positive angle, draws into a new bitmap: only 180 and 270 rotate about the
	 * source centre, then a scale fits the result, for example 1280x768 scaled by 0.75 on both
	 * axes.
	 */
	final String saveEnhancedCard(String dir, String name, int angle) {
		// 如果sdcard不可用，直接返回null
		if (!Env.isSdCardAvailable()) {
			Common.shortToast(R.string.sdcard_is_not_available);
			return null;
		}
		
		L.d(TAG, "saveEnhancedCard");
		String recogPath = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			Bitmap realBitmap = bitmap;
			final Matrix matrix = new Matrix();
			final Canvas canvas = new Canvas();
			canvas.setMatrix(matrix);

			if (angle > 0
					|| bitmap.getHeight() != 576
					|| bitmap.getWidth() != 960) {
				realBitmap = Bitmap.createBitmap(960,
												 576, Bitmap.Config.ARGB_8888);
				canvas.setBitmap(realBitmap);

				if (270 == angle || 180 == angle) {
					L.d(TAG, "rotateDegree: " + angle);
					matrix.postRotate(angle, bitmap.getWidth()/2, bitmap.getHeight()/2);
				}
				if (bitmap.getHeight() != 576
						|| bitmap.getWidth() != 960) {
					matrix.postScale(960f / bitmap.getWidth(),
									 576f / bitmap.getHeight());
				}

				canvas.drawBitmap(bitmap, matrix, null);
			}
			recogPath = FileHelper.saveFile(realBitmap, dir, name, 100);
			L.d(TAG, "saveEnhancedCard after save Bitmap: " + recogPath);
			// Only the temporary copy is recycled; bitmap itself stays on screen and is used by
			// later saves.
			if (realBitmap != bitmap) {
				realBitmap.recycle();
			}
		}
		
		return recogPath;
	}
	

	/**
	 * Moves markImage's top edge down by percent of progressMaxHeight, clamped at 100%, while
	 * centerMargin keeps that band centred in animImage; a height of 400 at 25% gives a top margin
	 * of 100 plus centerMargin.
	 */
	void updateProgress(final int percent) {
		int top = Math.min(progressMaxHeight * percent / 100, progressMaxHeight);
		final int centerMargin = (animImage.getHeight() - progressMaxHeight) / 2;
		L.d(TAG, "updateProgress: " + percent + "--" + top + "--" + centerMargin);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, top + centerMargin, 0, centerMargin);
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_animation_layout);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_animation_layout);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.img_animation_layout);
		markImage.setLayoutParams(layoutParams);
	}
	
	/**
	 * Decodes a chosen file into bitmap and leaves it null on an empty path or a failed decode, so
	 * onCreate can report the failure. An image taller than wide, judged from the options' out
	 * dimensions before decoding, is turned 90 degrees so the card lies landscape.
	 */
	private void decodeSelectPic(final String path) {
		L.d(TAG, "decodeSelectPic ==> " + path);
		if (TextUtils.isEmpty(path)) {
			return;
		}
		
		final BitmapFactory.Options opts = ImageTool.getDecodeOpts(960, 576, path);
		boolean rotated = opts.outHeight > opts.outWidth;
		bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return;
		}
		L.d(TAG, "mBitmap: " + bitmap.getWidth() + " " + bitmap.getHeight());
		if (rotated) {
			final Bitmap tempBitmap = ImageTool.rotate(bitmap, 90);
			// ImageTool.rotate may return the same object, and recycling it then would destroy the
			// image still in use.
			if (tempBitmap != bitmap) {
				bitmap.recycle();
				bitmap = tempBitmap;
			}
			L.i(TAG, "rotate: " + bitmap.getWidth() + " " + bitmap.getHeight());
		}
	}

	/**
	 * 对卡片进行裁剪定位，通过坐标变换得到目标坐标
	 */
	private void cropBitmap(final CountDownLatch cdl) {
		// Builds a perspective matrix that maps the detected corners, scaled from bitmap pixels to
		// view size, onto the whole view, so the card appears to straighten and fill animImage.
		// srcCorners must hold four corners in the same order as dstPoints: top-left, top-right,
		// bottom-right, bottom-left.
		final int srcHeight = bitmap.getHeight();
		final int srcWidth = bitmap.getWidth();
		final float dstHeight = animImage.getHeight();
		final float dstWidth = animImage.getWidth();
		// The height of a card with a 0.6 aspect at the bitmap's width (960 gives 576), passed to
		// CropAnimationListener with the latch.
		final int distLength =(int) ((srcWidth*0.6f));
		L.i(TAG, "dstHeight="+distLength+", "+srcHeight+","+srcWidth);
		final Matrix matrix = new Matrix();
	
		float[] dstPoints = { 0, 0, dstWidth, 0, dstWidth, dstHeight, 0, dstHeight };
		final float scaleY = dstHeight / srcHeight;
		final float scaleX = dstWidth / srcWidth;
		float[] srcPoints = { srcCorners[0] * scaleX, srcCorners[1] * scaleY,
				srcCorners[2] * scaleX, srcCorners[3] * scaleY,
				srcCorners[4] * scaleX, srcCorners[5] * scaleY,
				srcCorners[6] * scaleX, srcCorners[7] * scaleY };
		//设置点与点之前一一对应的关系
		matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
		final MatrixInterpolateAnimation matrixAnim = new MatrixInterpolateAnimation(matrix);
		scaleAnim = new ScaleAnimation(1f, 1f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, .5f,
								   Animation.RELATIVE_TO_SELF, .5f);
		scaleAnim.setDuration(1000);
		scaleAnim.setFillAfter(true);
		
		animSet = new AnimationSet(true);
		animSet.addAnimation(matrixAnim);
		animSet.setDuration(1000);
		animSet.setFillAfter(true);
		animSet.setAnimationListener(new CropAnimationListener(this, distLength, cdl));
		
		// Nothing is started here; message 105 is sent only after animSet is fully built.
		uiHandler.sendEmptyMessage(105);
		L.d(TAG, "cropBitmap finished!!!");
	}

	/**
	 * Reveals the enhanced pixels into bitmap from the top down while the progress bar advances,
	 * then hands the full data to PixelApplier on the UI thread and sends message 107. An earlier
	 * bitmap kept in animImage's tag is recycled unless it is the current one.
	 */
	void enhance(final int[] EnhanceData) {
		L.v(TAG, "enhance");
		//对上次recycle的图像进行处理
		if (animImage.getTag() instanceof Bitmap) {
			final Bitmap lastBitmap = (Bitmap) animImage.getTag();
			if (lastBitmap != bitmap && !lastBitmap.isRecycled()) {
				L.d(TAG, "recycled in enhance!!!");
				lastBitmap.recycle();
			}
			animImage.setTag(null);
		}
		if (EnhanceData != null && bitmap != null && !bitmap.isRecycled()) {
			L.v(TAG, "enhance " + EnhanceData.length);
			// Rows to reveal are limited by both the bitmap height and the whole rows in the data:
			// width 960 with 960*576 ints gives 576.
			final int showHeight = Math.min(bitmap.getHeight(), EnhanceData.length / bitmap.getWidth());
			int showProgress = 0, progress;

			try {
				for (int showedHeight = 0; showedHeight < showHeight && enhancing;) {
					progress = computeShowProgress(showProgress, recogEngine.fetchProgress());
					// 进度条变化
					progressBar.incrementProgressBy(progress - showProgress);
					showProgress = progress;
					// Converts percent to rows: 50% of 576 copies the first 288 rows of
					// EnhanceData.
					showedHeight = showHeight * showProgress / 100;
					if (enhancing) {
						bitmap.setPixels(EnhanceData, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), showedHeight);
						//进行处理的是解析的片段结果
						clearImage.postInvalidate();
					}
					// An interrupt ends the loop silently and falls through to PixelApplier and
					// message 107, as normal completion does.
					Thread.sleep(frameDelay);
				}
			} catch (InterruptedException e) {
			}
		}
		// Both steps run even when EnhanceData is null or the loop stopped early.
		runOnUiThread(new PixelApplier(this, EnhanceData));
		Message.obtain(uiHandler, 107).sendToTarget();
	}

	/** 初始化图像识别引擎 */
	final boolean initRecogEngine() {
		// Passes the session's preview and capture sizes, or all zeros when there is no session,
		// and returns init2's result.
		final CameraParams cameraParams = App.getInstance().getUserSession();
		if (cameraParams != null) {
			return this.recogEngine.init2(cameraParams.getPreviewSize().width,
										  cameraParams.getPreviewSize().height, cameraParams.getCaptureSize().width, cameraParams.getCaptureSize().height);
		} else {
			return this.recogEngine.init2(0, 0, 0, 0);
		}
	}

	final void startCropAndAnimate() {
		// A single count-one latch goes to EnhanceThread and, through cropBitmap, to
		// CropAnimationListener; the thread starts before the animation is built.
		final CountDownLatch cdl = new CountDownLatch(1);
		new EnhanceThread(this,cdl).start();
		cropBitmap(cdl);	
	}

	private void closeEngines() {
		if (recogEngine != null) {
			L.d(TAG, "closeEngines");
			recogEngine.release2();
		}

		// The views drop the bitmap before it is recycled below, so they do not draw a recycled
		// bitmap.
		if (animImage != null) {
			animImage.setImageBitmap(null);
		}

		if (markImage != null) {
			clearImage.setImageBitmap(null);
		}
		
		recycledBitmap(bitmap);
		bitmap = null;
	}
	
	private void recycledBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * Leaves bitmap null when there are no pending bytes or decoding fails.
	 */
	private void loadCardBitmap() {
		final byte[] picData = PendingDataHolder.getInstance().getPendingBytes();
		if (picData != null && picData.length != 0) {
			final BitmapFactory.Options opts = ImageTool.getDecodeOpts(960, 576, picData);
			bitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length, opts);
		}
	}

	final void showCapPicFailReason() {
		L.d(TAG, "showCapPicFailReason");
		// The engine and bitmap are released before the fail dialog is built; its three buttons
		// route to onClick, and cancelling goes to CancelListener.
		closeEngines();

		failDialog = DialogHelper.createFullScreenDialogFromLayout(this, R.layout.cap_method);
		backButton = (Button) failDialog.findViewById(R.id.presentation_back);
		reshootButton = (Button) failDialog.findViewById(R.id.presentation_reshoot);
		editButton = (Button) failDialog.findViewById(R.id.btn_carddeal_fail_edit);
		backButton.setOnClickListener(this);
		reshootButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		failDialog.setOnCancelListener(new CancelListener(this));
	}

	final void driveProgressBar() {
		L.v(TAG, "driveProgressBar");
		new ProgressDriverThread(this).start();
	}

	final void toPreview() {
		// Reuses the launching intent with its extras, minus "pic_path", and closes this screen.
		final Intent intent = getIntent();
		intent.setClass(this, PreviewActivity.class);
		intent.removeExtra("pic_path");
		startActivity(intent);
		finish();
	}
	
	private void navigateBack() {
		final Intent intent;
		// 7 reopens SendToWxActivity and 8 reopens ContactDetailActivity, each with a copy of the
		// launching intent; any other value only finishes.
		switch (flagAction) {
			case 7:
				intent = new Intent(getIntent());
				intent.setClass(this, SendToWxActivity.class);
				startActivity(intent);
				break;
			case 8:
				intent = new Intent(getIntent());
				intent.setClass(this, ContactDetailActivity.class);
				startActivity(intent);
				break;
				
			default:
				break;
		}

		finish();
	}

	/**
	 * Parses the engine's JSON result together with its reference raw images. A null ContactData
	 * sends message 102, otherwise the contact is parked in PendingDataHolder before
	 * CardAuditActivity opens.
	 */
	final void parseRecogResult() {
		String result = recogEngine.fetchResult();
		L.d(TAG, "recogResult " + result);
		L.d(TAG, "recog_engine_succeeded before PARSE");
		final ContactData contactData =
				JsonTool.parseRecogResult(result, recogEngine.fetchRefeRawImages());
		L.d(TAG, "recog_engine_succeeded after PARSE");
		if (contactData == null) {
			//解析失败信息
			uiHandler.sendEmptyMessage(102);
		} else {
			PendingDataHolder.getInstance().setPendingContact(contactData);
			this.startAuditCard();
		}
	}
	
	private void startAuditCard() {
		L.d(TAG, "startAuditCard:");
		Intent intent = getIntent();
		intent.setClass(this, CardAuditActivity.class);
		
		if (cardCorners != null) {
			intent.putExtra("card_corners", cardCorners);
		}
		// Saved with the engine's rotation; the path is null when the SD card is missing, and the
		// extra is still set.
		final String path = saveEnhancedCard(StoragePaths.picDir, ".temp_pic", this.recogEngine.getRotateDegree());
		L.d(TAG, "path=="+path);
		intent.putExtra("temp_pic_path", path);
		startActivity(intent);
		Common.shortToast(R.string.recog_suc);
		if (!Env.isSdCardAvailable()) {
			Common.shortToast(R.string.sdcard_is_not_available);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		L.d(TAG, "onBackPressed:" + canGoBack);
		if (canGoBack) {
			navigateBack();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
			// Recycles bitmap, opens PreviewActivity through toPreview, then closes the dialog.
			case R.id.presentation_reshoot:
				L.d(TAG, "presentation_reshoot");
				recycledBitmap(bitmap);
				finish();
				toPreview();
				failDialog.dismiss();
				break;

			case R.id.presentation_back:
				failDialog.dismiss();
				finish();
				break;

			case R.id.btn_carddeal_fail_edit:
				intent = new Intent(this, NewContactEditActivity.class);
				intent.putExtra("intent_flag_action", 13);
				startActivity(intent);
				finish();
				break;

			case R.id.btn_deal_complete:
				// Saved unrotated under the name in "card_name_current", then opened in
				// ContactDetailActivity with that path.
				final String name = getIntent().getStringExtra("card_name_current");
				final String recogPath = saveEnhancedCard(StoragePaths.picDir, name, 0);
				L.d(TAG, "btn_deal_complete: " + recogPath);
				intent = new Intent(getIntent());
				intent.setClass(this, ContactDetailActivity.class);
				intent.putExtra("detail_host_page", 0);
				intent.putExtra("card_path", recogPath);
				startActivity(intent);
				finish();
				break;
				
			case R.id.btn_deal_retry:
				intent = new Intent(getIntent());
				intent.setClass(this, PreviewActivity.class);
				startActivity(intent);
				finish();
				break;
				
			case R.id.btn_deal_cancel:
				navigateBack();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setTheme(R.style.Theme_Sherlock_NoActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_deal);
		L.startRecord();
		final String picPath = getIntent().getStringExtra("card_path");
		flagAction = getIntent().getIntExtra("intent_flag_action", 0);
		// A missing extra also reads as 0, so it counts as opened from capture.
		fromCapture = flagAction == 0;
		L.d(TAG, "------ onCreate ------" + picPath);
		
		if (TextUtils.isEmpty(picPath)) {
			loadCardBitmap();
		} else {
			final String decodeBitmapPath = Uri.decode(picPath);
			// The decoded path replaces the extra, so later screens that reuse this intent see it.
			getIntent().putExtra("card_path", decodeBitmapPath);
			decodeSelectPic(decodeBitmapPath);
		}
		
		L.d(TAG, "------ onCreate after get img:");
		// data == null is not allowed
		if (bitmap == null) {
			Common.longToast(R.string.read_picture_fail);
			L.d(TAG, "displayBm == null");
			// navigateBack finishes the activity; the pending bytes and contact are cleared so
			// nothing stale is reused.
			navigateBack();
			PendingDataHolder.getInstance().clearPendingBytes();
			PendingDataHolder.getInstance().clearPendingContact();
		} else {
			recogEngine = RecogEngine.getInstance();
			
			final int imgWidth = bitmap.getWidth();
			final int imgHeight = bitmap.getHeight();
			L.d(TAG, "getBitmap:" + imgHeight + "," + imgWidth);
			
			// A card flatter than 0.6 height to width (the 576/960 ratio) is stretched vertically
			// to that ratio: 1000x500 becomes 1000x600.
			if (0.6f * imgWidth > imgHeight) {
				Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, (int) (0.6f * imgWidth), false);
				L.d(TAG, "createScaledBitmap:" + tempBitmap.getHeight()+"," + tempBitmap.getWidth());
				if (tempBitmap != bitmap) {
					bitmap.recycle();
					bitmap = tempBitmap;
				}
			}
			
			animImage = (ImageView) findViewById(R.id.img_animation);
			markImage = (ImageView) findViewById(R.id.card_deal_view_mark);
			progressBar = (ProgressBar) findViewById(R.id.progbar_deal);
			stepText = (TextView) findViewById(R.id.txt_deal_step);
			animLayout = (RelativeLayout) findViewById(R.id.img_animation_layout);
			clearImage = (ImageView) findViewById(R.id.clear_img);

			if (fromCapture) {
				IntentFilter resultFilter = new IntentFilter("scanner.action.ocr_result");
				registerReceiver(resultReceiver, resultFilter);
			} else {
				// computeShowProgress ignores engine progress outside capture, so reveal frames
				// here use a fixed 10 ms.
				frameDelay = 10;
			}
			
			// The view height keeps the image's aspect across the screen's short side: 720 and a
			// 960x576 image give 432.
			int height = App.screenShortSide * bitmap.getHeight() / bitmap.getWidth();
			
			//设置播放动画的界面
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			animImage.setLayoutParams(layoutParams);
			
			animImage.setImageBitmap(bitmap);
			//启动多线程
			new CardDealTaskThread(this).start();
			L.d(TAG, "------ onCreate after set contentview");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.d(TAG, "---- onDestroy ----");
		closeEngines();

		if (fromCapture) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that case is only logged.
			try {
				unregisterReceiver(resultReceiver);
			} catch (IllegalArgumentException e) {
				L.e(TAG, e.toString());
				// Receiver not registered
			}
		}
	}
}
