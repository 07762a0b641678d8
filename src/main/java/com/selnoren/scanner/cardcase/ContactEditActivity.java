/*
 * Shows one contact as a form of labelled rows, one CardFieldRow per field value, with a
 * LinearLayout for each field kind, and saves the edits or creates a new contact. onCreate reads
 * the contact id and an action flag (3 for edit, 13 for new) from the intent, then loads the
 * stored Contact or makes a blank one. It fills the layouts from the stored lists, or adds one
 * blank row per kind for a new contact. Row buttons and the results of requests 104 and 105
 * update, remove or append rows, and contentChanged records any such change. Saving rebuilds a
 * fresh Contact from the rows in child order, strips empty entries, then either replaces the
 * stored contact's lists or stores it as new. A separate camera or gallery, then crop, then save
 * path writes a 100x100 JPEG portrait and records it as the first card's thumbnail.
 */
package com.selnoren.scanner.cardcase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactUtils;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.ImData;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.NoteData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.db.accessor.WebsiteData;
import com.selnoren.scanner.export.ContactExporter;
import com.selnoren.scanner.sync.SyncManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.DefaultCard;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.widget.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * Acts as the row listener through onImageButtonClick and as the click listener for its own
 * buttons, the thumbnail and the action bar's custom view, all handled in onClick.
 */
public class ContactEditActivity extends SherlockActivity implements
		ContactItemListener, View.OnClickListener {

	private final static String TAG = "ContactEditActivity";

	/**
	 * Created at the end of onCreate and used only to show the edit title.
	 */
	private ActionBarHelper userStats;
	/**
	 * action bar
	 */
	private void initActionBar() {
		// Replaces the plain action bar with an ActionBarView carrying a back button. That
		// button's clicks go to this activity's onClick.
		ActionBar mAcBar = getSupportActionBar();
		mAcBar.setDisplayHomeAsUpEnabled(true);
		mAcBar.setDisplayShowCustomEnabled(true);
		ActionBarView actionbar = new ActionBarView(this, R.drawable.btn_back_selector);
		mAcBar.setCustomView(actionbar);
		actionbar.setButtonOnClickListener(this);
	}
	
	/**
	 * Set first in onCreate, because initData reads the field-name string array through it.
	 */
	private Resources res;
	/**
	 * Contact
	 */
	long contactId;
	/**
	 * The stored contact being edited, or a blank Contact in new mode. fillContact copies the
	 * collected lists into this same object on save, so it keeps its own id, sync id and card
	 * images.
	 */
	Contact contact;
	/**
	 * The lists below are the contact's original lists and are assigned only in edit mode, when
	 * the contact returns a non-null list. markRemovedItemsDeleted marks their persisted entries
	 * deleted before fillContact swaps in the collected lists. In new mode they stay null.
	 */
	private ArrayList<OrganizationData> orgList;
	private ArrayList<PhoneData> phoneList;
	private ArrayList<ImData> imList;
	private ArrayList<EmailData> emailList;
	private ArrayList<PostalAddressData> postalList;
	private ArrayList<WebsiteData> websiteList;
	private ArrayList<NoteData> noteList;
	/**
	 * Never null after populateViews. savePortrait writes the new thumbnail into its first entry,
	 * or adds an entry when it is empty.
	 */
	private ArrayList<CardImageData> cardList;
	/**
	 * views
	 */
	private ImageButton addButton;
	/**
	 * The delete and export buttons are hidden in new mode by addEditRows, since no stored contact
	 * exists yet.
	 */
	private ImageButton delButton;
	private ImageButton exportButton;
	/**
	 * Each layout below holds only CardFieldRows whose tag names the field. collectContact reads
	 * them in child order, so a "title" row directly after a "company" row belongs to that
	 * organization, and a "postcode" row after an "address" row belongs to that address.
	 */
	private LinearLayout nameLayout;
	private LinearLayout orgLayout;
	private LinearLayout phoneLayout;
	private LinearLayout imLayout;
	private LinearLayout emailLayout;
	private LinearLayout address1Layout;
	private LinearLayout website1Layout;
	private LinearLayout noteLayout;
	private ScrollView mScrollView;

	/**
	 * Header text that mirrors the name. It is set from the stored name and again when the name
	 * row is edited.
	 */
	private TextView displayName;
		
	/**
	 * cardLayout animation
	 */
	private ContactEditAnimation cardAnimation;
	/**
	 * Toggles cardAnimation between zoomed and expanded. It is hidden when the front card picture
	 * cannot be decoded.
	 */
	ImageButton showImageButton;

	/**
	 * add fields
	 */
	private ArrayAdapter<String> fieldAdapter;
	/** top fieldNames */
	private ArrayList<String> fieldNames;

	/**
	 * 编辑已有字段
	 */
	CardFieldRow editingItem;

	/**
	 * 修改头像
	 */
	private Bitmap portraitBitmap;
	/**
	 * Clicking it opens the portrait dialog. It shows portraitBitmap, which is loaded from the
	 * first card thumbnail or set by savePortrait.
	 */
	private ImageView thumbView;

	/**
	 * Set only when the stored name has a non-empty display name. On save it is marked deleted,
	 * provided it has a positive id.
	 */
	private NameData nameEntry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps must run in this order: bindViews fills the view fields that initData touches,
		// initData sets contact and actionFlag, and populateViews needs both. When initData calls
		// finish, the remaining calls still run, but populateViews does nothing for a null
		// contact.
		super.onCreate(savedInstanceState);
		res = getResources();
		initActionBar();
		setContentView(R.layout.contact_edit);
		
		bindViews();
		initData();
		bindClickListeners();
		populateViews();
		
		// The title is shown only after the content view exists.
		userStats = new ActionBarHelper();
		userStats.showTitleRes(this, R.string.edit);
	}
	
	/**
	 * Caches every view that later methods use. R.layout.contact_edit must already be set.
	 */
	private void bindViews() {
		addButton = (ImageButton) findViewById(R.id.imgBtn_edit_add);
		delButton = (ImageButton) findViewById(R.id.imgBtn_edit_delete);
		exportButton = (ImageButton) findViewById(R.id.imgBtn_edit_export);
		imLayout = (LinearLayout) findViewById(R.id.lnr_edit_im);
		noteLayout = (LinearLayout) findViewById(R.id.rel_edit_note);
		emailLayout = (LinearLayout) findViewById(R.id.lnr_edit_email);
		phoneLayout = (LinearLayout) findViewById(R.id.lnr_edit_phone);
		website1Layout = (LinearLayout) findViewById(R.id.lnr_edit_website);
		address1Layout = (LinearLayout) findViewById(R.id.lnr_edit_address);
		orgLayout = (LinearLayout) findViewById(R.id.lnr_edit_org);
		thumbView = (ImageView) findViewById(R.id.contact_edit_thumb);
		nameLayout = (LinearLayout) findViewById(R.id.lnr_edit_name2);

		showImageButton = (ImageButton) findViewById(R.id.show_img);
		cardAnimation = (ContactEditAnimation) findViewById(R.id.anim_layout);
		displayName = (TextView) findViewById(R.id.display_name);
		mScrollView = (ScrollView) findViewById(R.id.scroll_edit);
	}
	
	private void initData() {
		// Missing extras give 0 and -1. saveContact acts only on flags 3 and 13; any other value
		// just finishes on save.
		actionFlag = getIntent().getIntExtra("intent_flag_action", 0);
		// A positive id loads the stored contact. Otherwise only flag 13 creates a blank one, so
		// for example an id of -1 with flag 3 leaves contact null and the activity finishes.
		contactId = getIntent().getLongExtra("contact_id", -1l);
		if (contactId > 0) {
			contact = ContactDataManager.getInstance().getContact(contactId);
		} else if (actionFlag == 13) { // new contact
			contact = new Contact();
		}
		// Labels for the add-field dialog, backed by the edit_all_fields array. They are built
		// before the null check, so the adapter exists even on the finishing path.
		fieldNames = new ArrayList<String>();
		String[] nameArray = res.getStringArray(R.array.edit_all_fields);
		Collections.addAll(fieldNames, nameArray);
		fieldAdapter = new ArrayAdapter<String>(this, R.layout.card_audit_spinner_item, R.id.cas_item_txt, fieldNames);
		
		if (contact == null) {
			finish();
			return;
		}
		// Yields null when the front picture path is missing or cannot be decoded. In that case no
		// card image is set and the toggle button is removed from the layout.
		Bitmap bitmap = BitmapFactory.decodeFile(contact.getDefaultFrontPicPath());
		if (bitmap != null) {
			cardAnimation.setCardImage(bitmap);
		}else{
			showImageButton.setVisibility(View.GONE);
		}
		
	}
	
	private void bindClickListeners(){
		addButton.setOnClickListener(this);
		delButton.setOnClickListener(this);
		exportButton.setOnClickListener(this);
		thumbView.setOnClickListener(this);
		showImageButton.setOnClickListener(this);
		showImageButton.setOnClickListener(this);
		// Zoom and expand events of the card image go to ContactEditToggleListener, which receives
		// this activity.
		cardAnimation.setOnAnimationListener(new ContactEditToggleListener(this));
	}
	
	/**
	 * Builds rows from the contact, with the name row first so that collectContact finds it at
	 * child 0.
	 */
	private void populateViews() {
		if (contact != null) {
			// 获取头像，whether find card:

			cardList = contact.getNameCards();
			// A missing card list is replaced by an empty list attached to the contact, so
			// savePortrait can add to it. A thumbnail is only tried when a list existed.
			if (cardList == null) {
				cardList = new ArrayList<CardImageData>();
				contact.setNameCards(cardList);
			}else{
				// The placeholder cap_img is hidden only when the thumbnail decodes; otherwise the
				// default thumb view stays.
				if (!TextUtils.isEmpty(contact.getFirstCardThumbnail())){
					portraitBitmap = BitmapFactory.decodeFile(contact.getFirstCardThumbnail());
					if(portraitBitmap != null){
						thumbView.setImageBitmap(portraitBitmap);
						findViewById(R.id.cap_img).setVisibility(View.INVISIBLE);
					}
				}
			}
			// Flag 13 gets blank rows instead of rows from stored data.
			if (actionFlag == 13) { // new contact: empty rows
				addEditRows();
			} else {
				// name
				CardFieldRow nameRow = new CardFieldRow(this);
				// The name row is always added, even when the name is empty, because
				// collectContact reads child 0 of nameLayout without a check.
				nameRow.getLabel().setText(R.string.name);
				if (contact.getName() != null && !TextUtils.isEmpty(contact.getName().getDisplayName())) {
					nameEntry = contact.getName();
					nameRow.getContent().setText(nameEntry.getDisplayName());
					displayName.setText(nameEntry.getDisplayName());
				}
				// Tags drive collectContact's grouping and are sent as item_tag to
				// EditItemActivity.
				nameRow.setTag("name");
				nameRow.setOnImageButtonClickListener(this);
				nameLayout.addView(nameRow);
				// company
				if (contact.getOrganizations() != null) {
					orgList = contact.getOrganizations();
					// Each organization can add up to two rows: a company row, labelled with its
					// label or "other", and then a title row. An organization with a title but no
					// company gives a lone title row, which collectContact turns into a separate
					// entry.
					for (OrganizationData org : orgList) {
						if (!TextUtils.isEmpty(org.getCompany())) {
							CardFieldRow companyRow = new CardFieldRow(this);
							if (!TextUtils.isEmpty(org.getLabel())) {
								companyRow.getLabel().setText(org.getLabel());
							} else {
								companyRow.getLabel().setText(R.string.other);
							}
							companyRow.getContent().setText(org.getCompany());
							companyRow.setTag("company");
							companyRow.setOnImageButtonClickListener(this);
							orgLayout.addView(companyRow);
						}
						if (!TextUtils.isEmpty(org.getTitle())) {
							CardFieldRow titleRow = new CardFieldRow(this);
							titleRow.getLabel().setText(R.string.lable_position);
							titleRow.getContent().setText(org.getTitle());
							titleRow.setTag("title");
							titleRow.setOnImageButtonClickListener(this);
							orgLayout.addView(titleRow);
						}
					}
				}
				// phones
				if (contact.getPhones() != null) {
					phoneList = contact.getPhones();
					// Only phones with a non-empty number get a row; an empty label falls back to
					// the "other" string. The im, email, address and website loops below follow
					// the same rule.
					for (PhoneData phone : phoneList) {
						if (!TextUtils.isEmpty(phone.getNumber())) {
							CardFieldRow row = new CardFieldRow(this);
							if (!TextUtils.isEmpty(phone.getLabel())) {
								row.getLabel().setText(phone.getLabel());
							} else {
								row.getLabel().setText(R.string.other);
							}
							row.getContent().setText(phone.getNumber());
							row.setTag("phone");
							row.setOnImageButtonClickListener(this);
							phoneLayout.addView(row);
						}
					}
				}

				// im
				if (contact.getIms() != null) {
					imList = contact.getIms();
					for (ImData im : imList) {
						// IM rows show the custom protocol text as their content.
						if (!TextUtils.isEmpty(im.getCustomProtocal())) {
							CardFieldRow imRow = new CardFieldRow(this);
							if (!TextUtils.isEmpty(im.getLabel())) {
								imRow.getLabel().setText(im.getLabel());
							} else {
								imRow.getLabel().setText(R.string.other);
							}
							imRow.getContent().setText(im.getCustomProtocal());
							imRow.setTag("im");
							imRow.setOnImageButtonClickListener(this);
							imLayout.addView(imRow);
						}
					}
				}

				// email
				if (contact.getEmails() != null) {
					emailList = contact.getEmails();
					for (EmailData email : emailList) {
						if (!TextUtils.isEmpty(email.getAddress())) {
							CardFieldRow emailRow = new CardFieldRow(this);
							if (!TextUtils.isEmpty(email.getLabel())) {
								emailRow.getLabel().setText(email.getLabel());
							} else {
								emailRow.getLabel().setText(R.string.other);
							}
							emailRow.getContent().setText(email.getAddress());
							emailRow.setTag("email");
							emailRow.setOnImageButtonClickListener(this);
							emailLayout.addView(emailRow);
						}
					}
				}
				// postal
				if (contact.getStructuredPostals() != null) {
					postalList = contact.getStructuredPostals();
					// Each postal entry can add a formatted-address row and then a postcode row,
					// in the order collectContact expects when it pairs them.
					for (PostalAddressData postal : postalList) {
						if (!TextUtils.isEmpty(postal.getFomattedAddress())) {
							CardFieldRow postalRow = new CardFieldRow(this);
							if (!TextUtils.isEmpty(postal.getLabel())) {
								postalRow.getLabel().setText(postal.getLabel());
							} else {
								postalRow.getLabel().setText(R.string.other);
							}
							postalRow.getContent().setText(postal.getFomattedAddress());
							postalRow.setTag("address");
							postalRow.setOnImageButtonClickListener(this);
							address1Layout.addView(postalRow);
						}
						if(!TextUtils.isEmpty(postal.getPostcode())){
							CardFieldRow row = new CardFieldRow(this);
							row.getLabel().setText(R.string.postcode);
							row.getContent().setText(postal.getPostcode());
							row.setTag("postcode");
							row.setOnImageButtonClickListener(this);
							address1Layout.addView(row);
						}
					}
				}

				// website
				if (contact.getWebsites() != null) {
					websiteList = contact.getWebsites();
					for (WebsiteData website : websiteList) {
						if (!TextUtils.isEmpty(website.getUrl())) {
							CardFieldRow websiteRow = new CardFieldRow(this);
							if (!TextUtils.isEmpty(website.getLabel())) {
								websiteRow.getLabel().setText(website.getLabel());
							} else {
								websiteRow.getLabel().setText(R.string.other);
							}
							websiteRow.getContent().setText(website.getUrl());
							websiteRow.setTag("website");
							websiteRow.setOnImageButtonClickListener(this);
							website1Layout.addView(websiteRow);
						}
					}
				}
				// note
				if (contact.getNote() != null) {
					// The note section is made visible only when the contact has a note list, even
					// if every note in it is empty.
					noteLayout.setVisibility(View.VISIBLE);
					noteList = contact.getNote();
					for (NoteData note : noteList) {
						if (!TextUtils.isEmpty(note.getNote())) {
							CardFieldRow noteRow = new CardFieldRow(this);
							noteRow.getLabel().setText(R.string.edit_note);
							noteRow.getContent().setText(note.getNote());
							noteRow.setTag("note");
							noteRow.setOnImageButtonClickListener(this);
							noteLayout.addView(noteRow);
						}
					}
				}
			}
		}
	}

	/**
	 * Only 3 (edit) and 13 (new) are acted on.
	 */
	private int actionFlag;
	/**
	 * Set to true only when a row is added or updated. The back key and the home click use it to
	 * ask before discarding.
	 */
	private boolean contentChanged;

	/**
	 * 更新滑入动画
	 */
	private void animateUpdate() {
		// Scrolls only when the edited row's top is above the scroll view's top, or below
		// screenLongSide minus the scroll view's top minus 20. For example, with 1280 and 100 the
		// limit is 1160, so a row at y=1200 leads to scrollTo(x, 1200). The update animation is
		// then attached to the row.
		if (mScrollView != null && editingItem != null) {
			int[] parentLocation = new int[2];
			mScrollView.getLocationOnScreen(parentLocation);
			int[] location = new int[2];
			editingItem.getLocationOnScreen(location);
			int offset = 20; // for the bottom part which are partially hidden.
			if (location[1] < parentLocation[1] || location[1] > App.screenLongSide - parentLocation[1] - offset)
				mScrollView.scrollTo(location[0], location[1]);
			editingItem.requestFocus();
			Animation animation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.edit_update);
			editingItem.setAnimation(animation);
		}
	}

	/**
	 * Uses the same visibility check as animateUpdate, then starts the slide-out animation at once
	 * with FadeOutAnimationListener attached. The row itself is not detached here.
	 */
	private void animateRemove() {
		if (mScrollView != null && editingItem != null) {
			int[] parentLocation = new int[2];
			mScrollView.getLocationOnScreen(parentLocation);
			int[] location = new int[2];
			editingItem.getLocationOnScreen(location);
			L.d("mScrollView", Arrays.toString(location), App.screenLongSide);
			int offset = 20; // for the bottom part which are partially hidden.
			if (location[1] < parentLocation[1] || location[1] > App.screenLongSide - parentLocation[1] - offset)
				mScrollView.scrollTo(location[0], location[1]);
			editingItem.requestFocus();
			Animation anim = AnimationUtils.loadAnimation(App.getInstance(), R.anim.edit_left_out);
			anim.setAnimationListener(new FadeOutAnimationListener(this));
			editingItem.startAnimation(anim);
		}
	}

	/**
	 * Removes, in place, the entries of each list that the matching ContactUtils predicate calls
	 * empty. Iterator.remove avoids a ConcurrentModificationException during the loop. The name is
	 * left untouched, and null or empty lists are skipped.
	 */
	private void trimBeforeSave(Contact contact) {
		L.d(TAG, "trimBeforeSave");
		if (contact == null)
			return;

		// 无内容的field全部除去

		if (!ArrayUtils.isEmpty(contact.getPhones())) {
			Iterator<PhoneData> iterator = contact.getPhones().iterator();
			while (iterator.hasNext()) {
				PhoneData phone = iterator.next();
				if (ContactUtils.isEmptyPhone(phone)) {
					iterator.remove();
					continue;
				}
			}
		}
		if (!ArrayUtils.isEmpty(contact.getEmails())) {
			Iterator<EmailData> iterator = contact.getEmails().iterator();
			while (iterator.hasNext()) {
				EmailData email = iterator.next();
				if (ContactUtils.isEmptyEmail(email)) {
					iterator.remove();
					continue;
				}
			}
		}
		if (!ArrayUtils.isEmpty(contact.getStructuredPostals())) {
			Iterator<PostalAddressData> iterator = contact.getStructuredPostals().iterator();
			while (iterator.hasNext()) {
				PostalAddressData postal = iterator.next();
				if (ContactUtils.isEmptyStructuredPostal(postal)) {
					iterator.remove();
					continue;
				}
			}
		}
		if (!ArrayUtils.isEmpty(contact.getWebsites())) {
			Iterator<WebsiteData> iterator = contact.getWebsites().iterator();
			while (iterator.hasNext()) {
				WebsiteData website = iterator.next();
				if (ContactUtils.isEmptyWebsite(website)) {
					iterator.remove();
					continue;
				}
			}
		}
		if (!ArrayUtils.isEmpty(contact.getOrganizations())) {
			Iterator<OrganizationData> iterator = contact.getOrganizations().iterator();
			while (iterator.hasNext()) {
				OrganizationData org = iterator.next();
				if (ContactUtils.isEmptyOrganization(org)) {
					iterator.remove();
					continue;
				}
			}
		}
		if (!ArrayUtils.isEmpty(contact.getIms())) {
			Iterator<ImData> iterator = contact.getIms().iterator();
			while (iterator.hasNext()) {
				ImData im = iterator.next();
				if (ContactUtils.isEmptyIm(im)) {
					iterator.remove();
					continue;
				}
			}
		}
		if (!ArrayUtils.isEmpty(contact.getNote())) {
			Iterator<NoteData> iterator = contact.getNote().iterator();
			while (iterator.hasNext()) {
				NoteData note = iterator.next();
				if (ContactUtils.isEmptyNote(note)) {
					iterator.remove();
					continue;
				}
			}
		}
	}

	/**
	 * 点击ActionBarItem，保存（新）联系人
	 */
	private void saveContact() {
		// The collected contact is a new object built from the rows. It is trimmed before the
		// emptiness test and before its lists are copied into contact.
		Contact contactCollected = collectContact();
		trimBeforeSave(contactCollected);
		switch (actionFlag) {
		// In edit mode a contact with nothing left asks to delete it and returns without
		// finishing. Otherwise the order matters: the old entries are marked deleted while orgList
		// and the other fields still hold them, and only then are the lists replaced and stored.
		case 3: // edit模式
			L.d(TAG, "INTENT_FLAG_EDIT");
			if (isContactEmpty(contactCollected)) {
				confirmDelete(getString(R.string.edit_contact_empty_delete));
				return;
			} else {
				markRemovedItemsDeleted();
				fillContact(contactCollected);
				ContactDataManager.getInstance().updateContactForSync(contact);
				// The sync service is started only on Wi-Fi.
				if (SyncManager.getInstance().isWifiConnected()) {
					startService(SyncService.getStartIntent(this));
				}
			}
			// Both the broadcast and the RESULT_OK result carry the id, so listeners and the
			// caller can reload this contact.
			sendBroadcast(new Intent("scanner.action.local_edit").putExtra("contact_id", contactId));
			// 刷新detail界面
			Intent data = new Intent();
			data.putExtra("contact_id", contactId);
			setResult(RESULT_OK, data);
			break;
		// In new mode an empty contact shows a toast and breaks, so finish still runs and nothing
		// is saved.
		case 13: // new模式
			// 保存联系人
			if (isContactEmpty(contactCollected)) {
				Common.shortToast(R.string.edit_contact_empty);
				break;
			} else {
				fillContact(contactCollected);
				// 设置联系人信息来源
				if (Env.isSdCardAvailable()) {
					// 判断是否有名片图片
					if (ArrayUtils.isEmpty(contact.getNameCards())) {
						// With no card image, a default card is generated at picDir plus the sync
						// id plus ".jpg"; a sync id "abc" gives picDir + "abc.jpg". Card source is
						// set to 3 here and to 4 when card images exist.
						String picFullPath = StoragePaths.picDir + contact.getSyncId() + ".jpg";
						String defaultCardPath = DefaultCard.generateDefaultCard(contact, picFullPath);
						if (!TextUtils.isEmpty(defaultCardPath)) {
							// The entry is built from getDefaultFrontPicPath, not from the
							// returned path, and is added only when generation returned a
							// non-empty path.
							contact.addNameCard(new CardImageData("", contact.getDefaultFrontPicPath(), ""));
						}
						contact.setCardSource(3);
					} else {
						contact.setCardSource(4);
					}
				}
				// saveContact returns the stored contact, whose id is used for the group link and
				// the broadcast.
				contact.setSyncExtraState(2);
				Contact dbContact = ContactDataManager.getInstance().saveContact(contact, false);

				// The contact is linked to a group only when a positive group_id came with the
				// intent.
				long groupId = getIntent().getLongExtra("group_id", -1);
				if (groupId > 0) {
					ContactDataManager.getInstance().addRelationship(dbContact.getId(), groupId);
				}
				if (SyncManager.getInstance().isWifiConnected()) {
					startService(SyncService.getStartIntent(this));
				}
				sendBroadcast(new Intent("scanner.action.local_add").putExtra("contact_id", dbContact.getId()));
			}
			break;
		default:
			break;
		}
		finish();
	}

	/**
	 * 将原有的各项标记为已删除，保存时由新收集的内容替换
	 */
	private void markRemovedItemsDeleted() {
		// The name is marked only when its id is positive. List entries are marked when their id
		// is non-zero, which covers every entry that came from storage. The contact is then passed
		// to updateContactForSync while it still holds the old lists.
		if (nameEntry != null && nameEntry.getId() > 0) {
			nameEntry.markAsDelete();
		}
		if (!ArrayUtils.isEmpty(orgList)){
			for(OrganizationData org : orgList){
				if (org != null && org.getId() != 0){
					org.markAsDelete();
				}
			}
		}
		if (!ArrayUtils.isEmpty(phoneList)){
			for (PhoneData phone : phoneList){
				if (phone != null && phone.getId() != 0){
					phone.markAsDelete();
				}
			}
		}
		if (!ArrayUtils.isEmpty(imList)){
			for (ImData im : imList){
				if (im != null && im.getId() != 0){
					im.markAsDelete();
				}
			}
		}
		if (!ArrayUtils.isEmpty(emailList)){
			for (EmailData email : emailList){
				if (email != null && email.getId() != 0){
					email.markAsDelete();
				}
			}
		}
		if (!ArrayUtils.isEmpty(postalList)){
			for (PostalAddressData postal : postalList){
				if (postal != null && postal.getId() != 0){
					postal.markAsDelete();
				}
			}
		}
		
		if (!ArrayUtils.isEmpty(websiteList)){
			for (WebsiteData website : websiteList){
				if (website != null && website.getId() != 0){
					website.markAsDelete();
				}
			}
		}
		if (!ArrayUtils.isEmpty(noteList)){
			for (NoteData website : noteList){
				if (website != null && website.getId() != 0){
					website.markAsDelete();
				}
			}
		}
		if (contact != null){
			ContactDataManager.getInstance().updateContactForSync(contact);
		}
	}

	/**
	 * content may be null when the delete button is used. The outcome of the dialog is handled by
	 * DeleteConfirmListener.
	 */
	private void confirmDelete(String content) {
		Dialog dialog = DialogHelper.createMessageDialog(this,
				getString(R.string.confirm_delete), content,
				new DeleteConfirmListener(this));

		dialog.show();
	}


	/**
	 * Copies list references, not the items, from the collected contact into the stored one. Card
	 * images and other fields of contact are kept.
	 */
	private void fillContact(Contact cur) {
		contact.setName(cur.getName());
		contact.setEmails(cur.getEmails());
		contact.setPhones(cur.getPhones());
		contact.setOrganizations(cur.getOrganizations());
		contact.setNote(cur.getNote());
		contact.setWebsites(cur.getWebsites());
		contact.setIms(cur.getIms());
		contact.setStructuredPostals(cur.getStructuredPostals());
	}
	
	/**
	 * Returns false as soon as the display name is non-empty, or as soon as any entry of any kind
	 * is non-empty by its ContactUtils test. A null contact, or one with only empty entries, gives
	 * true.
	 */
	private boolean isContactEmpty(Contact contact) {
		boolean result = true;
		if (contact == null) {
			result = true;
		} else {
			// TODO 名字为空考虑？
			if (contact.getName() != null && !TextUtils.isEmpty(contact.getName().getDisplayName())) {
				result = false;
			} else {
				// 任一字段有内容即不为空
				if (!ArrayUtils.isEmpty(contact.getPhones())) {
					for (PhoneData phone : contact.getPhones()) {
						if (!ContactUtils.isEmptyPhone(phone)) {
							return false;
						}
					}
				}
				if (!ArrayUtils.isEmpty(contact.getStructuredPostals())) {
					for (PostalAddressData postal : contact.getStructuredPostals()) {
						if (!ContactUtils.isEmptyStructuredPostal(postal)) {
							return false;
						}
					}
				}
				if (!ArrayUtils.isEmpty(contact.getEmails())) {
					for (EmailData email : contact.getEmails()) {
						if (!ContactUtils.isEmptyEmail(email)) {
							return false;
						}
					}
				}
				if (!ArrayUtils.isEmpty(contact.getWebsites())) {
					for (WebsiteData website : contact.getWebsites()) {
						if (!ContactUtils.isEmptyWebsite(website)) {
							return false;
						}
					}
				}
				if (!ArrayUtils.isEmpty(contact.getNote())) {
					for (NoteData note : contact.getNote()) {
						if (!ContactUtils.isEmptyNote(note)) {
							return false;
						}
					}
				}
				if (!ArrayUtils.isEmpty(contact.getOrganizations())) {
					for (OrganizationData org : contact.getOrganizations()) {
						if (!ContactUtils.isEmptyOrganization(org)) {
							return false;
						}
					}
				}
				if (!ArrayUtils.isEmpty(contact.getIms())) {
					for (ImData im : contact.getIms()) {
						if (!ContactUtils.isEmptyIm(im)) {
							return false;
						}
					}
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Hides the buttons and dividers that make sense only for a stored contact. It then adds one
	 * blank row per kind, with company before title and address before postcode, matching the
	 * pairing in collectContact.
	 */
	private void addEditRows() {
		delButton.setVisibility(View.GONE);
		exportButton.setVisibility(View.GONE);
		hideBottomDividers();
		
		CardFieldRow nameRow = new CardFieldRow(this);
		nameRow.getLabel().setText(R.string.name);
		nameRow.setTag("name");
		nameRow.setOnImageButtonClickListener(this);
		nameLayout.addView(nameRow);
		
		CardFieldRow companyRow = new CardFieldRow(this);
		companyRow.getLabel().setText(R.string.company);
		companyRow.setTag("company");
		companyRow.setOnImageButtonClickListener(this);
		orgLayout.addView(companyRow);
		
		CardFieldRow titleRow = new CardFieldRow(this);
		titleRow.getLabel().setText(R.string.position);
		titleRow.setTag("title");
		titleRow.setOnImageButtonClickListener(this);
		orgLayout.addView(titleRow);
		
		CardFieldRow phoneRow = new CardFieldRow(this);
		phoneRow.getLabel().setText(R.string.mobile);
		phoneRow.setTag("phone");
		phoneRow.setOnImageButtonClickListener(this);
		phoneLayout.addView(phoneRow);
		
		CardFieldRow emailRow = new CardFieldRow(this);
		emailRow.getLabel().setText(R.string.email);
		emailRow.setTag("email");
		emailRow.setOnImageButtonClickListener(this);
		emailLayout.addView(emailRow);
		
		CardFieldRow imRow = new CardFieldRow(this);
		imRow.getLabel().setText(R.string.im);
		imRow.setTag("im");
		imRow.setOnImageButtonClickListener(this);
		imLayout.addView(imRow);
		
		CardFieldRow websiteRow = new CardFieldRow(this);
		websiteRow.getLabel().setText(R.string.web);
		websiteRow.setTag("website");
		websiteRow.setOnImageButtonClickListener(this);
		website1Layout.addView(websiteRow);
		
		CardFieldRow addressRow = new CardFieldRow(this);
		addressRow.getLabel().setText(R.string.address);
		addressRow.setTag("address");
		addressRow.setOnImageButtonClickListener(this);
		address1Layout.addView(addressRow);
		
		CardFieldRow postcodeRow = new CardFieldRow(this);
		postcodeRow.getLabel().setText(R.string.postcode);
		postcodeRow.setTag("postcode");
		postcodeRow.setOnImageButtonClickListener(this);
		address1Layout.addView(postcodeRow);
		
		CardFieldRow noteRow = new CardFieldRow(this);
		noteRow.getLabel().setText(R.string.edit_note);
		noteRow.setTag("note");
		noteRow.setOnImageButtonClickListener(this);
		noteLayout.addView(noteRow);
		noteLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Both divider views must exist in R.layout.contact_edit.
	 */
	private void hideBottomDividers() {
		findViewById(R.id.edit_bottom_btn_divider).setVisibility(View.GONE);
		findViewById(R.id.edit_bottom_btn_divider2).setVisibility(View.GONE);
	}

	/**
	 * 点击其中一项的修改按钮
	 */
	@Override
	public void onImageButtonClick(CardFieldRow itemView) {
		// Keeps the row in editingItem so that the result of request 104 knows which row to update
		// or animate. The card rect is sent only while the card image is zoomed.
		editingItem = itemView;
		Intent intent = new Intent();
		intent.setClass(this, EditItemActivity.class);
		intent.putExtra("label", itemView.getLabel().getText());
		intent.putExtra("content", itemView.getContent().getText());
		if (cardAnimation.isZoomed()) {
			intent.putExtra("rect", cardAnimation.getCardRect());
		}
		intent.putExtra("item_tag", (String) itemView.getTag());
		intent.putExtra("pic_path", contact.getDefaultFrontPicPath());
		intent.putExtra("type", "edit"); // 对edit_item对话框起作用
		startActivityForResult(intent, 104);
	}
	
	/**
	 * Uses the same scroll rule as animateUpdate, then attaches the slide-in animation, with
	 * ItemAddAnimationListener, to a newly added row.
	 */
	private void showItemAnimation(View newLayout) {
		int[] parentLocation = new int[2];
		mScrollView.getLocationOnScreen(parentLocation);
		int[] location = new int[2];
		newLayout.getLocationOnScreen(location);
		L.d("mScrollView", Arrays.toString(location), App.screenLongSide);
		int offset = 20; // for the bottom part which are partially hidden.
		if (location[1] < parentLocation[1] || location[1] > App.screenLongSide - parentLocation[1] - offset)
			mScrollView.scrollTo(location[0], location[1]);
		newLayout.requestFocus();
		Animation anim1 = AnimationUtils.loadAnimation(App.getInstance(), R.anim.edit_left_in);
		anim1.setAnimationListener(new ItemAddAnimationListener(this));
		newLayout.setAnimation(anim1);
	}

	/**
	 * 确认丢弃内容
	 */
	private void confirmDiscard() {
		// Shown when leaving with contentChanged set; ExitDialogListener decides whether to leave.
		Dialog mDialog = DialogHelper.createMessageDialog(this, getString(R.string.hint),
				getString(R.string.exit_when_modified), new ExitDialogListener(this));
		mDialog.show();
	}

	/**
	 * 动态增加字段
	 */
	private void showAddItemDialog() {
		// An untitled dialog lists fieldAdapter's labels. AddItemClickListener receives both this
		// activity and the dialog, so it can close it.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.contact_edit_add_dialog);
		ListView list = (ListView) dialog.findViewById(R.id.contact_edit_add_list);
		list.setAdapter(fieldAdapter);
		AddItemClickListener resultDialog = new AddItemClickListener(this, dialog);
		list.setOnItemClickListener(resultDialog);
		dialog.show();
	}

	/**
	 * 读取编辑内容
	 * 
	 * @return
	 */
	private Contact collectContact() {
		// Assumes every child of each layout is a CardFieldRow with a String tag, as
		// populateViews, addEditRows and the add result create.
		Contact result = new Contact();
//=====name
		CardFieldRow row = (CardFieldRow) nameLayout.getChildAt(0);
		// The name is whatever text child 0 holds, which may be empty.
		NameData name = new NameData(row.getContent().getText().toString());
		result.setName(name);
//===========  companys
		ArrayList<OrganizationData> companys = new ArrayList<OrganizationData>();
		row = null;
		// A company row takes the title from the next row if that row is tagged "title", and i
		// skips past it. For children [company A, title T, company B], this gives A with title T,
		// then B with no title. Any row not tagged "company" becomes its own entry.
		for (int i = 0; i < orgLayout.getChildCount(); i++) {
			row = (CardFieldRow) orgLayout.getChildAt(i);
			
			if (row.getTag().equals("company")) {
				OrganizationData org = new OrganizationData(row.getContent().getText().toString(), "", 0, row
						.getLabel().getText().toString());
				if (i + 1 < orgLayout.getChildCount()) {
					row = (CardFieldRow) orgLayout.getChildAt(i + 1);
					if (row.getTag().equals("title")) {
						org.setTitle(row.getContent().getText().toString());
						i++;
					}
				}
				companys.add(org);
			}else {
				companys.add(new OrganizationData("", row.getContent().getText().toString(), 0, ""));
			}
		}
		result.setOrganizations(companys);
//==============   phones
		ArrayList<PhoneData> phones = new ArrayList<PhoneData>();
		row = null;
		// Every row is kept here, including blank ones; trimBeforeSave drops the empty entries
		// later.
		for (int i = 0; i < phoneLayout.getChildCount(); i++) {
			row = (CardFieldRow) phoneLayout.getChildAt(i);
			phones.add(new PhoneData(row.getContent().getText()
					.toString(), row.getLabel().getText().toString()));
		}
		result.setPhones(phones);
//======================================= ims
		ArrayList<ImData> ims = new ArrayList<ImData>();
		row = null;
		for (int i = 0; i < imLayout.getChildCount(); i++) {
			row = (CardFieldRow) imLayout.getChildAt(i);
			// ImData takes the label first and the content second, unlike the phone, email and
			// website constructors.
			ims.add(new ImData(row.getLabel().getText().toString(), row
					.getContent().getText().toString()));
		}
		result.setIms(ims);
//======================================= emails
		ArrayList<EmailData> emails = new ArrayList<EmailData>();
		row = null;
		for (int i = 0; i < emailLayout.getChildCount(); i++) {
			row = (CardFieldRow) emailLayout.getChildAt(i);
			emails.add(new EmailData(row.getContent().getText().toString(), row
					.getLabel().getText().toString()));
		}
		result.setEmails(emails);
//======================================= addresses
		ArrayList<PostalAddressData> addresses = new ArrayList<PostalAddressData>();
		row = null;
		// Pairs an address row with a directly following "postcode" row, as the organization loop
		// does. A postcode row with no address before it becomes an entry whose only text is the
		// fifth constructor argument.
		for (int i = 0; i < address1Layout.getChildCount(); i++) {
			row = (CardFieldRow) address1Layout.getChildAt(i);
			if (row.getTag().equals("address")) {
				PostalAddressData address = new PostalAddressData(row.getContent().getText().toString(), "", "", "",
						"", 0, row.getLabel().getText().toString());
				if (i + 1 < address1Layout.getChildCount()) {
					CardFieldRow row2 = (CardFieldRow) address1Layout.getChildAt(i + 1);
					if (row2.getTag().equals("postcode")) {
						address.setPostcode(row2.getContent().getText().toString());					
						i++;
					}
				}
				addresses.add(address);
			}else{
				addresses.add(new PostalAddressData("", "", "", "",
						row.getContent().getText().toString(), 0, ""));
			}
		}
		result.setStructuredPostals(addresses);
//======================================= website
		ArrayList<WebsiteData> websites = new ArrayList<WebsiteData>();
		row = null;
		for (int i = 0; i < website1Layout.getChildCount(); i++) {
			row = (CardFieldRow) website1Layout.getChildAt(i);
			websites.add(new WebsiteData(
					row.getContent().getText().toString(), row.getLabel()
							.getText().toString()));
		}
		result.setWebsites(websites);
//======================================= notes
		ArrayList<NoteData> notes = new ArrayList<NoteData>();
		row = null;
		for (int i = 0; i < noteLayout.getChildCount(); i++) {
			row = (CardFieldRow) noteLayout.getChildAt(i);
			notes.add(new NoteData(row
					.getContent().getText().toString()));
		}
		result.setNote(notes);
		return result;
	}

	/**
	 * 点击头像，更换头像
	 */
	private void showPortraitDialog() {
		// The title says add or edit depending on whether a portrait bitmap is held. The choice of
		// source is handled by PortraitTypeClickListener.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(portraitBitmap == null ? R.string.edit_add_portrait : R.string.edit_edit_portrait);
		dialog.setItems(R.array.edit_portrait_types, new PortraitTypeClickListener(this));
		dialog.create().show();
	}

	/**
	 * The camera is told to write the full photo to .temp_pic in headPicDir. The camera result
	 * reads that same fixed path back, so the two places must agree. A successful launch returns
	 * early. If no camera app exists, no_camera is shown, control falls through, and
	 * edit_portrait_failure is shown as well.
	 */
	final void startCamera() {
		if (!Env.isSdCardAvailable()) {
			Common.shortToast(R.string.sdcard_is_not_available);
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// An unmounted state skips straight to the generic failure toast.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File cameraFolder = new File(StoragePaths.headPicDir);
			if (!cameraFolder.exists())
				cameraFolder.mkdirs();
			File targetFile = new File(cameraFolder, ".temp_pic");
			if (!targetFile.exists()) {
				try {
					targetFile.createNewFile();
				} catch (IOException e) {
					L.e("CameraTemp", "createNewFile " + e.getLocalizedMessage());
				}
			}
			if (targetFile.canWrite() && targetFile.canRead()) {
				try {
					// 指定照片保存路径
					Uri uri = Uri.fromFile(targetFile);
					L.e(TAG, "Uri:" + uri);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, ContactEditActivity.REQUEST_CAMERA);
					return;
				} catch (ActivityNotFoundException e) {
					Common.shortToast(R.string.no_camera);
				}
			} else {
				Common.shortToast(R.string.sdcard_is_not_writable);
				return;
			}
		}
		Common.shortToast(R.string.edit_portrait_failure);

	}

	/**
	 * Request codes for the portrait path. Row editing uses the literal codes 104 (edit) and 105
	 * (add).
	 */
	final static int REQUEST_CAMERA = 101;
	final static int REQUEST_CROP_PHOTO = 102;
	final static int REQUEST_PICK_PHOTO = 103;

	/**
	 * Any app that handles ACTION_PICK for images may answer; the result comes back under
	 * REQUEST_PICK_PHOTO.
	 */
	final void pickPortraitFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, REQUEST_PICK_PHOTO);
		} catch (ActivityNotFoundException e) {
			Common.shortToast(R.string.selpic_nopicsoftwareexception_protext);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data) {
		super.onActivityResult(requestCode, resultcode, data);
		switch (requestCode) {
		// On success, the temp photo at the fixed path is sent to the crop screen. The folder is
		// created again in case it was removed while the camera ran.
		case REQUEST_CAMERA:
			if (resultcode == RESULT_OK) {
				File cameraFolder = new File(StoragePaths.headPicDir);
				if (!cameraFolder.exists()) {
					cameraFolder.mkdirs();
				}
				File curPictureFile = new File(StoragePaths.headPicDir, ".temp_pic");
				Uri uri = Uri.fromFile(curPictureFile);
				startCropActivity(uri);
			} else {
				Common.shortToast(R.string.edit_portrait_failure);
			}
			break;
		case REQUEST_CROP_PHOTO:
			// Because startCropActivity asks for return-data, the cropped image arrives as a
			// Bitmap parcelable under "data", not as a file.
			if (resultcode == RESULT_OK && data != null && data.getExtras() != null) {
				Bundle extras = data.getExtras();
				Bitmap bitmap = (Bitmap) extras.getParcelable("data");
				savePortrait(bitmap);
			}
			break;
		case REQUEST_PICK_PHOTO:
			if (data == null || resultcode != RESULT_OK) {
				return;
			}
			Uri uri = data.getData();
			if (uri == null) {
				Common.shortToast(R.string.edit_portrait_failure);
				return;
			}
			// Looks up the DATA column for the picked URI to get a file path, then crops that
			// file. The finally block closes the cursor, including on the early return for a null
			// path.
			Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), uri,
					new String[] { MediaStore.Images.Media.DATA });
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						String file = cursor.getString(0);
						if (file == null) {
							Common.shortToast(R.string.edit_portrait_failure);
							return;
						}
						File sourceFile = new File(file);
						Uri tmpUri = Uri.fromFile(sourceFile);
						startCropActivity(tmpUri);
					}
				} finally {
					cursor.close();
				}

			}
			break;
		case 105: // add item
			// Result 100 means an item was added. A second row is built from sub_label and
			// sub_content, but it is attached only for company (as a title row) and address (as a
			// postcode row), directly after its main row.
			if (resultcode == 100 && data != null) {
				contentChanged = true;
				CardFieldRow row = new CardFieldRow(this);
				String tag = data.getStringExtra("item_tag");
				row.getLabel().setText(data.getCharSequenceExtra("label"));
				row.getContent().setText(data.getCharSequenceExtra("content"));
				row.setTag(tag);
				row.setOnImageButtonClickListener(this);
				CardFieldRow row2 = new CardFieldRow(this);
				row2.getLabel().setText(data.getCharSequenceExtra("sub_label"));
				row2.getContent().setText(data.getCharSequenceExtra("sub_content"));
				row2.setOnImageButtonClickListener(this);
				if (tag.equals("phone")) {
					phoneLayout.addView(row);
				} else if (tag.equals("company")) {
					orgLayout.addView(row);
					row2.setTag("title");
					orgLayout.addView(row2);
				} else if (tag.equals("email")) {
					emailLayout.addView(row);
				} else if (tag.equals("address")) {
					address1Layout.addView(row);
					row2.setTag("postcode");
					address1Layout.addView(row2);
				} else if (tag.equals("website")) {
					website1Layout.addView(row);
				} else if (tag.equals("note")) {
					noteLayout.addView(row);
				} else if (tag.equals("im")) {
					imLayout.addView(row);
				}
				showItemAnimation(row);
			}
			break;
		// For request 104, result 100 means the row was updated and 101 means it was removed. Any
		// other result leaves the row unchanged.
		case 104: // edit item: 100 updated, 101 removed
			switch (resultcode) {
			case 100:
				if (data != null) {
					contentChanged = true;
					// The animation and scroll are set up before the new texts are written into
					// the row.
					animateUpdate();
					// editingItem was saved in onImageButtonClick before this request started.
					editingItem.getLabel().setText(data.getCharSequenceExtra("label"));
					editingItem.getContent().setText(data.getCharSequenceExtra("content"));
					// Only an edited name row also updates the header.
					if ("name".equals(data.getStringExtra("item_tag")))
						displayName.setText(data.getCharSequenceExtra("content"));
				}
				return;
			// Removal does not set contentChanged.
			case 101:
				animateRemove();
				return;
			default:
				return;
			}
		default:
			break;
		}
	}


	/**
	 * Skips null or already recycled bitmaps, so it is safe to call on the previous portrait at
	 * any time.
	 */
	private void recycledBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * Asks the crop screen for a square crop and sets return-data, so the result is an in-memory
	 * bitmap delivered to the REQUEST_CROP_PHOTO branch.
	 */
	private void startCropActivity(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 设置裁剪框的宽高比例。
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100); // 输出图片的宽高
		intent.putExtra("outputY", 100);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	private String savePortrait(Bitmap rawBitmap) {
		L.d(TAG, "savePortrait==>");
		// The local portraitBitmap shadows the field. The field still holds the previous portrait
		// until it is recycled and replaced below.
		Bitmap portraitBitmap = rawBitmap;
		String thumbPath = null;
		if (portraitBitmap != null) {
			L.d(TAG, "savePortrait==>" + portraitBitmap.getHeight() + "," + portraitBitmap.getWidth());
			File headFolder = new File(StoragePaths.headPicDir);
			if (headFolder.exists() || headFolder.mkdirs()) {
				File outputFile = new File(contact.getDefaultThumbPicPath());
				FileOutputStream fos = null;
				try {
					if (outputFile.exists() || outputFile.createNewFile()) {
						fos = new FileOutputStream(outputFile);
						// Bitmaps that are not exactly 100x100 are scaled to that size; for
						// example, a 150x150 crop becomes 100x100. createScaledBitmap can return
						// the same instance, so the source is recycled only when a new bitmap came
						// back.
						if (portraitBitmap.getWidth() != 100
								|| portraitBitmap.getHeight() != 100) {
							Bitmap tmpBitmap = Bitmap.createScaledBitmap(portraitBitmap, 100,
									100, false);
							if (tmpBitmap != portraitBitmap) {
								portraitBitmap.recycle();
								portraitBitmap = tmpBitmap;
							}
						}
						// Written as JPEG at quality 100 to the contact's default thumb path,
						// replacing any earlier file.
						portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						thumbView.setImageBitmap(portraitBitmap);
						findViewById(R.id.cap_img).setVisibility(View.INVISIBLE);
						// The old portrait is recycled only after the view shows the new one, so
						// the view never draws a recycled bitmap.
						recycledBitmap(this.portraitBitmap);// 释放旧的
						this.portraitBitmap = portraitBitmap;
						// The thumbnail either starts the card list or replaces the first card's
						// thumbnail. The returned path is null on every failure branch, and each
						// of those branches recycles the bitmap.
						if (cardList.size() == 0) {
							CardImageData card = new CardImageData(outputFile.getAbsolutePath());
							cardList.add(card);
						} else {
							cardList.get(0).setThumbnail(outputFile.getAbsolutePath());
						}
						thumbPath = outputFile.getAbsolutePath();
					} else {
						Common.shortToast(R.string.edit_portrait_failure);
						portraitBitmap.recycle();
					}
				} catch (IOException e) {
					L.e(TAG, "savePortrait: " + e.getLocalizedMessage());
					Common.shortToast(R.string.edit_portrait_failure);
					portraitBitmap.recycle();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							L.e(TAG, "savePortrait: " + e.getLocalizedMessage());
						}
					}
				}
			} else {
				Common.shortToast(R.string.edit_portrait_failure);
				portraitBitmap.recycle();
			}
		} else {
			Common.shortToast(R.string.edit_portrait_failure);
		}
		return thumbPath;
	}

	/**
	 * back key, exit activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With unsaved changes, back asks for confirmation, and super is not called, so the
		// default back handling does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && contentChanged) {
			confirmDiscard();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		L.v(TAG, "onOptionsItemSelected: " + item.getItemId());
		// The home item finishes without checking contentChanged; menu_edit saves.
		switch (item.getItemId()) {
		// ActionBar's back, save contact's home button id = android.R.id.home
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_edit:
			saveContact();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing before inflating keeps the items from being added again each time the menu is
		// prepared.
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.contact_edit, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.show_img:
			// When zoomed, the card is expanded and the button shows show_card_in. Otherwise it is
			// collapsed and the button shows show_card_out.
			if (cardAnimation.isZoomed()) {
				cardAnimation.expand();
				showImageButton.setImageResource(R.drawable.show_card_in);
			} else {
				cardAnimation.collapse();
				showImageButton.setImageResource(R.drawable.show_card_out);
			}
			break;
		case R.id.imgBtn_edit_add:
			showAddItemDialog();
			break;
		case R.id.imgBtn_edit_delete:
			confirmDelete(null);
			break;
		case R.id.imgBtn_edit_export:
			// Exports only this contact. The progress dialog cannot be dismissed by touching
			// outside it.
			ArrayList<Long> idList = new ArrayList<Long>();
			idList.add(contactId);
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.detail_msg_exporting));
			ContactExporter.showAccountPickerWithProgress(idList, this, dialog);
			break;
		// R.id.home here is the app's own id, not android.R.id.home. It asks before leaving only
		// when contentChanged is set.
		case R.id.home:
			if (contentChanged)
				confirmDiscard();
			else
				finish();
			break;
		case R.id.contact_edit_thumb:
			showPortraitDialog();
			break;
		}
	}

}
