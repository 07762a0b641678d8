/*
 * Opens the About screen from the panel menu and checks that its introduction text embeds the
 * manifest's versionName between two string resources. It then recreates the activity, as a
 * rotation would, and checks that the About fragment is restored in content_frame and still
 * visible.
 */
package com.selnoren.scanner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.PanelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
	@Test
	public void aboutShowsTheManifestVersionAndStaysAfterTheScreenIsRecreated() throws Exception {
		// The controller is kept so the same activity can be recreated later in the test.
		ActivityController<PanelActivity> controller = Robolectric.buildActivity(PanelActivity.class).setup();
		PanelActivity panel = controller.get();
		// Idling first lets the menu fragment finish attaching before a row is opened.
		shadowOf(Looper.getMainLooper()).idle();
		SettingFragmentTest.openRow(panel, R.drawable.nav_about_selector);
		String version = panel.getPackageManager().getPackageInfo(panel.getPackageName(), 0).versionName;
		// This pins the version the test build's manifest declares, so the prefix check below uses
		// a known value.
		assertEquals("1.0", version);
		String about = ((TextView) panel.findViewById(R.id.textIntroduction)).getText().toString();
		// Only the start of the text is compared; anything after aboutword_2 is not checked.
		assertTrue(about, about.startsWith(panel.getString(R.string.aboutword_1) + version + panel.getString(R.string.aboutword_2)));
		assertEquals(panel.getString(R.string.card_setting_product_introduction),
				((TextView) panel.findViewById(R.id.about_text_title)).getText().toString());

		// A rotation recreates the activity; the chosen screen comes back, not the contacts list.
		panel = controller.recreate().get();
		// Idling lets the restored fragment transaction run before the content frame is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(panel.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AboutFragment);
		// isShown also checks that the restored view is attached and visible, not just present.
		assertTrue(panel.findViewById(R.id.textIntroduction).isShown());
	}
}
