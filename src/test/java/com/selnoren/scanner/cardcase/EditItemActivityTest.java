/*
 * Checks that a custom label typed for a phone field is stored and then offered by later label
 * pickers. `editPhone` opens a fresh item editor on a phone value, and `openPicker` taps its label
 * button and takes the list out of the dialog that opens. The test picks the custom entry, types a
 * label and confirms. It then opens a second editor and the new-card editor's first phone row, and
 * looks for the label in each. `TestStore.reset` runs before the test, so the label can only come
 * from this test's own save.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.carddeal.NewContactEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditItemActivityTest {
	/** As ContactEditActivity.onImageButtonClick opens it for a phone row. */
	private static EditItemActivity editPhone() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditItemActivity.class);
		intent.putExtra("label", "Mobile");
		intent.putExtra("content", "13800001111");
		intent.putExtra("item_tag", "phone");
		intent.putExtra("type", "edit");
		// `setup()` takes the activity through create, start and resume, so its views exist before
		// the test clicks them.
		return Robolectric.buildActivity(EditItemActivity.class, intent).setup().get();
	}

	private static ListView openPicker(EditItemActivity item) {
		item.findViewById(R.id.edit_item_label).performClick();
		// The latest dialog is the one the label click just opened, and the picker list is taken
		// to be the first child of its content frame.
		return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Before
	public void freshStore() {
		// Clears the store, so a label saved by any earlier test cannot make the offered checks
		// pass.
		TestStore.reset();
	}

	@Test
	public void customLabelSavedOnceIsOfferedAgain() {
		EditItemActivity item = editPhone();
		ListView picker = openPicker(item);
		// The last row is the custom-name entry, as the check further down confirms; clicking it
		// opens a text prompt rather than choosing a label.
		int custom = picker.getCount() - 1;
		picker.performItemClick(null, custom, custom);
		Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) prompt.findViewById(R.id.dialog_content_view)).getChildAt(0)).setText("Office line");
		prompt.findViewById(R.id.dialog_ok).performClick();
		// The typed text shows on the label button as soon as OK is tapped.
		assertEquals("Office line", ((Button) item.findViewById(R.id.edit_item_label)).getText().toString());

		// This is a new activity instance, so the label can only reach its picker through the
		// shared store.
		ListView again = openPicker(editPhone());
		boolean offered = false;
		for (int i = 0; i < again.getCount(); i++) {
			// `|=` keeps the flag true once any row matches, so the row's position does not
			// matter.
			offered |= "Office line".equals(again.getItemAtPosition(i));
		}
		assertTrue(offered);
		// The new label is added without pushing the custom entry off the last row.
		assertEquals(getString(R.string.custom_name), again.getItemAtPosition(again.getCount() - 1));

		// the new-card editor's label picker reads the same list
		NewContactEditActivity host = Robolectric.buildActivity(NewContactEditActivity.class).setup().get();
		LinearLayout phones = (LinearLayout) host.findViewById(R.id.lnr_edit_phone);
		((CardFieldRow) phones.getChildAt(0)).getLabel().performClick();
		ListView twin = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		offered = false;
		for (int i = 0; i < twin.getCount(); i++) {
			offered |= "Office line".equals(twin.getItemAtPosition(i));
		}
		assertTrue(offered);
	}

	/**
	 * Reads a string resource through the application context, because the test has no activity of
	 * its own for this lookup.
	 */
	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
