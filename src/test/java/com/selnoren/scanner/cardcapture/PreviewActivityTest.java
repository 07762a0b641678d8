/*
 * Tests the capture screen in Robolectric: open() builds PreviewActivity with group id 3 and calls
 * each surface callback's surfaceCreated so the screen sets up its camera. cameraOf() then reads
 * the Camera out of the screen's CameraManager, and its shadow delivers preview frames and
 * autofocus results. The shooting tests advance the looper until the screen starts its next
 * activity. They then check that it is CardDealActivity with the same group id and picture bytes
 * in PendingDataHolder. The default uncaught exception handler is captured when the test object is
 * built and put back after each test.
 */
package com.selnoren.scanner.cardcapture;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.PendingDataHolder;
import com.selnoren.scanner.SelectPictureActivity;
import com.selnoren.scanner.animationbutton.AnimationButtonMenu;
import com.selnoren.scanner.camera.CameraManager;
import com.selnoren.scanner.carddeal.CardDealActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
	/**
	 * Captured when the test object is built, before the screen installs its own handler;
	 * restoreCrashHandler puts this one back.
	 */
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	/** The screen installs its CrashHandler process-wide; later tests keep the runner's. */
	@After
	public void restoreCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * Advances the main looper clock in 50 ms steps, millis / 50 times (200 gives 4 steps, 500
	 * gives 10), with a real 20 ms sleep per step so background threads can post; under 50 ms
	 * nothing runs.
	 */
	private static void run(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** The capture screen as the group bar's capture button opens it, with its surface up. */
	private static PreviewActivity open() {
		// Cleared first, so the non-null check on the pending bytes can only pass from a picture
		// taken in this test.
		PendingDataHolder.getInstance().clearPendingBytes();
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
				new Intent().putExtra("group_id", 3L)).setup().get();
		// Robolectric's fake surface holder does not call its callbacks by itself, so the loop
		// below calls surfaceCreated on each one by hand.
		SurfaceView surfaceView = (SurfaceView) preview.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return preview;
	}

	/** The device camera that the screen opened. */
	private static Camera cameraOf(PreviewActivity preview) throws Exception {
		// The camera field is private, so it is read by reflection; getDeclaredField throws
		// NoSuchFieldException if the field is not there.
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(preview.camera);
	}

	private static void assertGoesToCardDeal(Intent next) {
		assertNotNull(next);
		assertEquals(CardDealActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3L, next.getLongExtra("group_id", -1));
		// The bytes are what the shot left for the next screen to read.
		assertNotNull(PendingDataHolder.getInstance().getPendingBytes());
	}

	/** Auto-shoot: preview frames whose corners fit the frame make the camera stand-in take the picture. */
	@Before
	public void freshStore() {
		TestStore.reset();
	}

	@Test
	public void autoShotGoesToCardDeal() throws Exception {
		PreviewActivity preview = open();
		Camera camera = cameraOf(preview);
		ShadowCamera device = shadowOf(camera);

		Camera.Size size = camera.getParameters().getPreviewSize();
		// Width × height × 3 / 2 is the byte size of a YUV 4:2:0 frame; a 640 × 480 preview, for
		// example, gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every byte is the same mid value 128, so every frame has the same content.
		Arrays.fill(frame, (byte) 128);
		Intent next = null;
		// Up to 40 rounds, each feeding one frame and 200 ms of looper time (about 8 s in all),
		// end as soon as the screen has started an activity.
		for (int i = 0; i < 40 && next == null; i++) {
			device.invokePreviewCallback(frame);
			run(200);
			// Autofocus is answered with success only when the screen has asked for it.
			if (device.hasRequestedAutoFocus()) {
				device.invokeAutoFocusCallback(true, camera);
			}
			next = shadowOf(preview).getNextStartedActivity();
		}
		assertGoesToCardDeal(next);
	}

	/** Press focuses, release on the button shoots. */
	@Test
	public void pressAndReleaseGoesToCardDeal() throws Exception {
		PreviewActivity preview = open();
		Camera camera = cameraOf(preview);
		// The arguments are down time, event time, action, x, y and meta state: a press at (1, 1)
		// straight on the capture button.
		preview.captureButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		run(100);
		// Focus succeeds between press and release, so the release that follows shoots.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		preview.captureButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent next = null;
		for (int i = 0; i < 40 && next == null; i++) {
			run(200);
			next = shadowOf(preview).getNextStartedActivity();
		}
		assertGoesToCardDeal(next);
	}

	/** The flash menu: a tap opens it, a tap on a mode sets that mode on the camera and keeps it for the next start. */
	@Test
	public void flashMenuSetsTheCamerasFlashMode() throws Exception {
		PreviewActivity preview = open();
		Camera camera = cameraOf(preview);
		AnimationButtonMenu menu = (AnimationButtonMenu) preview.findViewById(R.id.flash_controller);
		// Each tap gets 500 ms of looper time so the menu's posted work runs before the next tap
		// and before the checks.
		preview.findViewById(R.id.set_flash_mode_close).performClick();
		run(500);
		preview.findViewById(R.id.set_flash_mode_open).performClick();
		run(500);
		// The chosen mode shows in three places: the camera's flash mode, the menu's current tag
		// 2, and the "flash_mode" preference, which stores the view id of the tapped entry.
		assertEquals("on", camera.getParameters().getFlashMode());
		assertEquals(2, menu.getcurrentTag());
		assertEquals(R.id.set_flash_mode_open, RuntimeEnvironment.getApplication()
				.getSharedPreferences("selnoren_setting", 0).getInt("flash_mode", 0));
	}

	/** The gallery button hands the capture intent on to the picture pick, which opens the gallery. */
	@Test
	public void galleryButtonOpensThePicturePick() throws Exception {
		PreviewActivity preview = open();
		preview.findViewById(R.id.cap_select).performClick();
		// The picture pick is started with plain startActivity, and the preview screen finishes
		// when it hands on.
		Intent select = shadowOf(preview).getNextStartedActivity();
		assertEquals(SelectPictureActivity.class.getName(), select.getComponent().getClassName());
		assertEquals(3L, select.getLongExtra("group_id", -1));
		assertTrue(select.hasExtra("select_from_preview"));
		assertTrue(preview.isFinishing());
		SelectPictureActivity pick = Robolectric.buildActivity(SelectPictureActivity.class, select).setup().get();
		// Setting up SelectPictureActivity starts the gallery pick for a result right away.
		Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
	}
}
