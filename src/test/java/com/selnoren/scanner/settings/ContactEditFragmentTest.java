/*
 * Covers the contact editor fragment in each of its hosts: the panel menu's New card row,
 * NewContactEditActivity opened by an ACTION_INSERT_OR_EDIT intent carrying a phone, and
 * CapFailEditActivity. Fields are typed into the editor's CardFieldRow layouts and saved through
 * the menu_edit item, and the result is checked through the contact store's searchCard. Where a
 * test checks the contacts list itself, it polls until the list's background loading has produced
 * groups. One test renders with native graphics and inspects the saved card picture pixel by
 * pixel.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mpdesigner.android.R;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.cardcase.CardFieldRow;
import com.selnoren.scanner.cardcase.ContactsAdapter;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.carddeal.CapFailEditActivity;
import com.selnoren.scanner.carddeal.NewContactEditActivity;
import com.selnoren.scanner.cards.ContactsFragment;
import com.selnoren.scanner.db.accessor.ContactDataManager;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactEditFragmentTest {
	@Before
	public void emptyStore() {
		// Each test expects its own card to be the first and only item, so the store is emptied
		// before every test.
		TestStore.reset();
	}

	/**
	 * The card list sits behind a pull-to-refresh wrapper and a header adapter, so both are
	 * unwrapped to reach the ContactsAdapter.
	 */
	private static ContactsAdapter listOf(PanelActivity panel) throws Exception {
		ListView list = ((PullToRefreshBase<ListView>) panel.findViewById(R.id.cp_list)).getRefreshableView();
		ContactsAdapter cards = (ContactsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Polls up to 100 times, idling the looper for 20 ms and sleeping 20 ms of real time,
		// because the list is filled by background threads. The loop ends as soon as a header
		// group appears.
		for (int i = 0; i < 100 && cards.getHeaderCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// If the polling runs out, the adapter is still returned, and the caller's header count
		// assertion reports the failure.
		return cards;
	}

	/** The menu's first row, New card, as a user taps it. */
	private static ContactEditFragment openNewCard(PanelActivity panel) {
		ListView nav = panel.getLeftMenuFragment().getListView();
		// Performs the tap through the list itself, so the menu's own click handler opens the
		// editor.
		nav.performItemClick(nav.getChildAt(0), 0, nav.getItemIdAtPosition(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return (ContactEditFragment) panel.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Native graphics mode is needed for the saved picture to contain real drawn pixels to
	 * inspect.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newCardTypedInTheMenuEditorIsListedWithALightCardPictureWhoseLabelsEndBeforeTheirValues() throws Exception {
		// Saving writes the card picture to external storage, so the state is set to mounted
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		ContactEditFragment editor = openNewCard(panel);

		((CardFieldRow) editor.nameLayout.getChildAt(0)).getContent().setText("Marta Quintero");
		((CardFieldRow) editor.orgLayout.getChildAt(0)).getContent().setText("Verde Foods");
		((CardFieldRow) editor.orgLayout.getChildAt(1)).getContent().setText("Sales Director");
		((CardFieldRow) editor.addressLayout.getChildAt(0)).getContent().setText("12 Harbour St, Guangzhou");
		((CardFieldRow) editor.addressLayout.getChildAt(1)).getContent().setText("510000");
		((CardFieldRow) editor.emailLayout.getChildAt(0)).getContent().setText("marta@verde.example");
		((CardFieldRow) editor.phoneLayout.getChildAt(0)).getContent().setText("02066667779");
		// menu_edit saves the card and generates its default picture.
		shadowOf(panel).clickMenuItem(R.id.menu_edit);
		// DefaultCard's picture, read here before the list's loader threads decode it (native graphics
		// aborts when a background thread is the first to read a picture): a light card, not black
		Bitmap picture = BitmapFactory.decodeFile(ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().get(0).thumbnail);
		// The bottom-right pixel's red channel above 200 shows a light card background rather than
		// black.
		assertTrue(Color.red(picture.getPixel(picture.getWidth() - 1, picture.getHeight() - 1)) > 200);
		// on the 800 px card the English labels start at x = 35 and their values at 110: no ink just before
		for (int x = picture.getWidth() * 100 / 800; x < picture.getWidth() * 110 / 800; x++) {
			// For an 800 px wide picture, x covers columns 100 to 109, the gap just before values
			// begin at 110. A 400 px picture would scale this to 50 to 54.
			for (int y = 0; y < picture.getHeight(); y++) {
				assertTrue("ink at " + x + "," + y, Color.red(picture.getPixel(x, y)) > 200);
			}
		}
		// Waits up to 50 × 100 ms for the editor to be replaced by the contacts list after saving.
		for (int i = 0; i < 50 && !(panel.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContactsFragment); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		ContactsAdapter cards = listOf(panel);
		assertEquals(1, cards.getHeaderCount());
		assertEquals("Marta Quintero", cards.getChildItem(0, 0).name);
		assertEquals("02066667779", cards.getChildItem(0, 0).primaryPhone);
		// The thumbnail path of the listed card must point to a file that exists.
		assertTrue(new File(cards.getChildItem(0, 0).thumbnail).exists());
	}

	@Test
	public void insertOrEditWithAPhoneOpensThePrefilledEditorAndItsCardReachesTheList() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		// Lets the panel finish its startup work before the second activity is opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		Intent insert = new Intent(Intent.ACTION_INSERT_OR_EDIT).setType("vnd.android.cursor.item/contact").putExtra("phone", "13987654321");
		// Resolving the intent through the package manager checks that the manifest routes this
		// action and type to NewContactEditActivity.
		ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(insert, 0);
		assertEquals(NewContactEditActivity.class.getName(), handler.activityInfo.name);
		insert.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
		NewContactEditActivity host = Robolectric.buildActivity(NewContactEditActivity.class, insert).setup().get();
		ContactEditFragment editor = (ContactEditFragment) host.getSupportFragmentManager().findFragmentById(R.id.nav_frame);
		// The phone extra pre-fills the first phone row.
		assertEquals("13987654321", ((CardFieldRow) editor.phoneLayout.getChildAt(0)).getContent().getText().toString());
		shadowOf(host).clickMenuItem(R.id.menu_edit);
		// Saving finishes the host activity, and the panel's list then picks up the new card.
		assertTrue(host.isFinishing());

		ContactsAdapter cards = listOf(panel);
		assertEquals(1, cards.getHeaderCount());
		assertEquals("13987654321", cards.getChildItem(0, 0).primaryPhone);
	}

	@Test
	public void aPortraitSetBeforeSavingLeavesTheCardOnePicture() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The picture directory already exists here, as it would after earlier saves.
		new File(StoragePaths.picDir).mkdirs(); // as made by the cards saved before
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		ContactEditFragment editor = openNewCard(panel);

		((CardFieldRow) editor.nameLayout.getChildAt(0)).getContent().setText("Ines Vidal");
		// Delivers a 100×100 photo result directly, as the camera would return it, before the card
		// is first saved.
		editor.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		shadowOf(panel).clickMenuItem(R.id.menu_edit);
		long id = ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().get(0).contactId;
		// Exactly one card picture is expected after saving with a portrait set.
		assertEquals(1, ContactDataManager.getInstance().getContact(id).getNameCards().size());
	}

	@Test
	public void capFailEditorOpensAndClosesOnSave() {
		CapFailEditActivity host = Robolectric.buildActivity(CapFailEditActivity.class).setup().get();
		ContactEditFragment editor = (ContactEditFragment) host.getSupportFragmentManager().findFragmentById(R.id.nav_frame);
		((CardFieldRow) editor.nameLayout.getChildAt(0)).getContent().setText("Zhao Liu");
		shadowOf(host).clickMenuItem(R.id.menu_edit);
		// CapFailEditActivity closes after a save, and the saved name is then found through the
		// store.
		assertTrue(host.isFinishing());
		assertEquals("Zhao Liu", ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().get(0).name);
	}
}
