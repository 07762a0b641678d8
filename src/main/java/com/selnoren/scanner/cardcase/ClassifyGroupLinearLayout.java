/*
 * A vertical strip of contact-group buttons, in this order: a fixed "all" button with id 0, a
 * fixed "unknown" button with id 2147483647, a container rebuilt from ContactDataManager's groups,
 * and an add button. A bottom popup holds the group actions. Each button carries its group id as a
 * Long tag, and a button is selected when that tag equals selectedGroupId. selectGroup reloads the
 * groups and schedules a later refresh, while getGroupIdAt maps a y position to the group button
 * under it. The add, rename and delete dialogs pass their input to listener classes that receive
 * this layout.
 */
package com.selnoren.scanner.cardcase;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.cards.ContactsFragment;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.widget.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class ClassifyGroupLinearLayout extends LinearLayout {

	public ClassifyGroupLinearLayout(Context context) {
		super(context);
		// The field is set before initViews because createGroupButton and the popup setup both
		// read it.
		this.context = context;
		initViews();
	}

	public ClassifyGroupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Builds a two-line group button tagged with its id; the button starts selected when the id
	 * equals selectedGroupId, so callers must set that field first. The text, its colour and its
	 * size are applied only when the name is not empty. A click goes to GroupButtonClickListener
	 * along with this id.
	 */
	Button createGroupButton(long groupId, String groupName) {
		L.v("ClassifyGroupLinearLayout",
				"createGroupButton: " + groupId + groupName);
		Button button = new Button(context);
		button.setGravity(Gravity.CENTER);
		button.setMaxLines(2);
		final int padding = Common.dip2px(context, 2);
		button.setPadding(padding, padding, padding, padding);
		button.setBackgroundResource(R.drawable.btn_group_bg_sel);
		// Any button built with id 0 becomes defaultGroupButton; in initViews that is the "all"
		// button.
		if (groupId == 0L) {
			defaultGroupButton = button;
		}
		button.setSelected((selectedGroupId == groupId));
		button.setTag(Long.valueOf(groupId));
		if (!TextUtils.isEmpty(groupName)) {
			button.setTextColor(context.getResources().getColorStateList(
					R.color.group_txt_color_selector));
			button.setTextSize(12);
			button.setText(groupName);
		}
		button.setOnClickListener(new GroupButtonClickListener(this, groupId));
		return button;
	}

	/**
	 * Shared 50x50 dp params with a 6 dp top margin, reused for every group button.
	 */
	LinearLayout.LayoutParams buttonParams;
	Button addButton, allButton, unknownButton;
	LinearLayout groupContainer;
	/**
	 * Y positions of the edges of the group buttons, matched index for index with groupButtons and
	 * read by getGroupIdAt; element 0 is never tested there.
	 */
	int[] groupBounds;
	ArrayList<Button> groupButtons;
	long selectedGroupId = 0;
	String selectedGroupName = "";

	public Button defaultGroupButton = null;
	List<ContactGroup> groups = null;

	Context context;

	/**
	 * Adds the fixed buttons around the group container, then inflates the action popup and wires
	 * all five of its buttons to one shared listener.
	 */
	private void initViews() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		buttonParams = new LinearLayout.LayoutParams(
				Common.dip2px(context, 50), Common.dip2px(context, 50));
		buttonParams.topMargin = Common.dip2px(context, 6);

		allButton = createGroupButton(0L,
				getContext().getString(R.string.group_name_all));
		addView(allButton, buttonParams);

		// selectGroup compares against this same id to select the unknown button, so the two
		// values must match.
		unknownButton = createGroupButton(2147483647L,
				getContext().getString(R.string.group_name_unknown));
		addView(unknownButton, buttonParams);

		groupContainer = new LinearLayout(context);
		groupContainer.setOrientation(VERTICAL);
		groupContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(groupContainer);

		addButton = new Button(context);
		addButton.setBackgroundResource(R.drawable.btn_group_add_selector);
		addButton.setOnClickListener(new ExpandGroupClickListener(this));
		addView(addButton, buttonParams);

		View group_action = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.group_action, null);
		deleteButton = (Button) group_action
				.findViewById(R.id.group_action_delete);
		renameButton = (Button) group_action
				.findViewById(R.id.group_action_rename);
		addContactButton = (Button) group_action
				.findViewById(R.id.group_action_addcontact);
		operationButton = (Button) group_action.findViewById(R.id.group_action_operation);
		cancelButton = (Button) group_action
				.findViewById(R.id.group_action_cancel);

		// actionClickListener is already set here, because field initializers run before the
		// constructor body calls initViews.
		deleteButton.setOnClickListener(actionClickListener);
		renameButton.setOnClickListener(actionClickListener);
		addContactButton.setOnClickListener(actionClickListener);
		operationButton.setOnClickListener(actionClickListener);
		cancelButton.setOnClickListener(actionClickListener);

		actionPopup = new PopupWindow(group_action);
		actionPopup.setAnimationStyle(R.style.popup_window_bottom_to_top);
		actionPopup.setWidth(LayoutParams.MATCH_PARENT);
		actionPopup.setHeight(LayoutParams.WRAP_CONTENT);
		// The popup is focusable and outside-touchable and has a non-null background, so a touch
		// outside it dismisses it.
		actionPopup.setFocusable(true);
		actionPopup.setOutsideTouchable(true);
		actionPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	final void refreshSelectionLater() {
		postDelayed(new ClassifyLayoutRunnable(this), 500);
	}

	/**
	 * Re-applies selection to groupButtons from selectedGroupId, skipping the all and add buttons;
	 * unboxing the tag requires every other button to carry a Long tag.
	 */
	private void updateSelection() {
		if (!ArrayUtils.isEmpty(groupButtons)) {
			for (Button button : groupButtons) {
				if (button != allButton && button != addButton) {
					button.setSelected((selectedGroupId == (Long) button
							.getTag()));
				}
			}
		}
	}

	/**
	 * The confirmation message appends selectedGroupName, and the confirm action goes to
	 * DeleteGroupCallback.
	 */
	final void showDeleteDialog() {

		Dialog dialog = DialogHelper.createMessageDialog(
				context,
				getResources().getString(R.string.ok_verify),
				getResources().getString(R.string.delete_group)
						+ selectedGroupName, new DeleteGroupCallback(this));

		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows an input dialog with a styled EditText; AddGroupDialogListener receives the same
	 * EditText.
	 */
	final void showAddGroupDialog() {

		EditText editText = new EditText(context);
		editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// dialog EditText style
		float txt_padding = App.getInstance().getResources()
				.getDimension(R.dimen.dialog_edit_text_padding);
		float txt_padding_left = App.getInstance().getResources()
				.getDimension(R.dimen.dialog_edit_text_padding_left);
		// The padding dimensions are truncated to whole pixels; the text size stays in raw pixels
		// through COMPLEX_UNIT_PX, because getDimension already returns pixels.
		int txt_padding_int = (int) txt_padding;
		editText.setPadding((int) txt_padding_left, txt_padding_int,
				txt_padding_int, txt_padding_int);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getInstance().getResources()
				.getDimension(R.dimen.dialog_edit_text_size));
		editText.setTextColor(-11513776);

		Dialog dialog = DialogHelper
				.createViewDialog(context,
						getResources().getString(R.string.add), editText,
						new AddGroupDialogListener(this, editText));

		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Uses the same EditText styling as showAddGroupDialog; the title appends selectedGroupName,
	 * and RenameGroupDialogListener receives the EditText.
	 */
	final void showRenameDialog() {

		EditText editText = new EditText(context);
		editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// dialog EditText style
		float txt_padding = App.getInstance().getResources()
				.getDimension(R.dimen.dialog_edit_text_padding);
		float txt_padding_left = App.getInstance().getResources()
				.getDimension(R.dimen.dialog_edit_text_padding_left);
		int txt_padding_int = (int) txt_padding;
		editText.setPadding((int) txt_padding_left, txt_padding_int,
				txt_padding_int, txt_padding_int);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getInstance().getResources()
				.getDimension(R.dimen.dialog_edit_text_size));
		editText.setTextColor(-11513776);

		Dialog dialog = DialogHelper.createViewDialog(
				context,
				getResources().getString(R.string.rename)
						+ selectedGroupName, editText,
				new RenameGroupDialogListener(this, editText)

		);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Maps a y position (index), shifted by the scroll offset, to the group button whose bounds
	 * contain it, selecting that button and clearing the others. An index of -1 only re-applies
	 * selection and returns -1. A y outside the bounds, or a null groupBounds, returns -1 and
	 * changes nothing.
	 */
	public Long getGroupIdAt(final int index, final int scrollY) {
		if (index == -1) {
			updateSelection();
			return -1L;
		} else if (groupBounds != null && index >= groupBounds[1] - scrollY
				&& index <= groupBounds[groupBounds.length - 1] - scrollY) {
			Long groupId = -1L;
			// Button lcv is selected when y lies strictly between bounds lcv and lcv+1. With
			// bounds {0,100,160,220}, scrollY 20 and y 150, button 1 spans 80..140 and does not
			// match, while button 2 spans 140..200 and does, so its tag is returned. A y exactly
			// on a bound selects nothing and yields -1.
			for (int lcv = 1; lcv < groupBounds.length - 1; ++lcv) {
				Button b = groupButtons.get(lcv);
				b.setSelected(index > groupBounds[lcv] - scrollY
						&& index < groupBounds[lcv + 1] - scrollY);
				if (b.isSelected()) {
					groupId = (Long) b.getTag();
				}
			}
			return groupId;
		}
		return -1L;
	}

	/**
	 * Stores the id before rebuilding, because createGroupButton reads it. Groups without a name
	 * get no button, and the delayed refresh runs after the rebuild.
	 */
	public void selectGroup(long groupId) {
		selectedGroupId = groupId;
		allButton.setSelected(selectedGroupId == 0L);
		unknownButton.setSelected(selectedGroupId == 2147483647L);
		groupContainer.removeAllViews();
		groups = ContactDataManager.getInstance().getAllGroups();
		if (!ArrayUtils.isEmpty(groups)) {

			for (ContactGroup group : groups) {
				if (!TextUtils.isEmpty(group.getName())) {
					groupContainer.addView(
							createGroupButton(group.getId(), group.getName()),
							buttonParams);
				}
			}
		}
		refreshSelectionLater();
	}

	Button cancelButton;
	Button operationButton;
	Button addContactButton;
	Button renameButton;
	Button deleteButton;
	PopupWindow actionPopup;
	private OnClickListener actionClickListener = new GroupActionClickListener(this);
	ContactsFragment contactsFragment;

	public void setButtonsClickable(boolean isClickable) {
		addButton.setClickable(isClickable);
		allButton.setClickable(isClickable);
		unknownButton.setClickable(isClickable);
		// When groupButtons is null, only the fixed buttons change.
		if (groupButtons != null) {
			for (Button button : groupButtons) {
				button.setClickable(isClickable);
			}
		}
	}

	public void setContactsFragment(ContactsFragment contactsFragment) {
		this.contactsFragment = contactsFragment;
	}

}
