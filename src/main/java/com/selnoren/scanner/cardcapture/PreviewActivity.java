/*
 * Runs the card capture screen. onResume builds a CameraManager for the computed preview area and
 * opens it once the preview surface exists, either at once or from surfaceCreated; onPause
 * destroys the PreviewEngine instance, stops the handler, closes the camera and resets capture
 * state. Detection results reach onPreviewResult, which records them in CardDetector and may send
 * PreviewActivityHandler take_picture or preview_pic_notok. camera, previewHandler and
 * previewSurface are shared with this package's listener classes, and CrashHandler is installed as
 * the default exception handler in onCreate.
 */
package com.selnoren.scanner.cardcapture;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.BaseActivity;
import com.selnoren.scanner.animationbutton.AnimationButton;
import com.selnoren.scanner.animationbutton.AnimationButtonMenu;
import com.selnoren.scanner.camera.CameraManager;
import com.selnoren.scanner.camera.CardDetector;
import com.selnoren.scanner.camera.DetectStatus;
import com.selnoren.scanner.cardcase.ContactDetailActivity;
import com.selnoren.scanner.engine.PreviewEngine;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PreviewResult;
import com.selnoren.scanner.widget.RotateImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreviewActivity extends BaseActivity implements SurfaceHolder.Callback {
	/**
	 * Rebuilt on each onResume; closed in onPause, onDestroy and by CrashHandler.
	 */
	CameraManager camera;
	private AnimationButtonMenu flashController;
	/**
	 * From the selnoren_photograph preference, default true; when false an OK detection never
	 * leads to take_picture.
	 */
	boolean photographMode;
	/**
	 * Null between onPause and the next initCamera; onPreviewResult drops results while it is
	 * null.
	 */
	PreviewActivityHandler previewHandler;
	RotateImageView captureButton;
	RotateImageView homeButton;
	PreviewSurface previewSurface;
	RotateImageView selectButton;
	static final String TAG = PreviewActivity.class.getSimpleName();
	private Rect previewRect;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; decides whether onResume opens the
	 * camera itself or waits for surfaceCreated.
	 */
	private boolean surfaceReady;
	private PreviewOrientationListener orientationWatcher;
	/**
	 * Restored in onDestroy only if CrashHandler is still the default handler.
	 */
	private Thread.UncaughtExceptionHandler previousCrashHandler;
	private CrashHandler crashHandler;

	/**
	 * Makes the door overlay visible (0 is View.VISIBLE) and slides both halves closed; the
	 * listener is attached to the left animation only, so its callbacks follow the left door.
	 */
	private void closeDoors(Animation.AnimationListener listener) {
		Animation leftAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.close_left_door_translate);
		Animation rightAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.close_right_door_translate);
		this.findViewById(R.id.cap_door).setVisibility(0);
		View leftDoor = this.findViewById(R.id.left_door_Layout);
		View rightDoor = this.findViewById(R.id.right_door_Layout);
		leftDoor.setAnimation(leftAnimation);
		rightDoor.setAnimation(rightAnimation);
		leftAnimation.setAnimationListener(listener);
	}

	/**
	 * Measures the button area with UNSPECIFIED specs to get its natural width before layout has
	 * run, taking the long side as width. Example: long side 1920, short side 1080 and a 240 px
	 * button area give (0, 0, 1680, 1080).
	 */
	private Rect computePreviewRect() {
		Rect rect = new Rect();
		int longSide = App.screenLongSide;
		int shortSide = App.screenShortSide;
		RelativeLayout buttonArea = (RelativeLayout) this.findViewById(R.id.area_cap_but);
		buttonArea.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		rect.left = 0;
		rect.top = 0;
		// The preview spans the screen except for the capture button area
		rect.right = longSide - buttonArea.getMeasuredWidth();
		rect.bottom = shortSide;
		return rect;
	}

	/**
	 * Called on each focus gain; shows the door overlay, slides the halves open and gives the
	 * overlay to HideOnAnimationEndListener through the left animation.
	 */
	private void openDoors() {
		Animation leftAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.open_left_door_translate);
		Animation rightAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.open_right_door_translate);
		final View door = this.findViewById(R.id.cap_door);
		door.setVisibility(0);
		View leftDoor = this.findViewById(R.id.left_door_Layout);
		View rightDoor = this.findViewById(R.id.right_door_Layout);
		leftDoor.setAnimation(leftAnimation);
		rightDoor.setAnimation(rightAnimation);
		leftAnimation.setAnimationListener(new HideOnAnimationEndListener(this, door));
	}

	/**
	 * Builds the four flash buttons in the order off, auto, on, torch; their view ids are what
	 * getFlashOption maps and what the flash_mode preference stores.
	 */
	private List<AnimationButton> createFlashButtons() {
		ArrayList<AnimationButton> buttons = new ArrayList<AnimationButton>();
		AnimationButton button = new AnimationButton(this, null);
		button.setId(R.id.set_flash_mode_close);
		button.setText(R.string.set_flash_mode_close);
		button.setTextColor(Color.BLACK);
		button.setTextSize(15);
		buttons.add(button);
		button = new AnimationButton(this, null);
		button.setId(R.id.set_flash_mode_auto);
		button.setText(R.string.set_flash_mode_auto);
		button.setTextColor(Color.BLACK);
		button.setTextSize(15);
		buttons.add(button);
		button = new AnimationButton(this, null);
		button.setId(R.id.set_flash_mode_open);
		button.setText(R.string.set_flash_mode_open);
		button.setTextColor(Color.BLACK);
		button.setTextSize(15);
		buttons.add(button);
		button = new AnimationButton(this, null);
		button.setId(R.id.set_flash_mode_torch);
		button.setText(R.string.set_flash_mode_torch);
		button.setTextColor(Color.BLACK);
		button.setTextSize(15);
		buttons.add(button);
		return buttons;
	}

	/**
	 * A handler is created only if none exists for this open. An IOException or another runtime
	 * error exits capture with a toast.
	 */
	private void initCamera(SurfaceHolder holder) {
		L.d(TAG, "initCamera");
		try {
			this.camera.openDriver(holder);
			if (this.previewHandler == null) {
				this.previewHandler = new PreviewActivityHandler(this, this.camera);
			}
		} catch (IOException e) {
			L.w(TAG, "initCamara:" + e.getLocalizedMessage());
			this.showShortToast(R.string.camera_err);
			this.exitCapture();
		} catch (RuntimeException e) {
			L.w(TAG, "Unexpected error initializing camera :" + e.getLocalizedMessage());
			this.showShortToast(R.string.camera_err);
			this.exitCapture();
		}

	}

	/**
	 * Maps a flash button id to the camera's flash mode string and keeps the id as code for
	 * FlashModeListener to save; any other id falls back to off. Example: set_flash_mode_open
	 * gives text on.
	 */
	final PreviewInfo getFlashOption(int buttonId) {
		final PreviewInfo result = new PreviewInfo(this);
		switch (buttonId) {
			case R.id.set_flash_mode_auto:
				result.code = R.id.set_flash_mode_auto;
				result.text = "auto";
				break;
			case R.id.set_flash_mode_close:
				result.code = R.id.set_flash_mode_close;
				result.text = "off";
				break;
			case R.id.set_flash_mode_torch:
				result.code = R.id.set_flash_mode_torch;
				result.text = "torch";
				break;
			case R.id.set_flash_mode_open:
				result.code = R.id.set_flash_mode_open;
				result.text = "on";
				break;
			default:
				result.code = R.id.set_flash_mode_close;
				result.text = "off";
		}
		return result;
	}

	public PreviewActivityHandler getPreviewHandler() {
		return this.previewHandler;
	}

	/**
	 * With intent_flag_action 8 the incoming intent, extras included, is reused to open
	 * ContactDetailActivity with detail_host_page 0; any other value, or a missing one read as 0,
	 * just finishes.
	 */
	final void exitCapture() {
		int action = this.getIntent().getIntExtra("intent_flag_action", 0);
		if (action == 8) {
			Intent intent = new Intent(this.getIntent());
			intent.setClass(this, ContactDetailActivity.class);
			intent.putExtra("detail_host_page", 0);
			this.startActivity(intent);
		}

		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long start = L.start();
		// Feature 1 is FEATURE_NO_TITLE, flag 1024 FLAG_FULLSCREEN and 128 FLAG_KEEP_SCREEN_ON;
		// requestFeature must come before setContentView.
		getWindow().requestFeature(1);
		getWindow().addFlags(1024);
		getWindow().addFlags(128);
		
		this.setContentView(R.layout.capture);
		L.d(TAG, "onCreate");
		// CrashHandler becomes the handler for every thread without one of its own, so an uncaught
		// crash closes the camera before the process exits.
		this.previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.crashHandler = new CrashHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
		this.photographMode = this.getPrefBoolean("selnoren_photograph", true);

		this.flashController = (AnimationButtonMenu) this.findViewById(R.id.flash_controller);
		
		FlashModeListener listener = new FlashModeListener(this);
		List<AnimationButton> array = createFlashButtons();
		// The saved flash_mode, a button id, selects the initial button; with nothing saved the
		// off button is selected.
		this.flashController.setupFromResources(R.drawable.flash_left, R.drawable.flash_back, 
				R.drawable.flash_right, array, listener, 
				this.getSharedPreferences("selnoren_setting", 0).getInt("flash_mode", R.id.set_flash_mode_close));
		this.selectButton = (RotateImageView) this.findViewById(R.id.cap_select);
		this.selectButton.setOnClickListener(new SelectPictureClickListener(this));
		
		// Action code 7 hides the picture selection button.
		if (this.getIntent().getIntExtra("intent_flag_action", 0) == 7) {
			this.selectButton.setVisibility(View.INVISIBLE);
		}

		this.homeButton = (RotateImageView) this.findViewById(R.id.cap_home);
		this.homeButton.setOnClickListener(new BackClickListener(this));
		this.captureButton = (RotateImageView) this.findViewById(R.id.cap_but);
		this.captureButton.setOnTouchListener(new PreviewTouchListener(this));

		this.previewSurface = (PreviewSurface) this.findViewById(R.id.preview_surface);
		this.orientationWatcher = new PreviewOrientationListener(this, this);
		this.orientationWatcher.enable();
		L.diff(start, L.end());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.d(TAG, "onDestroy");
		if (this.camera != null) {
			this.camera.close();
		}
		// A default handler installed by other code after ours is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == this.crashHandler) {
			Thread.setDefaultUncaughtExceptionHandler(this.previousCrashHandler);
		}
		this.crashHandler = null;
		this.previousCrashHandler = null;
		
		if (orientationWatcher != null) {
			orientationWatcher = null;
		}
	}

	@Override
	protected void onPause() {
		L.d(TAG, "onPause");
		// The handler is stopped and cleared before the camera closes, and clearing it makes
		// onPreviewResult drop any late results.
		PreviewEngine.getInstance().destroy();
		if (this.previewHandler != null) {
			this.previewHandler.quitSynchronously();
			this.previewHandler = null;
		}
		
		if (camera != null) {
			camera.close();
		}
		this.resetCapture();
		
		// If the surface never became ready, the callback added in onResume is still registered;
		// removing it keeps a later surfaceCreated from opening the camera while paused.
		if (!surfaceReady) {
			L.d(TAG, "surfaceHolder removeCallback");
			SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.preview_view);
			surfaceView.getHolder().removeCallback(this);
		}
		
		super.onPause();
		this.flashController.scheduleCollapse();
		orientationWatcher.disable();
	}

	/**
	 * Undoes what an OK detection in onPreviewResult sets: re-enables the capture button, clears
	 * the surface's shooting state and resets CardDetector.
	 */
	public void resetCapture() {
		captureButton.setEnabled(true);
		previewSurface.clearShotting();
		CardDetector.getInstance().reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		long start = L.start();

		this.previewRect = this.computePreviewRect();

		// If CameraManager cannot be built, the activity toasts and finishes without setting up
		// the surface or handler.
		try {
			this.camera = new CameraManager(this, this.previewRect);
		} catch (IOException e) {
			this.showShortToast(R.string.camera_err);
			this.exitCapture();
			return;
		}

		// The surface draws the session's preview frame; the frame layout is sized to the
		// session's scan area, with rules 11 and 15 being ALIGN_PARENT_RIGHT and CENTER_VERTICAL.
		Rect rect = App.getInstance().getUserSession().getPreviewFrame();
		this.previewSurface.setPreviewRect(rect);
		FrameLayout frame = (FrameLayout) this.findViewById(R.id.frame);
		rect = App.getInstance().getUserSession().getScanArea();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		params.addRule(11);
		params.addRule(15);
		frame.setLayoutParams(params);
		L.diff(start, L.end());
		long openStart = L.start();

		if (!this.camera.hasFlash()) {
			this.flashController.setVisibility(View.GONE);
		}

		// Cleared so initCamera builds a fresh handler for the new CameraManager.
		this.previewHandler = null;
		SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.preview_view);
		SurfaceHolder holder = surfaceView.getHolder();
		// A surface that outlived the pause is used at once; otherwise surfaceCreated starts the
		// camera. Type 3 is SURFACE_TYPE_PUSH_BUFFERS.
		if (this.surfaceReady) {
			this.initCamera(holder);
		} else {
			holder.addCallback(this);
			holder.setType(3);
		}
		
		orientationWatcher.enable();
		L.diff(openStart, L.end());
	}

	@Override
	public void onBackPressed() {
		this.exitCapture();
	}

	/**
	 * Null results, or results arriving without a handler, are ignored. Without all four corner
	 * points the surface is redrawn and preview_pic_notok is sent.
	 */
	public void onPreviewResult(PreviewResult result) {
		if (result != null && this.previewHandler != null) {
			PointF[] prePoints = result.getPrePoints();
			if (prePoints == null || Arrays.asList(prePoints).contains(null)) {
				this.previewSurface.invalidate();
				this.previewHandler.sendEmptyMessage(R.id.preview_pic_notok);
			} else {
				// Corners are scaled by CardDetector and then checked against the session's
				// preview frame.
				PointF[] points = CardDetector.getInstance().scalePoints(prePoints);
				Rect rect = App.getInstance().getUserSession().getPreviewFrame();
				DetectStatus status = CardDetector.getInstance().checkCorners(points, rect);
				switch (status) {
					case OK: {
						CardDetector.getInstance().addState(2);
						// Only photograph mode with isDecodeOk leads to a shot: the surface
						// switches to its shooting colour, the capture button is disabled and
						// take_picture is sent 500 ms later; every other OK path sends
						// preview_pic_notok.
						if (this.photographMode) {
							if (CardDetector.getInstance().isDecodeOk()) {
								previewSurface.setIsShotting(true);
								previewSurface.invalidate();
								captureButton.setEnabled(false);
								Message message = new Message();
								message.what = R.id.take_picture;
								previewHandler.sendMessageDelayed(message, 500);
								break;
							}

							this.previewSurface.invalidate();
							this.previewHandler.sendEmptyMessage(R.id.preview_pic_notok);
						} else {
							this.previewSurface.invalidate();
							this.previewHandler.sendEmptyMessage(R.id.preview_pic_notok);
						}
						break;
					}
					case NOTOK: {
						// Records state 1 for a failed corner check, against state 2 for OK.
						CardDetector.getInstance().addState(1);
						this.previewSurface.invalidate();
						this.previewHandler.sendEmptyMessage(R.id.preview_pic_notok);
						break;
					}
					// Any other status sends no message to the handler.
					default:
						break;
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The doors reopen every time the window regains focus, not only on first display.
		if (hasFocus) {
			this.openDoors();
		}
	}

	public void redrawPreview() {
		this.previewSurface.invalidate();
	}

	public void startCloseDoors() {
		this.closeDoors(new CardFlyAnimationListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch reaching the activity schedules the flash menu to collapse.
		flashController.scheduleCollapse();
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		L.d(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		L.d(TAG, "surfaceCreated");
		if (holder == null) {
			L.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}

		// The guard stops a repeated surfaceCreated from opening the camera again while
		// surfaceReady is still set.
		if (!this.surfaceReady) {
			this.surfaceReady = true;
			this.initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		L.d(TAG, "surfaceDestroyed");
		// The next onResume then waits for surfaceCreated instead of opening the camera at once.
		this.surfaceReady = false;
	}
}
