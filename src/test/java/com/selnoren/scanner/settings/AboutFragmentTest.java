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

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
	@Test
	public void aboutShowsTheManifestVersion() throws Exception {
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SettingFragmentTest.openRow(panel, R.drawable.nav_about_selector);
		String version = panel.getPackageManager().getPackageInfo(panel.getPackageName(), 0).versionName;
		assertEquals("1.0", version);
		String about = ((TextView) panel.findViewById(R.id.textIntroduction)).getText().toString();
		assertTrue(about, about.startsWith(panel.getString(R.string.aboutword_1) + version + panel.getString(R.string.aboutword_2)));
		assertEquals(panel.getString(R.string.card_setting_product_introduction),
				((TextView) panel.findViewById(R.id.about_text_title)).getText().toString());
	}
}
