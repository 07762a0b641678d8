/*
 * Shows the saved contacts in a searchable, sortable list with a group sidebar, and runs the
 * selection-mode batch actions: delete, SMS or email, export, and add to group. Data arrives
 * through reloadData, which starts a CardQueryTask guarded by the loading and reloadPending flags.
 * Results are pushed back through showSearchResult into ContactsAdapter. A broadcast receiver
 * registered in onCreate reacts to contact, picture and group changes. initTopBar builds two
 * overlays for the action bar's parent view; showHideButtonBar and showGroupTitleBar swap between
 * them, and onDestroyView removes them. The helper listeners, tasks and the handler all receive
 * this fragment and read or write its package-private fields, so those fields are shared state.
 */
package com.selnoren.scanner.cards;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.CustomFastScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshTouchableItemListView;
import com.handmark.pulltorefresh.library.TouchableItemListView;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.cardcase.ContactsAdapter;
import com.selnoren.scanner.cardcase.ContactsSideBar;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactList;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.SearchSortOrder;
import com.selnoren.scanner.export.ContactExporter;
import com.selnoren.scanner.export.CsvExportTask;
import com.selnoren.scanner.export.VCardExportTask;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.DisplayHelp;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.FinishActivityUtil;
import com.selnoren.scanner.util.ImageTool;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.RegexUtil;
import com.selnoren.scanner.widget.DialogCallback;
import com.selnoren.scanner.widget.DialogHelper;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 */

public class ContactsFragment extends SherlockFragment implements OnClickListener {

	/**
	 * Null means no touch has been forwarded yet. dispatchTouch turns the first event into a
	 * copied ACTION_DOWN for touchView, and sends every later event to wrapperLayout.
	 */
	MotionEvent lastTouchEvent;

	/**
	 * Built in onCreateView. It is shown just before the add-to-group thread starts, so onClick
	 * must not run before onCreateView.
	 */
	ProgressDialog progressDialog;

	/**
	 * FragmentHandler holds this fragment. It receives the export-finished messages, the 997/996
	 * data-change messages and the delayed animation runnables.
	 */
	Handler handler = new FragmentHandler(this);

	/**
	 * 刷新数据广播
	 */
	
	private BroadcastReceiver refreshReceiver = new ContactChangeReceiver(this);

	/**
	 * Both bars are hidden again by exitSelectionMode.
	 */
	View contactsOperationBar;
	View groupOperationBar;

	private ImageButton smsButton;
	private ImageButton emailButton;

	Button addToGroupButton;

	private LayoutInflater inflater;

	/**
	 * Assigned only when the batch-send dialog is first built, so it is null until then.
	 */
	Button batchSendOkButton;

	
	private PullToRefreshTouchableItemListView pullToRefreshList;
	TouchableItemListView contactsListView;
	ContactsAdapter contactsAdapter;

	private CustomFastScrollView fastScrollView;
	/**
	 * Loaded from preferences in onCreate. The sign of its group id doubles as a mode flag:
	 * toggleGroupView negates it, exitSelectionMode flips a negative id back, and
	 * showGroupTitleBar blanks the counter while it is negative.
	 */
	SearchFilter groupManager;
	private View searchHeaderView;
	ContactsSideBar sideBar;

	View placeholderView;
	ImageView touchView;

	ActionBar actionBar;
	private ViewGroup actionBarParent;
	private RelativeLayout hideLayout;
	ImageButton hideGroupButton;
	private RelativeLayout groupTitleLayout;
	TextView positionText;


	int lastFirstVisible = 0;
	int lastChildCount = 0;

	float lastTouchX = 0;
	float lastTouchY = 0;

	int lastPosition = 0;
	int lastMode = 0;
	/**
	 * When true, showGroupTitleBar first collapses by clicking hideGroupButton, and
	 * postDataChangedMessage sends 997 instead of 996.
	 */
	boolean expanded = true;
	public boolean isFiltering = false;
	
	/**
	 * With a retained instance, a configuration change recreates the views but keeps this object.
	 * onCreate and onDestroy therefore run once, which keeps the receiver registration and
	 * groupManager across rotations.
	 */
	public ContactsFragment() {
		super();
		setRetainInstance(true);
	}

	/**
	 * Reset to an empty string whenever the search bar is initialised.
	 */
	String searchText;
	/**
	 * Set when a voice-recognition result is written into searchInput.
	 */
	boolean recognized;
	
	EditText searchInput;

	ImageView searchClearButton;
	ImageView searchVoiceButton;
	
	/**
	 * The two tags keyed by the SMS and email button ids record the dialog's send mode. With both
	 * cleared, sendBatchMessage only dismisses the dialog.
	 */
	final void clearBatchSendTags() {
		if (batchSendBody != null) {
			batchSendBody.setTag(R.id.imgBtn_contacts_email, null);
			batchSendBody.setTag(R.id.imgBtn_contacts_sms, null);
		}
	}
	
	/**
	 * Created lazily and set to null in onDestroyView, so a fresh dialog is built against the
	 * current activity after the views are recreated.
	 */
	private AlertDialog batchSendDialog;
	
	
	
	/**
	 * Builds and wires the dialog on first use only, but reloads the contact rows on every call
	 * for the mode given by id. The dialog is returned unshown, and onClick calls show on it.
	 */
	private AlertDialog showBatchSendDialog(ArrayList<Long> selectedContacts, int id) {
		if (batchSendDialog == null) {
			batchSendDialog = DialogHelper.createFullScreenDialogFromLayout(getActivity(), R.layout.batch_send);
			batchSendCancelButton = (Button) batchSendDialog.findViewById(R.id.btn_batch_send_cancel);
			batchSendOkButton = (Button) batchSendDialog.findViewById(R.id.btn_batch_send_ok);
			batchSendEmptyText = (TextView) batchSendDialog.findViewById(R.id.txt_batch_send_empty);
			batchSendBody = (LinearLayout) batchSendDialog.findViewById(R.id.lnr_batch_send_body);
			batchSendCancelButton.setOnClickListener(this);
			batchSendOkButton.setOnClickListener(this);
			batchSendEmptyText.setVisibility(View.GONE);
		}
		loadBatchSendContacts(selectedContacts, id);
		return batchSendDialog;
	}

	/**
	 * Adds one address row under a contact. The row starts checked only when the text fits the
	 * mode: a mobile-number pattern for SMS, or an email pattern otherwise. For example, an email
	 * address listed under SMS mode starts unchecked. The CheckState kept in batchSendItems is
	 * what getSelectedSmsNumbers and getSelectedEmails read, not the CheckBox itself.
	 */
	final void addBatchSendItem(LinearLayout body, String text, String lable, int id) {
		View view = inflater.inflate(R.layout.batch_send_contact_item, null);
		body.addView(view);
		TextView contentTextView = (TextView) view.findViewById(R.id.txt_batch_send_item_content);
		TextView lableTextView = (TextView) view.findViewById(R.id.txt_batch_send_item_lable);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox_batch_send_item);
		contentTextView.setText(text);
		lableTextView.setText(lable);

		boolean checked = false;
		if (id == R.id.imgBtn_contacts_sms) {
			checked = RegexUtil.isMobile(text);
		} else {
			checked = RegexUtil.isEmail(text);
		}

		checkBox.setChecked(checked);
		CheckState state = new CheckState(this);
		state.text = text;
		state.checked = checked;
		batchSendItems.add(state);

		// Clicking anywhere on the row goes through CheckBoxToggleListener, which holds both the
		// state and the box.
		view.setOnClickListener(new CheckBoxToggleListener(this, state, checkBox));
	}

	/**
	 * Adds a name header for one contact, falling back to the no_name text when the name is null
	 * or empty. When emailOrSMS is false, the body is hidden and null is returned, so callers must
	 * check for null before adding address rows.
	 */
	LinearLayout addBatchSendContact(boolean emailOrSMS, Contact contact) {
		View view = inflater.inflate(R.layout.batch_send_contact, null);

		TextView nameTextView = (TextView) view.findViewById(R.id.txt_batch_send_contact_name);
		if (contact.getName() == null || TextUtils.isEmpty(contact.getName().getDisplayName())) {
			
			nameTextView.setText(R.string.no_name);
		} else {
			nameTextView.setText(contact.getName().getDisplayName());
		}
		
		batchSendBody.addView(view);

		LinearLayout body = null;
		if (!emailOrSMS) {
			view.findViewById(R.id.lnr_batch_send_contact_body).setVisibility(
					View.GONE);
		} else {
			body = (LinearLayout) view
					.findViewById(R.id.lnr_batch_send_contact_body);
		}
		return body;
	}

	/**
	 * 把名片数据和正面图片打包成一个应用消息，回复给微信
	 */
	void shareToWeixin(int position) {
		// Loads the full contact for the adapter row and trims its display name. Unlike
		// addBatchSendContact, this path calls getName without a null check.
		Bitmap frontPic = null;
		Gson gson = new Gson();
		Contact contact = ContactDataManager.getInstance().getContact(contactsAdapter.getItemAtPosition(position).contactId);
		contact.setName(new NameData(contact.getName().getDisplayName().trim()));
		byte[] jsonBytes = gson.toJson(contact).getBytes();
		Bitmap portrait;
		// The portrait comes from the summary's thumbnail file. If the path is empty or decoding
		// yields null, the default portrait drawable is used instead.
		if (!TextUtils.isEmpty(contactsAdapter.getItemAtPosition(position).thumbnail)) {
			portrait = BitmapFactory.decodeFile(contactsAdapter.getItemAtPosition(position).thumbnail);
		} else {
			portrait = null;
		}
		if (portrait == null) {
			portrait = BitmapFactory.decodeResource(getResources(), R.drawable.def_portrait);
		}
		// The front picture falls back to the depressed drawable when there is no path or the file
		// decodes to null.
		if (!TextUtils.isEmpty(contact.getDefaultFrontPicPath())) {
			frontPic = BitmapFactory.decodeFile(contact.getDefaultFrontPicPath());
		}
		byte[] picBytes = ImageTool.bmpToByteArray(frontPic == null
				? BitmapFactory.decodeResource(getResources(), R.drawable.depressed) : frontPic, false);
		// 文件数据 = 名片JSON + 图片，两段长度写在extInfo里
		byte[] fileData = new byte[jsonBytes.length + picBytes.length];
		// Concatenates the JSON and picture bytes. With 120 JSON bytes and 3000 picture bytes,
		// indices 0 to 119 copy jsonBytes, and indices 120 to 3119 copy picBytes[i - 120].
		for (int i = 0; i < fileData.length; i++) {
			if (i < jsonBytes.length) {
				fileData[i] = jsonBytes[i];
			} else {
				fileData[i] = picBytes[i - jsonBytes.length];
			}
		}
		// Scaled to exactly 150 by 90 whatever the portrait's aspect ratio.
		Bitmap thumb = Bitmap.createScaledBitmap(portrait, 150, 90, true);
		WXAppExtendObject appObject = new WXAppExtendObject();
		appObject.fileData = fileData;
		// For the example above this gives "120\n3000", which lets the receiver split fileData
		// back into its two parts.
		appObject.extInfo = new StringBuilder(String.valueOf(jsonBytes.length)).append("\n").append(picBytes.length).toString();
		WXMediaMessage message = new WXMediaMessage();
		message.thumbData = ImageTool.bmpToByteArray(thumb, true);
		// An empty display name falls back to the no_name string, and an empty company falls back
		// to the wx_description string.
		if (TextUtils.isEmpty(contact.getName().getDisplayName())) {
			message.title = getString(R.string.no_name);
		} else {
			message.title = contact.getName().getDisplayName();
		}
		if (TextUtils.isEmpty(contact.getPrimaryCompany())) {
			message.description = getString(R.string.wx_description);
		} else {
			message.description = contact.getPrimaryCompany();
		}
		message.mediaObject = appObject;
		com.tencent.mm.sdk.openapi.e resp = new com.tencent.mm.sdk.openapi.e();
		// Reads the bundle that came with the activity's launch intent under "wx_bundle".
		// getBundleExtra returns null when the intent carries no such extra.
		Bundle wxBundle = getActivity().getIntent().getBundleExtra("wx_bundle");
		resp.c = new com.tencent.mm.sdk.openapi.d(wxBundle).a;
		resp.d = message;
		App.getInstance().getWxApi().a(resp);
		// After the reply is sent, both the activity returned by FinishActivityUtil and this
		// fragment's own activity are finished.
		FinishActivityUtil.getActivity().finish();
		getActivity().finish();
	}

	private LinearLayout batchSendBody;
	TextView batchSendEmptyText;
	/**
	 * Rebuilt for every dialog load. Each entry is the checked state of one visible address row.
	 */
	private ArrayList<CheckState> batchSendItems;
	

	ImageView noCardImage;
	RelativeLayout wrapperLayout;

	private Button batchSendCancelButton;
	
	/**
	 * Puts a non-null marker under the chosen mode's id and clears the other mode's tag, so for
	 * these two ids only one mode is marked at a time. Old rows and states are cleared before
	 * ContactsBatchTask receives the selected ids, the mode and a new empty list.
	 */
	private void loadBatchSendContacts(ArrayList<Long> selectedContacts, int id) {
		batchSendBody.setTag(id, new Object());
		
		if (id == R.id.imgBtn_contacts_email) {
			batchSendBody.setTag(R.id.imgBtn_contacts_sms, null);
		} else if (id == R.id.imgBtn_contacts_sms) {
			batchSendBody.setTag(R.id.imgBtn_contacts_email, null);
		}
		batchSendBody.removeAllViews();

		ArrayList<Contact> contacts = new ArrayList<Contact>();
		if (batchSendItems == null) {
			batchSendItems = new ArrayList<CheckState>();
		} else {
			batchSendItems.clear();
		}

		new ContactsBatchTask(this, selectedContacts, id, contacts).execute();
	}

	/**
	 * Each of these listeners is given this fragment and calls back into it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new ContactItemLongClickListener(this);

	private View.OnTouchListener touchListener = new DragTouchListener(this);

	boolean loading;

	/**
	 * Runs one query at a time. A call made while a query is running only sets reloadPending and
	 * returns. loading is set here and has to be cleared when the query ends; otherwise every
	 * later call does nothing but set reloadPending.
	 */
	final void reloadData() {
		L.d("CardsFragment", "updateData");
		if (loading) {
			reloadPending = true;
			return;
		}
		loading = true;
		new CardQueryTask(this).execute();
	}

	boolean reloadPending;

	public boolean pauseImageLoading;

	boolean hasGroupSelection;

	public View getWrapperView() {
		return wrapperLayout;
	}

	/**
	 * A null result is only logged, and the list keeps its current rows. Otherwise the adapter is
	 * resorted before the fast-scroll sections are refreshed, so the sections follow the new rows.
	 * The hint then shows the result count, for example 42 summaries gives the contact_sum text
	 * with 42.
	 */
	public void showSearchResult(ContactList result) {
		L.d("CardsFragment", "setData ");

		if (result == null) {
			L.d("CardsFragment", "SearchResult is null");
		} else {
			final ArrayList<ContactSummary> summaries = result.getItems();
			sideBar.selectGroup(groupManager.getGroupId());
			sideBar.getGroupView().setContactsFragment(this);
			contactsListView.setLongClickable(true);
			contactsAdapter.resort(summaries);
			searchInput.setHint(App.getInstance().getString(
					R.string.contact_sum, summaries.size()));
			contactsListView.setSelection(0);
			fastScrollView.refreshSections();
			L.d("CardsFragment", "updateData to setData ");
		}
	}

	/**
	 * The new group id is saved to preferences, and the adapter is emptied and redrawn before the
	 * reload, so rows from the old group are not shown meanwhile. groupName may be null, as in the
	 * call from exitSelectionMode.
	 */
	public void onGroupChanged(String groupName, long groupId) {
		groupManager.setGroupName(groupName);
		groupManager.setGroupId(groupId);
		sideBar.setGroupId(groupId);
		Common.editPreference("search_filter_group_id", groupId);
		contactsAdapter.clearData();
		contactsAdapter.notifyDataSetChanged();
		reloadData();
	}

	/**
	 * The first event goes to touchView as a synthetic copy whose action is forced to ACTION_DOWN.
	 * Every later event goes unchanged to wrapperLayout.
	 */
	public boolean dispatchTouch(MotionEvent event) {
		if (lastTouchEvent == null) {
			lastTouchEvent = MotionEvent.obtain(event);
			lastTouchEvent.setAction(MotionEvent.ACTION_DOWN);
			return touchView.dispatchTouchEvent(lastTouchEvent);
		} else {
			return wrapperLayout.dispatchTouchEvent(event);
		}
	}

	public View getTouchView() {
		return touchView;
	}

	public SearchFilter getGroupManager() {
		return groupManager;
	}

	public String getSearchText() {
		return searchInput.getText().toString();
	}

	public View getSearchHeaderView() {
		return searchHeaderView;
	}

	/**
	 * Selection mode is defined only by whether the adapter's rows are checkable.
	 */
	public boolean isSelectionMode() {
		return contactsAdapter.isCheckable();
	}

	public boolean hasGroupSelection() {
		return hasGroupSelection;
	}

	public View getGroupPanel() {
		return sideBar;
	}

	/**
	 * A negative group id marks the temporary group view entered through toggleGroupView. For
	 * example, -3 is set back to 3 and then reloaded through onGroupChanged(null, 3). After that
	 * the hide-button overlay, navigation icon and hint are restored. The bars are hidden, and
	 * PerformClickTask runs 100 ms later.
	 */
	public void exitSelectionMode() {
		long groupId = groupManager.getGroupId();
		if (groupId < 0) {
			contactsAdapter.clearData();
			contactsAdapter.notifyDataSetChanged();
			groupManager.setGroupId(-groupId);
			onGroupChanged(null, -groupId);
		}
		showHideButtonBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(new ActionBarView(getActivity(), R.drawable.nav_menu_selector));
		contactsAdapter.setCheckable(false);
		contactsAdapter.notifyDataSetChanged();
		contactsOperationBar.setVisibility(View.GONE);
		groupOperationBar.setVisibility(View.GONE);
		addToGroupButton.setVisibility(View.GONE);
		searchInput.setHint(App.getInstance().getString(
				R.string.contact_sum, contactsAdapter.getHeaderCount()));
		handler.postDelayed(new PerformClickTask(this), 100);
	}

	/**
	 * Does nothing and returns the checkable flag when not in selection mode or when the adapter
	 * reports zero contacts. If every contact is selected, all are cleared and the batch buttons
	 * disabled; otherwise all are selected and the buttons enabled. With 5 contacts of which 2 are
	 * selected, the result is 5 of 5. Only the rows currently on screen are re-marked by the loop
	 * below.
	 */
	public boolean toggleSelectAll() {
		int headCount = 0;
		boolean allChecked = false;
		if (!contactsAdapter.isCheckable() || (headCount = contactsAdapter.getHeaderCount()) == 0) {
			return contactsAdapter.isCheckable();
		}

		int currentPos = 0;

		allChecked = contactsAdapter.getSelectedCount() == headCount;
		actionBar.setCustomView(new ActionBarView(getActivity(), R.drawable.select_all_sel));
		if (!allChecked) {
			contactsAdapter.selectAll();
			setBatchButtonsSelected(false);
			currentPos = headCount;
		} else {
			contactsAdapter.deselectAll();
			setBatchButtonsSelected(true);
		}
		positionText.setText(getString(R.string.current_contact_position, currentPos, headCount));

		for (int i = 0; i < contactsListView.getChildCount(); i++) {
			contactsAdapter.setViewChecked(contactsListView.getChildAt(i), !allChecked);
		}
		return contactsAdapter.isCheckable();
	}

	/**
	 * Swaps in the select-all icon and the counter overlay before making the rows checkable.
	 */
	public void onSelectionModeEntered() {
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(new ActionBarView(getActivity(), R.drawable.select_all_sel));
		showGroupTitleBar();
		contactsAdapter.setCheckable(true);
		contactsAdapter.notifyDataSetChanged();
	}

	/**
	 * Negates the group id, so a positive id becomes negative and a negative one positive, then
	 * reloads and enters checkable mode with the counter overlay. exitSelectionMode relies on this
	 * sign to restore the group.
	 */
	public void toggleGroupView() {
		groupManager.setGroupId(-groupManager.getGroupId());
		reloadData();

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(new ActionBarView(getActivity(), R.drawable.select_all_sel));
		showGroupTitleBar();
		contactsAdapter.setCheckable(true);
		contactsAdapter.notifyDataSetChanged();
	}

	public void onListReset() {
		if (isSelectionMode()) {
			updateSelectionPosition();
		}
	}

	/**
	 * Shows "selected of total" using the adapter's selected count and header count.
	 */
	public void updateSelectionPosition() {
		positionText.setText(getString(R.string.current_contact_position, contactsAdapter
				.getSelectedCount(), contactsAdapter.getHeaderCount()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Request code 1000 carries the voice-search result under "recog_result". recognized is
		// set before setText, so it is already true when the text watcher fires synchronously.
		if (requestCode == 1000) {
			if (intent != null) {
				String recognize = intent.getStringExtra("recog_result");
				if (!TextUtils.isEmpty(recognize)) {
					recognized = true;
					searchInput.setText(recognize);
				}
			}
		}
	}

	/**
	 * "Selected" here means disabled: all four buttons get the same selected state and the
	 * opposite clickable state. smsButton's current state decides whether anything changes, and
	 * because the four are always set together they stay in step.
	 */
	void setBatchButtonsSelected(boolean sel) {
		if (smsButton.isSelected() != sel) {
			smsButton.setSelected(sel);
			emailButton.setSelected(sel);
			deleteButton.setSelected(sel);
			exportButton.setSelected(sel);
			smsButton.setClickable(!sel);
			emailButton.setClickable(!sel);
			deleteButton.setClickable(!sel);
			exportButton.setClickable(!sel);
		}
	}

	/**
	 * DeleteDialogListener receives the ids and this fragment and handles the confirm action.
	 */
	private void confirmDelete(List<Long> contactIds) {
		DialogCallback onClickListener = new DeleteDialogListener(this, contactIds);
		String title = getString(R.string.delete_selectd_contacts);
        Dialog dialog = DialogHelper.createMessageDialog(getActivity(), title, "", onClickListener);
        dialog.show();
	}

	/**
	 * Both steps check getParent first, so repeated calls such as the two in onCreateView do not
	 * add the overlay twice, which would throw because a view can only have one parent.
	 */
	private void showHideButtonBar() {
		if (groupTitleLayout.getParent() != null) {
			actionBarParent.removeView(groupTitleLayout);
		}
		if (hideLayout.getParent() == null) {
			actionBarParent.addView(hideLayout);
		}
	}
	
	/**
	 * Collapses the expanded state by simulating a click, then swaps the hide-button overlay for
	 * the counter overlay. The counter text is only set when the overlay is newly attached, and it
	 * is blank while the group id is negative.
	 */
	private void showGroupTitleBar() {
		if (expanded) {
			hideGroupButton.performClick();
		}
		if (hideLayout.getParent() != null) {
			actionBarParent.removeView(hideLayout);
		}

		if (groupTitleLayout.getParent() == null) {
			actionBarParent.addView(groupTitleLayout);
			if (groupManager.getGroupId() < 0) {
				positionText.setText("");
			} else {
				updateSelectionPosition();
			}
		}
	}

	private PopupWindow sharePopup;
	private Button shareCancelButton;
	private Button shareVcfButton;
	private Button shareCsvButton;
	private Button shareSystemButton;

	/**
	 * Builds the bottom share sheet once per view creation. The Weixin and SMS buttons are hidden,
	 * and vCard, CSV and system-account export remain, all routed to onClick.
	 */
	private void initSharePopup() {
		View shareButtomPannel = LayoutInflater.from(getActivity()).inflate(
				R.layout.contact_detail_popup_share, null);
		sharePopup = new PopupWindow(shareButtomPannel);
		sharePopup.setAnimationStyle(R.style.popup_window_bottom_to_top);// 从屏幕底部弹出
		sharePopup.setWidth(LayoutParams.MATCH_PARENT);
		sharePopup.setHeight(LayoutParams.WRAP_CONTENT);
		sharePopup.setFocusable(true);
		sharePopup.setOutsideTouchable(true);
		// A non-null background lets the popup close on outside touches.
		sharePopup.setBackgroundDrawable(new BitmapDrawable());

		shareCancelButton = (Button) shareButtomPannel.findViewById(R.id.btn_detail_share_cancel);
		shareVcfButton = (Button) shareButtomPannel
				.findViewById(R.id.btn_detail_share_email_vcf);
		shareCsvButton = (Button) shareButtomPannel
				.findViewById(R.id.btn_detail_share_email_csv);
		shareSystemButton = (Button) shareButtomPannel.findViewById(R.id.btn_detail_share_system);
		shareButtomPannel.findViewById(R.id.btn_detail_share_weixin).setVisibility(View.GONE);
		shareButtomPannel.findViewById(R.id.btn_detail_share_sms).setVisibility(View.GONE);
		shareCsvButton.setVisibility(View.VISIBLE);
		shareVcfButton.setVisibility(View.VISIBLE);
		shareSystemButton.setVisibility(View.VISIBLE);
		shareCancelButton.setOnClickListener(this);
		shareVcfButton.setOnClickListener(this);
		shareCsvButton.setOnClickListener(this);
		shareSystemButton.setOnClickListener(this);
	}

	/**
	 * Resorts the rows already in the adapter without a new query, and stores the order's toString
	 * value so SearchFilter.loadFromPreferences can restore it.
	 */
	private void setSortOrder(SearchSortOrder type) {
		groupManager.setOrderType(type);
		contactsAdapter.doSort();
		Common.editPreference("search_filter_order_type", type.toString());
	}

	/**
	 * Central click handler for the batch buttons, the share sheet and the batch-send dialog. Each
	 * action reads the selected ids again at click time and shows a toast when none are selected.
	 * The exception is add-to-group, which returns silently.
	 */
	@Override
	public void onClick(View v) {
		ArrayList<Long> selectedIds = null;
		if (v != null) {
			L.v("CardsFragment", "onClick: " + v.getId());
			switch (v.getId()) {
			case R.id.imgBtn_contacts_delete:
				selectedIds = contactsAdapter.getSelectedIds();
				if (selectedIds.isEmpty()) {
					Common.shortToast(R.string.no_contact_selected);
				} else {
					confirmDelete(selectedIds);
				}

				break;
			case R.id.imgBtn_contacts_sms:
			case R.id.imgBtn_contacts_email:
				selectedIds = contactsAdapter.getSelectedIds();
				if (selectedIds.isEmpty()) {
					Common.shortToast(R.string.no_contact_selected);
				} else {
					showBatchSendDialog(selectedIds, v.getId()).show();
				}
				break;
			case R.id.imgBtn_contacts_export:
				if ((contactsAdapter.getSelectedIds()).isEmpty()) {
					Common.shortToast(R.string.no_contact_selected);
				} else
					sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
				break;

			case R.id.btn_detail_share_cancel:
				sharePopup.dismiss();
				break;
			case R.id.btn_detail_share_email_vcf:
				sharePopup.dismiss();
				ArrayList<Long> list = contactsAdapter.getSelectedIds();
				if (list.isEmpty()) {
					Common.shortToast(R.string.no_contact_selected);
				} else if (!Env.isSdCardAvailable()) {
					Common.shortToast(R.string.sdcard_unavailable_in_share);
				} else {
					// The completion message is obtained from this fragment's handler, so the
					// export task can send its result back to FragmentHandler with this what code.
					Message msg = Message.obtain(handler);
					msg.what = R.id.export_contacts_vcf_finish;
					VCardExportTask task = new VCardExportTask(getActivity(), msg);
					task.execute(list);
				}
				break;
			case R.id.btn_detail_share_email_csv:
				sharePopup.dismiss();
				list = contactsAdapter.getSelectedIds();
				if (list.isEmpty()) {
					Common.shortToast(R.string.no_contact_selected);
				} else if (!Env.isSdCardAvailable()) {
					Common.shortToast(R.string.sdcard_unavailable_in_share);
				} else {
					Message msg = Message.obtain(handler);
					msg.what = R.id.export_contacts_csv_finish;
					CsvExportTask task = new CsvExportTask(getActivity(), msg);
					task.execute(list);
				}
				break;
			case R.id.btn_detail_share_system:
				sharePopup.dismiss();
				list = contactsAdapter.getSelectedIds();
				if (list.isEmpty()) {
					Common.shortToast(R.string.no_contact_selected);
				} else
					ContactExporter.showAccountPicker(list, getActivity());
				break;
	
			case R.id.btn_contacts_addToGroup:
				list = contactsAdapter.getSelectedIds();
				if (list == null || list.size() == 0) {
					return;
				}
				// The progress dialog is shown before GroupUpdateThread starts, and the thread
				// gets the id list.
				progressDialog.show();
				new GroupUpdateThread(this, list).start();
				break;
			case R.id.btn_batch_send_cancel:
				batchSendDialog.dismiss();
				break;
			case R.id.btn_batch_send_ok:
				sendBatchMessage();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The mode comes from the tags set in loadBatchSendContacts, with email checked first. The
	 * early returns leave the dialog open so addresses can still be checked. When neither tag is
	 * set, the dialog is only dismissed.
	 */
	private void sendBatchMessage() {
		if (batchSendBody.getTag(R.id.imgBtn_contacts_email) != null) {
			String[] emailAddrs = getSelectedEmails();
			if (emailAddrs == null) {
				Common.shortToast(R.string.no_contact_selected);
				return;
			}
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			email.setType("text/plain");
			email.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddrs);
			try {
				startActivity(email);
			} catch (ActivityNotFoundException e) {
				Common.shortToast(R.string.detail_msg_no_mail_software);
			}
		} else if (batchSendBody.getTag(R.id.imgBtn_contacts_sms) != null) {
			if (getSelectedSmsNumbers() == null) {
				Common.shortToast(R.string.no_contact_selected);
				return;
			}
			Intent it = new Intent(Intent.ACTION_VIEW);
			// Numbers are passed as one string joined by semicolons under the "address" extra.
			it.putExtra("address", getSelectedSmsNumbers());
			it.setType("vnd.android-dir/mms-sms");
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				Common.shortToast(R.string.detail_msg_no_phone_software);
				L.e("CardsFragment", "map: " + e.getLocalizedMessage());
			}
		}
		batchSendDialog.dismiss();
	}

	/**
	 * Joins the checked texts with ';' and removes the trailing separator. For example, "123" and
	 * "456" give "123;456"; nothing checked gives null.
	 */
	private String getSelectedSmsNumbers() {
		StringBuilder result = new StringBuilder();
		ArrayList<String> list = new ArrayList<String>();
		for (CheckState state : batchSendItems) {
			if (state.checked) {
				result.append(state.text).append(";");
				list.add(state.text);
			}
		}
		if (result.length() > 0) {
			result.deleteCharAt(result.length() - 1);
		}
		if (result.length() == 0) {
			return null;
		}
		return result.toString();
	}

	/**
	 * Returns the checked texts in row order, or null when none is checked.
	 */
	private String[] getSelectedEmails() {
		ArrayList<String> list = new ArrayList<String>();
		for (CheckState state : batchSendItems) {
			if (state.checked) {
				list.add(state.text);
			}
		}
		if (!list.isEmpty()) {
			String[] array = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				array[i] = list.get(i);
			}
			return array;
		}
		return null;
	}

	/**
	 * Only the four sort items are handled here. After one is applied, the menu is invalidated so
	 * onPrepareOptionsMenu rebuilds it without the now-current order. Every other item goes
	 * straight to the superclass.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		L.d("CardsFragment", "onOptionsItemSelected");
		switch (item.getItemId()) {
		case R.id.order_by_time:
			setSortOrder(SearchSortOrder.ByTime);
			break;
		case R.id.order_by_company:
			setSortOrder(SearchSortOrder.ByCompany);
			break;
		case R.id.order_by_name:
			setSortOrder(SearchSortOrder.ByName);
			break;
		case R.id.order_by_callerloc:
			setSortOrder(SearchSortOrder.ByCallerLoc);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		boolean ret = super.onOptionsItemSelected(item);
		getSherlockActivity().invalidateOptionsMenu();
		return ret;
	}

	private RelativeLayout rootLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.v("CardsFragment", "onCreate");
		// The filter has to be loaded before onCreateView, which reads its group id for the
		// sidebar.
		groupManager = SearchFilter.loadFromPreferences();

		// Every change broadcast listed here goes to the same refreshReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("scanner.action.server_add");
		filter.addAction("scanner.action.server_delete");
		filter.addAction("scanner.action.server_edit");
		filter.addAction("scanner.action.local_edit");
		filter.addAction("scanner.action.local_add");
		filter.addAction("scanner.action.local_delete");
		filter.addAction("scanner.action.picture_change");
		filter.addAction("scanner.action.group_change");
		// The receiver is registered on the application context here and unregistered in
		// onDestroy. Both sides must use the same context and receiver instance.
		getActivity().getApplicationContext().registerReceiver(refreshReceiver, filter);
	}

	/**
	 * The order matters here. Header views are added before setAdapter, because older ListView
	 * versions reject headers added after an adapter is set. reloadData runs last, once every view
	 * that showSearchResult touches exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.v("CardsFragment", "onCreateView");
		((PanelActivity) getSherlockActivity()).setCurrentFragment(this);
		actionBar = ((PanelActivity) getSherlockActivity()).getSupportActionBar();
		initTopBar();
		showHideButtonBar();
		DisplayHelp.get().displayHelp(getSherlockActivity(), "display_my_ecard", true, R.drawable.ecard_help);
		View rootView = inflater.inflate(R.layout.contacts, null);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setCanceledOnTouchOutside(false);

		rootLayout = (RelativeLayout) rootView.findViewById(R.id.root);
		contactsOperationBar = rootView.findViewById(R.id.rel_contacts_operation);
		groupOperationBar = rootView.findViewById(R.id.lnr_contacts_group_operation);
		deleteButton = (ImageButton) rootView.findViewById(R.id.imgBtn_contacts_delete);
		emailButton = (ImageButton) rootView.findViewById(R.id.imgBtn_contacts_email);
		exportButton = (ImageButton) rootView.findViewById(R.id.imgBtn_contacts_export);
		smsButton = (ImageButton) rootView.findViewById(R.id.imgBtn_contacts_sms);

		deleteButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		exportButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);

		addToGroupButton = (Button) rootView.findViewById(R.id.btn_contacts_addToGroup);
		addToGroupButton.setOnClickListener(this);
		setBatchButtonsSelected(true);

		noCardImage = (ImageView) rootView.findViewById(R.id.contacts_no_card_wrapper);

		pullToRefreshList = (PullToRefreshTouchableItemListView) rootView.findViewById(R.id.cp_list);
		pullToRefreshList.getLoadingLayoutProxy().setPullLabel(getString(R.string.drag_to_shoot));
		pullToRefreshList.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_shoot));
		pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		contactsListView = (TouchableItemListView) pullToRefreshList.getRefreshableView();
		contactsListView.setDividerHeight(0);
		contactsListView.setTextFilterEnabled(true);
		fastScrollView = (CustomFastScrollView) rootView.findViewById(R.id.fastscroll_contacts);
		contactsAdapter = new ContactsAdapter(this, contactsListView);

		contactsListView.setOnItemClickListener(itemClickListener);
		contactsListView.setOnItemLongClickListener(itemLongClickListener);
		wrapperLayout = (RelativeLayout) rootView.findViewById(R.id.wrapper);
		wrapperLayout.setOnTouchListener(touchListener);
		sideBar = (ContactsSideBar) rootView.findViewById(R.id.cp_sidebar);
		sideBar.setGroupId(groupManager.getGroupId());
		this.inflater = LayoutInflater.from(getActivity());
		searchHeaderView = inflater.inflate(R.layout.search, null);
		RelativeLayout headerParent = new RelativeLayout(getActivity());
		headerParent.addView(searchHeaderView,
				new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contactsListView.addHeaderView(headerParent);
		contactsListView.setAdapter(contactsAdapter);
		initSearchBar(searchHeaderView);
		initSharePopup();
		showHideButtonBar();
		setHasOptionsMenu(true);
		reloadData();
		// The announcement is shown when the remote config value is a number greater than the
		// stored one. For example, remote 3 with local -1 shows it and stores 3, so it does not
		// show again until the value rises. A missing or non-numeric value throws
		// NumberFormatException and is ignored.
		String announceVersion = MobclickAgent.getConfigParams(getActivity(), "NoticeVersion");
		try {
			int updateVersion = Integer.parseInt(announceVersion);
			int localVersion = Common.getPreference("announce_version", -1);

			if (updateVersion > localVersion) {
				Dialog dialog = new Dialog(getActivity());
				final Window window = dialog.getWindow();
				window.requestFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
				WebView webView = new WebView(getActivity());
				WebSettings settings = webView.getSettings();
				settings.setJavaScriptEnabled(true);
				// The dialog is sized to the screen's short side by two thirds of its long side.
				window.setLayout(App.screenShortSide, App.screenLongSide * 2 / 3);
				window.setContentView(webView);
				String url = "https://vendor.example/wap/android.php";
				webView.loadUrl(url);
				Common.editPreference("announce_version", updateVersion);
			}
		} catch (NumberFormatException e) {
		}
		return rootView;
	}

	/**
	 * The watcher, the clear button and the voice button all receive this fragment. The IME action
	 * is set to search.
	 */
	private void initSearchBar(View searchBar) {
		searchInput = (EditText) searchBar.findViewById(R.id.search_autotxt);
		searchClearButton = (ImageView) searchBar.findViewById(R.id.search_dele);
		searchVoiceButton = (ImageView) searchBar.findViewById(R.id.search_voice);
		searchText = "";
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchClearButton.setOnClickListener(new ClearSearchListener(this));

		// 注冊语音搜索事件
		searchVoiceButton.setOnClickListener(new VoiceSearchListener(this));
	}

	/**
	 * Finds the action bar view under the library's own id, falling back to the platform's
	 * "action_bar" id, and keeps its parent for the overlays. The hide-button and counter overlays
	 * are only built here; attaching them is left to showHideButtonBar and showGroupTitleBar.
	 */
	private void initTopBar() {
		ViewGroup top = (ViewGroup) getSherlockActivity().findViewById(R.id.abs__action_bar);
		if (top == null) {
			final String SYSTEM = "android";
			int id = getResources().getIdentifier("action_bar", "id", SYSTEM);
			top = (ViewGroup) getSherlockActivity().findViewById(id);
		}
		actionBarParent = (ViewGroup) top.getParent();

		hideGroupButton = new ImageButton(getActivity());
		hideGroupButton.setId(R.id.contacts_top_hide);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		hideGroupButton.setLayoutParams(params);
		hideGroupButton.setImageResource(R.drawable.hide_group_selector);
		hideGroupButton.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonParams.gravity = Gravity.CENTER;
		hideLayout = new RelativeLayout(getActivity());
		hideLayout.setLayoutParams(buttonParams);
		hideLayout.setGravity(Gravity.CENTER);
		hideLayout.addView(hideGroupButton);
		hideGroupButton.setOnClickListener(new RefreshClickListener(this));
		hideGroupButton.setOnLongClickListener(new SyncLongClickListener(this));
		
		groupTitleLayout = new RelativeLayout(getActivity());
		positionText = new TextView(getActivity());
		positionText.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
		positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		RelativeLayout.LayoutParams posParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		posParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		posParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The margin is in raw pixels, not density-independent units.
		posParams.leftMargin = 80;
		positionText.setLayoutParams(posParams);
		groupTitleLayout.setLayoutParams(buttonParams);
		groupTitleLayout.addView(positionText);
	}
	
	/**
	 * Puts the navigation icon back and detaches both overlays from the action bar's parent, which
	 * outlives this view. The dialog reference is dropped because it belongs to the old views.
	 */
	@Override
	public void onDestroyView() {
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(new ActionBarView(getActivity(), R.drawable.nav_menu_selector));
		if (actionBarParent != null && hideLayout != null) {
			actionBarParent.removeView(hideLayout);
			actionBarParent.removeView(groupTitleLayout);
		}
		batchSendDialog = null;
		
		super.onDestroyView();
		
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * That case is only logged, so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		
		
		if (refreshReceiver != null && getActivity() != null) {
			try {
				getActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
			} catch (IllegalArgumentException e) {
				L.e("CardsFragment", "unregisterReceiver: " + e.getLocalizedMessage());
			}
		}

		super.onDestroy();
	}

	/**
	 * Converts the adapter position to a list position by adding the header count, and scrolls
	 * only when the row is off screen, keeping one row above it. For example, adapter position 10
	 * with 1 header gives 11; with first visible 3 and 6 children, 11 is greater than 9, so the
	 * selection is 10. An unknown id gives a negative position and returns early.
	 */
	void scrollToContact(long contactId) {
		L.v("CardsFragment", "scrollToItem id:" + contactId);
		int position = contactsAdapter.getPositionById(contactId);
		if (position < 0) {
			return;
		}
		L.v("CardsFragment", "scrollToItem position:" + position);
		position += contactsListView.getHeaderViewsCount();
		if (position <= contactsListView.getFirstVisiblePosition()) {
			position--;
			contactsListView.setSelection(position);
		} else if (position > contactsListView.getFirstVisiblePosition()
				+ contactsListView.getChildCount()) {
			contactsListView.setSelection(position - 1);
		}

		L.v("CardsFragment", "scrollToItem position:" + position);
	}

	/**
	 * Both ids must be positive. The list is disabled while the scroll and the delayed deletion
	 * run; DeleteRunnable starts 100 ms later with MoveAnimationEndListener attached.
	 */
	void selectAndScroll(long currentId, long deletedId) {
		if (currentId <= 0 || deletedId <= 0)
			return;

		contactsListView.setEnabled(false);
		scrollToContact(currentId);
		MoveAnimationEndListener listener = new MoveAnimationEndListener(this, currentId, currentId,
				deletedId);
		handler.postDelayed(new DeleteRunnable(this, currentId, listener), 100);
	}

	/**
	 * When the row is not on screen, the item is removed at once and the listener is called with a
	 * null animation, so the follow-up still runs. Otherwise the row slides left by its own width
	 * over 300 ms, starting 100 ms later through DeleteAnimationRunnable.
	 */
	void animateContactDeleted(long contactId, Animation.AnimationListener listener) {
		L.d("CardsFragment", "onContactDeleted " + contactId);
		if (contactId <= 0)
			return;
		View v = contactsAdapter.findItemView(contactId);
		L.d("CardsFragment", "onContactDeleted " + v);
		if (v == null) {
			removeItem(contactId);
			listener.onAnimationEnd(null);
			return;
		}

		contactsListView.setEnabled(false);
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(300);
		anim.setAnimationListener(listener);
		handler.postDelayed(new DeleteAnimationRunnable(this, contactId, v, anim), 100);
	}

	/**
	 * The hint count is skipped while a query is running. In selection mode the select-all icon is
	 * set again.
	 */
	final void updateAfterRemoval(long id) {
		contactsAdapter.refreshItem(id);
		contactsAdapter.notifyDataSetChanged();
		noCardImage.setImageBitmap(null);
		if (!loading) {
			searchInput.setHint(getString(R.string.contact_sum, contactsAdapter.getHeaderCount()));
		}
		if (contactsAdapter.isCheckable()) {
			actionBar.setCustomView(new ActionBarView(getActivity(), R.drawable.select_all_sel));
		}
	}

	/**
	 * Shows the empty-list image once the last contact is gone. In selection mode the counter is
	 * refreshed, and selection mode is left when no contacts remain.
	 */
	final void removeItem(long id) {
		L.d("CardsFragment", "removeItem " + id);
		contactsAdapter.removeItem(id);
		searchInput.setHint(getString(R.string.contact_sum, contactsAdapter.getHeaderCount()));
		if (contactsAdapter.getHeaderCount() == 0) {
			noCardImage.setImageResource(R.drawable.no_card_bg);
		}
		if (contactsAdapter.isCheckable()) {
			actionBar.setCustomView(new ActionBarView(getActivity(), R.drawable.select_all_sel));
			updateSelectionPosition();
			if (contactsAdapter.getHeaderCount() == 0) {
				exitSelectionMode();
			}
		}
	}

	/**
	 * Ids of zero or below are ignored. FlipAnimationRunnable runs 300 ms later.
	 */
	final void scheduleScrollTo(long id) {
		if (id > 0) {
			handler.postDelayed(new FlipAnimationRunnable(this, id), 300);
		}
	}

	/**
	 * Slides the row in from the left over 500 ms. When the row is not on screen, the list is only
	 * re-enabled, in case an earlier animation disabled it.
	 */
	final void animateContactAdded(long id) {
		View v = contactsAdapter.findItemView(id);
		L.v("CardsFragment", "v==null?" + (v == null));
		if (v == null) {
			contactsListView.setEnabled(true);
			return;
		}
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(500);
		v.startAnimation(anim);
		anim.setAnimationListener(new DeleteEndListener(this, 0L));
	}

	final void postDataChangedMessage() {
		// 997: 数据变化（展开分组），996: 数据变化（不展开分组）
		if (expanded) {
			handler.sendEmptyMessage(997);
		} else {
			handler.sendEmptyMessage(996);
		}
	}

	/**
	 * The menu is rebuilt on every call, and the entry for the current order is removed from the
	 * first item's submenu. ByTime, and any order not named here, removes the time entry. The
	 * guards skip removal when the menu is empty or the first item has no submenu.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		L.v("CardsFragment", "onPrepareOptionsMenu");
		menu.clear();
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.contact, menu);
		switch (groupManager.getOrderType()) {
		case ByName:
			if (menu.size() > 0 && menu.getItem(0).hasSubMenu()) {
				menu.getItem(0).getSubMenu().removeItem(R.id.order_by_name);
			}
			break;
		case ByCompany:
			if (menu.size() > 0 && menu.getItem(0).hasSubMenu()) {
				menu.getItem(0).getSubMenu().removeItem(R.id.order_by_company);
			}
			break;
		case ByCallerLoc:
			if (menu.size() > 0 && menu.getItem(0).hasSubMenu()) {
				menu.getItem(0).getSubMenu().removeItem(R.id.order_by_callerloc);
			}
			break;
		default:
			if (menu.size() > 0 && menu.getItem(0).hasSubMenu()) {
				menu.getItem(0).getSubMenu().removeItem(R.id.order_by_time);
			}
			break;
		}
		super.onPrepareOptionsMenu(menu);
	}
	
	
	
	private ImageButton deleteButton;
	private ImageButton exportButton;

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Every activity started through this fragment also hides wrapperLayout. If
	 * super.startActivity throws, as sendBatchMessage allows for, the layout is left visible.
	 */
	@Override
	public void startActivity(Intent intent) {
		
		super.startActivity(intent);
		if (wrapperLayout != null) {
			wrapperLayout.setVisibility(View.GONE);
		}
	}
}
