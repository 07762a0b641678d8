/*
 * Shows one contact's business card images, detail fields and a free-text notepad in three tabs,
 * and lets the user act on fields, share the contact, and add or flip card images. onCreate either
 * loads the contact by sync id from ContactDataManager, or, when actionFlag is 10, rebuilds it
 * from a file that holds contact JSON followed by card image bytes. With a list of sibling ids,
 * the other pager pages are filled lazily. The pagerItems list is shared with CardPagerAdapter,
 * and currentPosition indexes it for the switcher, flip and image-update paths. Notepad text is
 * stored as a timestamp, a separator marker and the body, and onDestroy writes it back through
 * ContactDataManager when it changed.
 */
package com.selnoren.scanner.cardcase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.cardcase.gestureImage.GestureImageListener;
import com.selnoren.scanner.cardcase.pager.CardData;
import com.selnoren.scanner.cardcase.pager.CardPagerAdapter;
import com.selnoren.scanner.cardcase.pager.PagerItem;
import com.selnoren.scanner.cardcase.pager.TouchableViewPager;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactUtils;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.ImData;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.NoteData;
import com.selnoren.scanner.db.accessor.NotepadData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.db.accessor.WebsiteData;
import com.selnoren.scanner.export.ContactExporter;
import com.selnoren.scanner.export.CsvExporter;
import com.selnoren.scanner.export.VcfExporter;
import com.selnoren.scanner.sync.SyncManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.usc.VoiceDlgActivity;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.ImageTool;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.widget.DialogHelper;
import com.selnoren.scanner.widget.LineEditText;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.k;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for the switcher, mic, popup and share buttons, and as the TabHost
 * change listener, so onClick dispatches on view id and onTabChanged on tab tag.
 */
public class ContactDetailActivity extends SherlockActivity implements OnClickListener, OnTabChangeListener {
	private static final String TAG = "ContactDetailFragment";
	private static final String CARD_TAB = "card_tab";
	private static final String MESSAGE_TAB = "message_tab";
	private static final String NOTE_TAB = "note_tab";
	/**
	 * Pattern for the notepad time stamp shown above the note, which is also stored as the notepad
	 * prefix; it is static, so all instances share it.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/*
	 * data fields
	 */
	int currentPosition;
	/**
	 * Contact being displayed; it is replaced on an edit result (2002) and set from JSON on the
	 * weixin path. Most methods assume it is non-null once onCreate has returned without
	 * finishing.
	 */
	Contact contact;
	/**
	 * Read from the "intent_flag_action" extra. Value 10 switches onCreate to loadFromWx, hides
	 * the switcher, selects the weixin menu, and makes onDestroy skip notepad persistence and
	 * receiver removal.
	 */
	private int actionFlag;
	private NameData contactName;
	private ArrayList<PhoneData> phoneList;
	private ArrayList<ImData> imList;
	private ArrayList<EmailData> emailList;
	private ArrayList<PostalAddressData> postalList;
	private ArrayList<WebsiteData> websiteList;
	private ArrayList<OrganizationData> organizationList;
	private ArrayList<NoteData> noteList;
	/**
	 * Notepad whose text loadContactViews parses and saveNotepad rewrites; it is created empty
	 * when the contact has none, so later reads always find an object.
	 */
	private NotepadData notepad;
	/**
	 * The same list instance is handed to CardPagerAdapter in onCreate, so the adapter sees
	 * additions and in-place copyFrom updates.
	 */
	ArrayList<CardData> pagerItems;
	CardPagerAdapter pagerAdapter;

	/**
	 * Tag of the tab the indicator currently sits under; it stays null until the first
	 * animateToTab, which treats null as the message tab.
	 */
	private String currentTab;
	/**
	 * Last bitmap put into portraitView, kept so updateThumbnail can recycle it once a new one
	 * replaces it.
	 */
	private Bitmap thumbnailBitmap;
	int cardSide;//0 front, 1 back
	
	/*
	 * UI views
	 */
	private Resources resources;
	private LayoutInflater inflater;
	TabHost tabHost;
	private TextView topNameText, topCompanyText, topTitleText;
	private ActionBarHelper userSession;
	TouchableViewPager viewPager;
	private ImageView portraitView, animView;
	private TextView namecardTab,detailTab,notepadTab, nameText, emptyInfoText;
	TextView cardSumText, popupTitleText;
	private TextView notepadTimeText;
	ImageButton switcherButton;
	Button actionButton, popupVoiceButton;
	private Button popupCancelButton;
	private LineEditText noteEditText;
	private ImageView noteMicView;
	private LinearLayout phoneContainer, imContainer;
	private LinearLayout addressContainer;
	private LinearLayout emailContainer;
	private LinearLayout noteContainer;
	private LinearLayout orgContainer;
	private LinearLayout websiteContainer;
	/**
	 * Bottom popups built once by initPopupActions and initSharePopup; their buttons route back to
	 * onClick.
	 */
	PopupWindow actionPopup, sharePopup;
	/**
	 * popupIntent starts as an empty Intent, so onClick and onActivityResult can read its action
	 * and "toast" extra before any row fills it. secondaryIntent, when non-null and resolvable, is
	 * tried before popupIntent.
	 */
	Intent popupIntent, secondaryIntent;
	
	/*
	 * broadcast receiver
	 */
	private BroadcastReceiver syncReceiver = new ContactDetailReceiver(this);
	
	/*
	 * listeners
	 */
	private OnLongClickListener longClickListener = new EditCardLongClickListener(this);
	/**
	 * Listeners are built at field initialization with this activity; createDetailItem attaches
	 * itemClickListener to every typed detail row.
	 */
	private OnClickListener itemClickListener = new ContactMessageItemClickListener(this);
    private OnPageChangeListener pageChangeListener = new ContactPagerPageChangeListener(this);
	private GestureImageListener imageListener = new ImageGestureScaleListener(this);
	private Button shareWeixinButton;
	private Button shareSmsButton;
	private Button shareEmailVcfButton;
	private Button shareEmailCsvButton;
	private Button shareSystemButton;
	private Button shareCancelButton;

	/**
	 * 联系人详细信息条目
	 */
	private View createDetailItem(int type, String label, String content) {
		// Inflates one label/content row without a parent, so the caller's addView supplies the
		// layout params. A null or empty label shows R.string.other. The type and content are
		// stored as tags on the clickable container so itemClickListener can tell which kind of
		// field was tapped. loadContactViews passes 0 for company, -1 for position and postcode, 1
		// for phone, 2 for IM, 3 for email, 4 for address and 5 for website.
		View view = inflater.inflate(R.layout.contact_detail_item, null);
		TextView labelText = (TextView) view.findViewById(R.id.txt_detail_item_lable);
		TextView contentText = (TextView) view.findViewById(R.id.txt_detail_item_content);
		View contentContainer = view.findViewById(R.id.rel_detail_item);
		
		if (TextUtils.isEmpty(label)) {
			labelText.setText(R.string.other);
		} else {
			labelText.setText(label);
		}
		contentText.setText(content);
		contentContainer.setTag(R.id.detail_contact_message_item_type, type);
		contentContainer.setTag(R.id.detail_contact_message_content, content);
		contentContainer.setOnClickListener(itemClickListener);
		
		// type 1 is a phone number
		if (type == 1 && content != null) {
			// Only phone rows with a number reveal this extra button. It carries the same tags as
			// the row and is bound to a CallClickListener for that number.
			ImageButton smsOpenBtn = (ImageButton) view
					.findViewById(R.id.imgBtn_detail_item_sms);
			smsOpenBtn.setVisibility(View.VISIBLE);
			smsOpenBtn.setTag(R.id.detail_contact_message_item_type, type);
			smsOpenBtn.setTag(R.id.detail_contact_message_content, content);

			OnClickListener c = new CallClickListener(this, content);
			smsOpenBtn.setOnClickListener(c);
		}
		
		return view;
	}
	
	/**
	 * share to weixin
	 */
	private void shareToWeixin() {
		// Packs the contact for weixin into one array: the contact as JSON bytes, followed by the
		// compressed default front card image. extInfo records both lengths so the receiving side
		// can split them. A non-null display name is trimmed first, which replaces the contact's
		// NameData with one built from the display name alone.
		Gson gson = new Gson();
		if (contact.getName().getDisplayName() != null) {
			contact.setName(new NameData(contact.getName().getDisplayName().trim()));
		}
		String jsonString = gson.toJson(contact);
		byte[] jsonByteBuffer = jsonString.getBytes();

		Bitmap thumb = null;

		// get thumbnail buffer
		if (!TextUtils.isEmpty(contact.getDefaultThumbPicPath())) {
			thumb = BitmapFactory
					.decodeFile(contact.getDefaultThumbPicPath());
		}
		
		if (thumb == null) {
			thumb = BitmapFactory.decodeResource(resources, R.drawable.def_portrait);
		}
		
		// get default front card image, if null, use a placeholder
		Bitmap defCard = null;
		// The card image uses the same fallback: a bundled drawable is used when the front picture
		// path is empty or the file cannot be decoded.
		if (!TextUtils.isEmpty(contact.getDefaultFrontPicPath())) {
			defCard = BitmapFactory.decodeFile(contact
					.getDefaultFrontPicPath());
		}

		if (defCard == null) {
			defCard = BitmapFactory.decodeResource(resources, R.drawable.depressed);
		}

		byte[] cardBuffer = ImageTool.bmpToByteArray(defCard, false);
		// Indexes below the JSON length copy JSON bytes; the rest copy card bytes shifted back by
		// that length. For a 1200-byte JSON and a 30000-byte card, newByte holds 31200 bytes and
		// the card starts at index 1200.
		byte[] newByte = new byte[jsonByteBuffer.length + cardBuffer.length];
		for (int i = 0; i < newByte.length; i++) {
			if (i < jsonByteBuffer.length) {
				newByte[i] = jsonByteBuffer[i];
			} else {
				newByte[i] = cardBuffer[i - jsonByteBuffer.length];
			}
		}

		// The thumbnail is forced to 150 by 90 pixels whatever the source aspect ratio.
		thumb = Bitmap.createScaledBitmap(thumb, 150, 90, true);
		WXAppExtendObject appdata = new WXAppExtendObject();
		appdata.fileData = newByte;
		// Lengths are written as "json\ncard", for example "1200\n30000". loadFromWx splits its
		// "length" extra on the newline in the same order.
		appdata.extInfo = jsonByteBuffer.length + "\n" + cardBuffer.length;
		WXMediaMessage msg = new WXMediaMessage();
		msg.thumbData = ImageTool.bmpToByteArray(thumb, true);

		// Title and description fall back to string resources when the display name or primary
		// company is empty.
		if (TextUtils.isEmpty(contact.getName().getDisplayName())) {
			msg.title = getString(R.string.no_name);
		} else {
			msg.title = contact.getName().getDisplayName();
		}

		if (TextUtils.isEmpty(contact.getPrimaryCompany())) {
			msg.description = getString(R.string.wx_description);
		} else {
			msg.description = contact.getPrimaryCompany();
		}

		msg.mediaObject = appdata;

		k req = new k();
		// The current time in milliseconds makes the request value differ from one share to the
		// next.
		req.a = "card" + System.currentTimeMillis();
		req.b = msg;
		App.getInstance().getWxApi().a(req);
	}

    /**
     * Loads from the database only the pages directly before and after positionCurr, because the
     * other pages built in onCreate hold just a sync id. For five ids with positionCurr 0, only
     * index 1 is loaded. Out-of-range positions do nothing, and pages already synced are left as
     * they are.
     */
    void loadAdjacentPages(int positionCurr){
    	int size = pagerItems.size();
		if(positionCurr >= 0 && positionCurr < size ){
			if(positionCurr > 0){
				CardData crdePre = pagerItems.get(positionCurr - 1);
				if(!crdePre.isSynced()){
					Contact contact = ContactDataManager.getInstance().getContactBySyncId(crdePre.getSyncId());
					// copyFrom updates the existing CardData in place, so the object the adapter
					// already holds gets the data.
					crdePre.copyFrom(new CardData(contact));
				}
			}
			if(positionCurr < size - 1){
				CardData crdeNext = pagerItems.get(positionCurr + 1);
				if(!crdeNext.isSynced()){
					Contact contact = ContactDataManager.getInstance().getContactBySyncId(crdeNext.getSyncId());
					crdeNext.copyFrom(new CardData(contact));
				}
			}
		}
    }

	/**
	 * 切换到tabId选项卡
	 * @param tabId
	 */
	private void animateToTab(final String tabId) {
		// Slides the indicator image between tab positions, then recolours the tab labels and
		// records the new tab. Null means the initial state, which matches the indicator's zero
		// offset under the message tab.
		if (currentTab == null) {
			currentTab = MESSAGE_TAB;
		}

		//状态切换时才会进行滚动
		if (!currentTab.equals(tabId)) {
			// Offsets are fractions of the parent width taken from tabOffsetFor. Moving from the
			// card tab (-1/3) to the note tab (1/3) travels two thirds of the parent.
			Animation transAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, tabOffsetFor(currentTab),
					Animation.RELATIVE_TO_PARENT, tabOffsetFor(tabId),
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			// Keeps the indicator at its end offset after the 200 ms animation instead of letting
			// it snap back.
			transAnim.setFillAfter(true);
			transAnim.setDuration(200);
			animView.startAnimation(transAnim);
			updateTabColors(tabId);
			currentTab = tabId;
		}
	}

	/**
	 * Binds views from the content layout. It must run after setContentView and before setupTabs,
	 * which relies on the tabHost.setup() call made here.
	 */
	private void initViews() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		viewPager = (TouchableViewPager) findViewById(R.id.viewpager_detail_card);
		cardSumText = (TextView) findViewById(R.id.txt_detail_card_sum);
		noteEditText = (LineEditText) findViewById(R.id.lineEdt_detail_note);
		noteMicView = (ImageView) findViewById(R.id.img_detail_note_mic);
		notepadTimeText	= (TextView) findViewById(R.id.txt_detail_notepad_time);
		switcherButton = (ImageButton) findViewById(R.id.imgBtn_detail_switcher);
		emptyInfoText = (TextView) findViewById(R.id.txt_detail_emptyInfos);
		nameText = (TextView) findViewById(R.id.txt_detail_name);
		portraitView = (ImageView) findViewById(R.id.img_detail_portrait);
		
		
		tabHost.setup();
		
		addressContainer = (LinearLayout) findViewById(R.id.lnr_detail_address_container);
		emailContainer = (LinearLayout) findViewById(R.id.lnr_detail_email_container);
		noteContainer = (LinearLayout) findViewById(R.id.lnr_detail_note_container);
		imContainer = (LinearLayout) findViewById(R.id.lnr_detail_im_container);
		phoneContainer = (LinearLayout) findViewById(R.id.lnr_detail_phone_container);
		orgContainer = (LinearLayout) findViewById(R.id.lnr_detail_org_container);
		websiteContainer = (LinearLayout) findViewById(R.id.lnr_detail_website_container);
		
		// The helper installs a title view; its reference is kept in topNameText so
		// loadContactViews can show the name there too.
		userSession = new ActionBarHelper();
		userSession.showTitle(this, "");
		topNameText = userSession.getTitleView();
		
		animView = (ImageView) findViewById(R.id.contact_detail_anim);
		namecardTab = (TextView) findViewById(R.id.contact_detail_namecard_tv);
		detailTab = (TextView) findViewById(R.id.contact_detail_detail_tv);
		notepadTab = (TextView) findViewById(R.id.contact_detail_notepad_tv);
		
		topTitleText = (TextView) findViewById(R.id.txt_detail_top_title);
		topCompanyText = (TextView) findViewById(R.id.txt_detail_top_company);
		
		// 10: contact received from weixin
		if(actionFlag == 10)
			switcherButton.setVisibility(View.GONE);
	}

    /**
     * Records a newly captured image path on the current pager item by matching it against the
     * contact's stored back and front paths, checking the back first. A front match makes the
     * front active and, for contacts with a database id, broadcasts
     * "scanner.action.picture_change" with the path. Any non-empty path, even one matching neither
     * side, then flags the contact with sync extra state 2 and saves it.
     */
    private void updateImage(String imgPath) {
		L.d(TAG, "updateImage: " + imgPath);

		if (!TextUtils.isEmpty(imgPath)) {
			CardData item = pagerItems.get(currentPosition);
			if (contact.getDefaultBackPicPath().equals(imgPath)) {
				item.setBackPicture(imgPath);
				item.setActive(false);
			} else if (contact.getDefaultFrontPicPath().equals(imgPath)) {
				item.setFrontPicture(imgPath);
				item.setActive(true);
				if(contact.getId()>0){
					Intent intent = new Intent("scanner.action.picture_change");
		 			intent.putExtra("card_path", imgPath);
		 			intent.putExtra("update_image_type", "f");
		 			intent.putExtra("contact_id", contact.getId());
					sendBroadcast(intent);
				}
			}
			L.d(TAG, "updateImage--> " + imgPath);
			contact.setSyncExtraState(2);
			ContactDataManager.getInstance().updateContactForSync(contact);
			
			// The sync service is started only on Wi-Fi; otherwise the contact just stays flagged
			// for a later sync.
			if (SyncManager.getInstance().isWifiConnected())
				startService(SyncService.getStartIntent(this));
		}
	}
    
	/**
	 * 联系人详细信息的列表属性
	 */
    final void loadContactViews() {
		// Rebuilds every detail section from contact. Containers are emptied first so repeated
		// calls, such as after an edit result, do not stack duplicate rows.
		emailContainer.removeAllViews();
		addressContainer.removeAllViews();
		orgContainer.removeAllViews();
		websiteContainer.removeAllViews();
		phoneContainer.removeAllViews();
		imContainer.removeAllViews();
		noteContainer.removeAllViews();

		if (contact == null) {
			emptyInfoText.setVisibility(View.VISIBLE);
			return;
		}

		// Notepad text has the form "timestamp + marker + body". When the marker sits after at
		// least one character, the prefix goes to notepadTimeText and only the body goes into the
		// editor, with the cursor at its end. A marker at index 0, or no marker, leaves the whole
		// text as the body.
		notepad = contact.getNotepad();
		if (notepad != null && !TextUtils.isEmpty(notepad.getNotepad())) {
			L.d(TAG, "loadNotepad " + notepad.getNotepad());
			String notepadST = notepad.getNotepad();
			int index = notepadST.indexOf("cn_selnoren_seperate");
			if (index > 0) {
				String timeStamp = notepadST.substring(0, index);
				notepadTimeText.setText(timeStamp);
				notepadTimeText.setTag(new Object());
				notepadST = notepadST.substring(index
						+ "cn_selnoren_seperate".length());
			}
			noteEditText.setText(notepadST);
			noteEditText.setSelection(notepadST.length());
		} else {
			// A contact without notepad text gets a fresh empty NotepadData attached, so
			// hasNotepadChanged and saveNotepad always have an object to work on.
			notepad = new NotepadData(null);
			contact.setNotepad(notepad);
			noteEditText.setText((String) null);
		}
		
		// With no stored timestamp, the current time in "yyyy-MM-dd HH:mm" form is shown, and
		// saveNotepad later stores it as the prefix.
		if (TextUtils.isEmpty(notepadTimeText.getText())) {
			notepadTimeText.setText(dateFormat.format(new Date(System.currentTimeMillis())));
		}
		
		// Pins the switcher button to the bottom-left of its RelativeLayout parent, 10 pixels from
		// the left and 50 dp from the bottom, converted to pixels by Common.dip2px.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lParams.setMargins(10, 0, 0, Common.dip2px(this, 50));
		switcherButton.setLayoutParams(lParams);
		switcherButton.invalidate();
		updateThumbnail();
		
		contactName = contact.getName();
		// A missing name is replaced by an empty NameData stored back on the contact, so later
		// code can call getDisplayName without a null check.
		if (contactName == null) {
			contactName = new NameData((String)null);
			contact.setName(contactName);
		}
		if (!TextUtils.isEmpty(contactName.getDisplayName())) {
			nameText.setText(contactName.getDisplayName());
			topNameText.setText(contactName.getDisplayName());
		} else {
			nameText.setText(R.string.no_name);
			topNameText.setText(R.string.no_name);
		}

		// organization
		organizationList = contact.getOrganizations();
		// Each organization can add two rows: company (type 0) and position (type -1). The header
		// shows the company and title of the first organization only, and hides either one when it
		// is empty.
		if (organizationList != null) {
			for (OrganizationData organ : organizationList) {
				String company = organ.getCompany();
				String title = organ.getTitle();
				if (!TextUtils.isEmpty(company)) {
					orgContainer.addView(createDetailItem(
							0, organ.getLabel(),
							company));
				}
				if (!TextUtils.isEmpty(title)) {
					orgContainer.addView(createDetailItem(
							-1,
							getString(R.string.lable_position), title));
				}
			}
			OrganizationData organ = organizationList.get(0);
			
			if (TextUtils.isEmpty(organ.getCompany())) {
				topCompanyText.setVisibility(View.GONE);
			} else {
				topCompanyText.setVisibility(View.VISIBLE);
				topCompanyText.setText(organ.getCompany());
			}
			
			if (TextUtils.isEmpty(organ.getTitle())) {
				topTitleText.setVisibility(View.GONE);
			} else {
				topTitleText.setVisibility(View.VISIBLE);
				topTitleText.setText(organ.getTitle());
			}
		} else {
			topCompanyText.setVisibility(View.GONE);
			topTitleText.setVisibility(View.GONE);
		}

		// phone
		phoneList = contact.getPhones();
		// The phone, IM, email and website sections skip null entries and add one row per entry.
		// Each keeps its label, so an empty label renders as "other".
		if (phoneList != null) {
			for (PhoneData phone : phoneList) {
				if (phone != null) {
					phoneContainer.addView(createDetailItem(
							1, phone.getLabel(),
							phone.getNumber()));
				}
			}
		}

		// im
		imList = contact.getIms();
		if (imList != null) {
			for (ImData im : imList) {
				if (im != null) {
					imContainer.addView(createDetailItem(
							2, im.getLabel(),
							im.getCustomProtocal()));
				}
			}
		}

		// email
		emailList = contact.getEmails();
		if (emailList != null) {
			for (EmailData email : emailList) {
				if (email != null) {
					emailContainer.addView(createDetailItem(
							3, email.getLabel(),
							email.getAddress()));
				}
			}
		}

		// address
		postalList = contact.getStructuredPostals();
		// An address entry can produce a formatted address row (type 4) and a separate postcode
		// row (type -1); each is skipped when empty.
		if (postalList != null) {
			for (PostalAddressData postal : postalList) {
				String address = ContactUtils.formatAddress(postal);
				String postcode = postal.getPostcode();
				if (!TextUtils.isEmpty(address)) {
					addressContainer.addView(createDetailItem(
							4, postal.getLabel(),
							address));
				}
				if (!TextUtils.isEmpty(postcode)) {
					addressContainer.addView(createDetailItem(
							-1,
							getString(R.string.postcode), postcode));
				}
			}
		}

		// website
		websiteList = contact.getWebsites();
		if (websiteList != null) {
			for (WebsiteData website : websiteList) {
				if (website != null) {
					websiteContainer.addView(createDetailItem(
							5, website.getLabel(),
							website.getUrl()));
				}
			}
		}

		// note
		noteList = contact.getNote();
		// Notes are shown only when the first note exists and is non-empty. In that case every
		// non-null note gets a row with an icon label, but no type tags or click listener.
		// Otherwise the note divider is hidden.
		if (noteList != null && noteList.get(0)!=null &&!TextUtils.isEmpty(noteList.get(0).getNote())) {
			for (NoteData note : noteList) {
				if (note != null) {
					View view = inflater.inflate(R.layout.contact_detail_item,
							null);
					TextView labelText = (TextView) view
							.findViewById(R.id.txt_detail_item_lable);
					TextView contentText = (TextView) view
							.findViewById(R.id.txt_detail_item_content);
					view.findViewById(R.id.rel_detail_item).setClickable(true);
					labelText.setBackgroundResource(R.drawable.note_icon);
					contentText.setText(note.getNote());
					noteContainer.addView(view);
				}
			}
		} else {
			findViewById(R.id.contact_detail_note_divider).setVisibility(
					View.GONE);
		}

		// Counts the rows outside the note section. The main detail block hides when that count is
		// zero, the note block hides when it has no rows, and the empty-info text shows only when
		// both are zero.
		int childCount = websiteContainer.getChildCount() + addressContainer.getChildCount()
				+ phoneContainer.getChildCount() + emailContainer.getChildCount()
				+ imContainer.getChildCount() + orgContainer.getChildCount();

		int noteCount = noteContainer.getChildCount();

		if (childCount == 0) {
			findViewById(R.id.lnr_detail_main).setVisibility(View.GONE);
		} else {
			findViewById(R.id.lnr_detail_main).setVisibility(View.VISIBLE);
		}

		if (noteCount == 0) {
			noteContainer.setVisibility(View.GONE);
		} else {
			noteContainer.setVisibility(View.VISIBLE);
		}

		if ((childCount + noteCount) == 0) {
			emptyInfoText.setVisibility(View.VISIBLE);
		} else {
			emptyInfoText.setVisibility(View.GONE);
		}
	}

	/**
	 * Scales the first card thumbnail to 100 by 100 pixels for the portrait, and uses a bundled
	 * drawable when no image is produced.
	 */
	final void updateThumbnail() {
		Bitmap image = ImageTool.resizeBitmap(contact.getFirstCardThumbnail(), 100, 100);

		if (image == null) {
			image = BitmapFactory.decodeResource(resources, R.drawable.contact_edit_default_portrait);
		}

		portraitView.setImageBitmap(image);
		
		// The previous bitmap is recycled only after the view has switched to the new one, and
		// only when it is a different bitmap that is not yet recycled, so the image on screen is
		// never the one recycled.
		if(thumbnailBitmap != null && thumbnailBitmap != image && !thumbnailBitmap.isRecycled()) {
			thumbnailBitmap.recycle();
		}
		
		thumbnailBitmap = image;
	}

	/**
	 * Applies a "card_path" extra from the start intent, then sets the switcher icon for the
	 * current page. It requires pagerItems to already hold an entry at currentPosition.
	 */
	private void handleIncomingCardPath() {
		String cardPath = getIntent().getStringExtra("card_path");
		if (!TextUtils.isEmpty(cardPath)) {
			updateImage(cardPath);
		}
		updateSwitcherIcon();
	}

	/**
	 * The icon shows what a tap will do. With both sides present it shows the flip target (an
	 * active front shows card_b_sel); otherwise it shows the add-card icon.
	 */
	private void updateSwitcherIcon() {
		CardData cdData = pagerItems.get(currentPosition);
		if (cdData.isBackBitmap() && cdData.isFrontBitmap()) {
			if (cdData.isActive()) {
				switcherButton.setImageResource(R.drawable.card_b_sel);
			} else {
				switcherButton.setImageResource(R.drawable.card_a_sel);
			}
		} else {
			switcherButton.setImageResource(R.drawable.card_add_sel);
		}
	}
	
	/**
	 * Active means the front is showing. An active card flips to its back and becomes inactive,
	 * and the reverse. The icon is set to match the state after the flip, using the same mapping
	 * as updateSwitcherIcon.
	 */
	private void flipCard() {
		PagerItem item = pagerAdapter.getPagerItem(currentPosition);
		CardData cdData = pagerItems.get(currentPosition);

		if (cdData.isActive()) {
			switcherButton.setImageResource(R.drawable.card_a_sel);
			item.showBack();
		} else {
			switcherButton.setImageResource(R.drawable.card_b_sel);
			item.showFront();
		}

		cdData.setActive(!cdData.isActive());
	}

	/**
	 * Compares the editor text with the stored body after stripping the timestamp prefix the same
	 * way loadContactViews does. Both empty gives false, and a null stored text with non-empty
	 * editor text gives true. For stored "T + marker + hello" and editor text "hello", the result
	 * is false.
	 */
	final boolean hasNotepadChanged() {
		boolean changed = false;
		String noteET = noteEditText.getText().toString();
		String noteNP = notepad.getNotepad();

		if (!TextUtils.isEmpty(noteET) || !TextUtils.isEmpty(noteNP)) {
			if (noteNP != null) {
				int index = noteNP
						.indexOf("cn_selnoren_seperate");
				if (index > 0) {
					noteNP = noteNP.substring(index
							+ "cn_selnoren_seperate".length());
				}
			}
			changed = !noteET.equals(noteNP);
		}
		return changed;
	}

	/**
	 * Rewrites the stored text as the displayed timestamp, the marker and the editor text, only
	 * when the body differs. The timestamp is the one on screen, so an existing stored time is
	 * kept rather than replaced by the save time.
	 */
	final void saveNotepad() {
		if (hasNotepadChanged()) {
			notepad.setNotepad(notepadTimeText.getText()
					+ "cn_selnoren_seperate"
					+ noteEditText.getText().toString());
		}
	}

	/**
	 * Opens the SMS composer prefilled with the contact's share string; if no messaging app can
	 * handle it, only a toast is shown.
	 */
	private void shareBySms() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", contact.toShareString());
		intent.setType("vnd.android-dir/mms-sms");

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Common.shortToast(R.string.detail_msg_no_phone_software);
			L.e(TAG, "map: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Exports a vCard and attaches it by file URI, with the share string as plain text. An export
	 * that yields no path, or a file that cannot be read, stops with a toast.
	 */
	private void shareByEmailVcf() {
		String vcfPath = VcfExporter.exportContactToVcf(contact);
		if (vcfPath == null || !new File(vcfPath).canRead()) {
			Common.shortToast(R.string.vcf_transfer_failure);
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, contact.toShareString());
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + vcfPath));

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Common.shortToast(R.string.detail_msg_no_mail_software);
		}
	}

	/**
	 * The exporter is closed before its path is read and checked, so the file is finished before
	 * it is attached.
	 */
	private void shareByEmailCsv() {
		CsvExporter ce = new CsvExporter();
		ce.export(contact);
		ce.close();
		String csvPath = ce.getFilePath();

		if (csvPath == null || !new File(csvPath).canRead()) {
			Common.shortToast(R.string.csv_transfer_failure);
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, contact.toShareString());
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + csvPath));

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Common.shortToast(R.string.detail_msg_no_mail_software);
		}
	}

	/**
	 * The deletion itself runs in DeleteContactDialogListener once the user confirms.
	 */
	final void confirmDelete() {
		DialogHelper.createMessageDialog(this, getString(R.string.confirm_delete), "",
				new DeleteContactDialogListener(this)).show();
	}

    /**
     * Rebuilds a contact from a file whose path and lengths come from the start intent's extras.
     * Without external storage, or without a path, it toasts and finishes. On a rejected path or
     * an undecodable image, contact is set to null, which makes onCreate finish.
     */
    private void loadFromWx(){
    	if (!Env.isSdCardAvailable()) {
    		Common.shortToast(R.string.sdcard_is_not_available);
			finish();
    		return;
    	}
		
    	String path = getIntent().getStringExtra("path");
		if (!TextUtils.isEmpty(path)) {
			// the file holds the contact JSON followed by the card image bytes
			String length = getIntent().getStringExtra("length");
			// "length" holds two decimal numbers separated by a newline: the JSON byte count, then
			// the card image byte count.
			String[] len = length.split("\n");
			int jsonLen = Integer.parseInt(len[0]);
			int cardLen = Integer.parseInt(len[1]);
			
			Bitmap bmpSrc = null;
			Bitmap bmpCard = null;
			
			FileOutputStream fos = null;
		    FileInputStream fin = null;
        	try {
          	    fin = new FileInputStream(path);
          	    // A single read fills a buffer of the combined size; the JSON is decoded from the
          	    // first jsonLen bytes with the platform default charset.
          	    byte[] buffer = new byte[jsonLen+cardLen];
          	    fin.read(buffer);
          		String jsonStr = new String(buffer,0,jsonLen);
          		Gson gson = new Gson();
          		contact = gson.fromJson(jsonStr, Contact.class);
          		if (contact != null) {
          			// Only the file name of the received front picture path is kept, and it is
          			// placed under StoragePaths.picDir. Comparing canonical parents rejects names
          			// such as "..", which would resolve outside that directory.
          			File picDir = new File(StoragePaths.picDir);
          			File cardFile = new File(picDir, new File(contact.getDefaultFrontPicPath()).getName());
          			if (!picDir.getCanonicalFile().equals(cardFile.getCanonicalFile().getParentFile())) {
          				L.e(TAG, "getFromWx: invalid card path");
          				contact = null;
          				return;
          			}
          			String defPath = cardFile.getPath();
          			ArrayList<CardImageData> cards = new ArrayList<CardImageData>();
          			cards.add(new CardImageData("", defPath, ""));
          			// The received contact gets a freshly generated sync id and a single card
          			// entry pointing at the local copy.
          			contact.setSyncCid(Contact.genSyncId());
          			contact.setNameCards(cards);
          			CardData cardData = new CardData(contact);
          			pagerItems.add(cardData);
          			
          			if (!picDir.exists()) {
          				picDir.mkdirs();
          			}
          			// The image bytes start right after the JSON, at offset jsonLen. They are
          			// rescaled to 640 by 384 pixels and written as JPEG at quality 100 to the path
          			// recorded above.
          			bmpSrc = BitmapFactory.decodeByteArray(buffer, jsonLen, cardLen);
          			if (bmpSrc == null) {
          				L.e(TAG, "getFromWx: card image cannot be decoded");
          				contact = null;
          				return;
          			}
          			fos = new FileOutputStream(cardFile);
          			bmpCard = Bitmap.createScaledBitmap(bmpSrc, 640, 384, true);
          			bmpCard.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	  			}
            } catch (StreamCorruptedException e) {
            	L.e(TAG, "getFromWx: " + e.getLocalizedMessage());
            } catch (FileNotFoundException e) {
            	L.e(TAG, "getFromWx: " + e.getLocalizedMessage());
            } catch (IOException e) {
            	L.e(TAG, "getFromWx: " + e.getLocalizedMessage());
            } finally{
            	// The finally block runs on every exit, including the early returns inside the
            	// try, so bitmaps are recycled and streams closed each time.
            	try {
            		if (bmpSrc != null && !bmpSrc.isRecycled()) {
            			bmpSrc.recycle();
            		}
            		if (bmpCard != null && !bmpCard.isRecycled()) {
            			bmpCard.recycle();
            		}
     				if(fos != null)
     					fos.close();
     				if(fin != null)
     					fin.close();
     			} catch (IOException e) {
     				L.e(TAG, "getFromWx: " + e.getLocalizedMessage());
     			}
 			}
		} else {
			Common.shortToast(R.string.wx_over_date);
			finish();
			return;
		}
    }
	
	/**
	 * Handles three request codes. 2001 appends recognized speech to the note editor. 2002, on
	 * RESULT_OK, reloads the contact by the returned "contact_id" and finishes when no data came
	 * back or the contact is missing. 2004 puts recognized speech into popupIntent and starts it.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		L.i(TAG, "onActivityResult");
		switch (requestCode) {
		case 2001:
			if (data != null) {
				String voiceResult = data
						.getStringExtra("recog_result");
				if (!TextUtils.isEmpty(voiceResult)) {
					String oldText = noteEditText.getText().toString();
					if (!TextUtils.isEmpty(oldText)) {
						noteEditText.setText(oldText + voiceResult);
					} else {
						noteEditText.setText(voiceResult);
					}
					noteEditText.setSelection(noteEditText.getText().toString()
							.length());
				}
			}
			break;
		case 2002:
			if (resultCode == Activity.RESULT_OK) {
				L.v(TAG, "data= " + data);
				if (data == null) {
					finish();
				} else {
					long contactId = data.getLongExtra(
							"contact_id", -1);
					contact = ContactDataManager.getInstance().getContact(contactId);
					if (contact == null) {
						finish();
					} else {
						// Edited note text is folded into the current notepad object before it is
						// attached to the reloaded contact, so unsaved notes survive the reload.
						saveNotepad();
						contact.setNotepad(notepad);
						pagerItems.get(currentPosition).setContact(contact);
						loadContactViews();
					}
				}
			}
			break;
		case 2004:
			if (data != null) {
				String voiceResult = data.getStringExtra("recog_result");
				// SENDTO intents take the text as "sms_body" and VIEW intents as EXTRA_TEXT; any
				// other action is started unchanged.
				if (Intent.ACTION_SENDTO.equals(popupIntent.getAction())){
					popupIntent.putExtra("sms_body", voiceResult);
				} else if (Intent.ACTION_VIEW.equals(popupIntent.getAction())) {
					popupIntent.putExtra(Intent.EXTRA_TEXT, voiceResult);
				}
				
				try {
					startActivity(popupIntent);
				} catch (ActivityNotFoundException e) {
					// When no app handles the intent, a toast is shown only if the "toast" extra
					// holds a positive resource id.
					int popmsg = popupIntent.getIntExtra("toast", -1);
					if (popmsg > 0) {
						Common.shortToast(popmsg);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}
		
		// Dispatches on view id; views with ids not listed here fall through with no effect.
		switch (view.getId()) {
		//添加名片
		case R.id.imgBtn_detail_switcher:
			CardData cdTemp = null;
			cdTemp = pagerItems.get(currentPosition);
			
			// With both sides present the tap flips the card. Otherwise it asks for the missing
			// side, front before back, and records that side in cardSide.
			if (cdTemp.isFrontBitmap() && cdTemp.isBackBitmap()) {
				flipCard();
			} else if (!cdTemp.isFrontBitmap()) {
				cardSide = 0;
				showAddCardDialog(R.string.add_front_card);
			} else if (!cdTemp.isBackBitmap()) {
				cardSide = 1;
				showAddCardDialog(R.string.add_back_card);
			}
			break;
		case R.id.img_detail_note_mic:
			Intent intentVoice = new Intent(this, VoiceDlgActivity.class);
			intentVoice.putExtra("bFilter", false);
			startActivityForResult(intentVoice, 2001);
			break;
		case R.id.btn_detail_popup_voice:
			actionPopup.dismiss();
			// A null tag means voice input feeds popupIntent through request 2004. Otherwise the
			// tag holds a ready intent that is started directly, with a navigation toast when
			// nothing can handle it.
			if (popupVoiceButton.getTag() == null) {
				Intent intentPVoice = new Intent(this, VoiceDlgActivity.class);
				intentPVoice.putExtra("bFilter", false);
				startActivityForResult(intentPVoice, 2004);
			} else {
				Intent intent = (Intent) popupVoiceButton.getTag();
				if (Common.isIntentSafe(intent)) {
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Common.shortToast(R.string.detail_msg_no_navigation);
					}
				} else {
					Common.shortToast(R.string.detail_msg_no_navigation);
				}
			}
			L.v(TAG, "btn_detail_popup_voice: " + popupIntent.getAction());
			break;
		case R.id.btn_detail_popup_action:
			// The toast id is read up front because both fallback branches below need it.
			// secondaryIntent is tried first, and the break inside the try leaves the switch once
			// it starts, so popupIntent is only the fallback.
			int toastId = popupIntent.getIntExtra("toast", -1);
			actionPopup.dismiss();
			if (secondaryIntent != null && Common.isIntentSafe(secondaryIntent)) {
				try {
					startActivity(secondaryIntent);
					break;
				} catch (ActivityNotFoundException e) {
					L.e(TAG, "map: " + e.getLocalizedMessage());
				}
			}
			
			if (Common.isIntentSafe(popupIntent)) {
				try {
					startActivity(popupIntent);
				} catch (ActivityNotFoundException e) {
					if (toastId != -1) {
						Common.shortToast(toastId);
					}
				}
			} else {
				if (toastId != -1) {
					Common.shortToast(toastId);
				}
			}
			break;
		case R.id.btn_detail_popup_cancel:
			actionPopup.dismiss();
			break;
		case R.id.btn_detail_share_sms:
			sharePopup.dismiss();
			// SMS and CSV sharing require external storage; the vCard path relies on its own
			// export result check instead.
			if (Env.isSdCardAvailable()) {
				shareBySms();
			} else {
				Common.shortToast(R.string.sdcard_unavailable_in_share);
			}
			break;
		case R.id.btn_detail_share_email_vcf:
			sharePopup.dismiss();
			shareByEmailVcf();
			break;
		case R.id.btn_detail_share_email_csv:
			sharePopup.dismiss();
			if (Env.isSdCardAvailable()) {
				shareByEmailCsv();
			} else {
				Common.shortToast(R.string.sdcard_unavailable_in_share);
			}
			break;
		case R.id.btn_detail_share_weixin:
			sharePopup.dismiss();
			// The weixin share runs only when getWxApi().a() returns true, the same check
			// initSharePopup uses to hide the button.
			if (App.getInstance().getWxApi().a()) {
				shareToWeixin();
			} else {
				Common.shortToast(R.string.wx_not_installed);
			}
			break;
		case R.id.btn_detail_share_system:
			sharePopup.dismiss();
			// System export works on a list of ids, here holding only this contact's id, and is
			// passed a progress dialog that touches outside do not cancel.
			ArrayList<Long> contactIds = new ArrayList<Long>();
			contactIds.add(contact.getId());
			ProgressDialog loadingDlg = new ProgressDialog(this);
			loadingDlg.setCanceledOnTouchOutside(false);
			loadingDlg.setMessage(getString(R.string.detail_msg_exporting));
			ContactExporter.showAccountPickerWithProgress(contactIds, this, loadingDlg);
			break;
		case R.id.btn_detail_share_cancel:
			sharePopup.dismiss();
			break;
		}
	}

	/**
	 * Setup order matters. pagerItems and the adapter must exist before the contact is loaded into
	 * them. inflater must be set before the popups are built, and initViews must run before
	 * setupTabs. pagerItems must hold currentPosition before handleIncomingCardPath and the
	 * adapter's initItems run.
	 */
	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.contact_detail);
		resources = getResources();
		
		actionFlag = getIntent().getIntExtra("intent_flag_action", 0);

		pagerItems = new ArrayList<CardData>();
		pagerAdapter = new CardPagerAdapter(pagerItems, this);
		
		// 10: contact received from weixin
		if(actionFlag == 10){
			loadFromWx();
			// Any failure in loadFromWx leaves contact null and closes the screen.
			if(contact == null){
				finish();
				return;
			}
		} else {
			//load contact
			Intent intent = getIntent();
			String sid = intent.getStringExtra("contact_scid");
			String[] sids = intent.getStringArrayExtra("contact_scid_list");
	
			if (!TextUtils.isEmpty(sid)) {
				contact = ContactDataManager.getInstance().getContactBySyncId(sid);
			}
	
			// The receiver is registered only for database-backed contacts, which is why onDestroy
			// unregisters it only outside the weixin path.
			if (contact == null) {
				finish();
				return;
			} else {
				//register receiver;
				IntentFilter intentFilter;
	
				intentFilter = new IntentFilter();
				intentFilter.addAction("scanner.action.server_delete");
				intentFilter.addAction("scanner.action.server_edit");
				intentFilter.addAction("scanner.action.picture_change");
	
				registerReceiver(syncReceiver, intentFilter);
			}
	
			// With several ids, every page starts as an empty CardData holding just its sync id.
			// The page matching sid becomes currentPosition, is replaced by the full contact, and
			// its neighbours are loaded. If sid is not in the list, currentPosition keeps its
			// default of 0.
			if (sids != null && sids.length > 1) {
				int i = 0;
	
				for (String s : sids) {
					L.v(TAG, i + " " + s);
					CardData item = new CardData();
					item.setSyncCid(s);
					pagerItems.add(item);
	
					if (sid.equals(s)) {
						currentPosition = i;
					}
	
					i++;
				}
	
				CardData data = new CardData(contact);
				pagerItems.set(currentPosition, data);
	
				loadAdjacentPages(currentPosition);
			} else {
				// A single id, or no list, produces one page at position 0.
				CardData data = new CardData(contact);
				pagerItems.add(data);
				currentPosition = 0;
			}
			
			// Long-click and gesture listeners are attached only for stored contacts, not on the
			// weixin path.
			pagerAdapter.setLongClickListener(longClickListener);
			pagerAdapter.setGestureListener(imageListener);
		}

		// actionbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(new ActionBarView(this, R.drawable.btn_back_selector));

		inflater = getLayoutInflater();

		initViews();
		initPopupActions();
		initSharePopup();
		setupTabs();
		handleIncomingCardPath();

		// Adapter items are built after handleIncomingCardPath, so an incoming image path is
		// already applied to the current page.
		pagerAdapter.initItems();
		pagerAdapter.notifyDataSetChanged();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition);

		loadContactViews();
		
		switcherButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
		noteMicView.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Persists a changed notepad for stored contacts and starts sync on Wi-Fi; weixin contacts
		// are never written here.
		if (contact != null && actionFlag != 10 && hasNotepadChanged()) {
			L.d(TAG, "SAVE NOTEPAD " + notepad.getNotepad());
			saveNotepad();
			ContactDataManager.getInstance().updateContactForSync(contact);
			if (SyncManager.getInstance().isWifiConnected())
				startService(SyncService.getStartIntent(this));
		}
		
		if (userSession != null) {
			userSession.removeTitle();
		}
		
		if (actionFlag != 10) {
			// The exception is swallowed so that a screen which finished before registering the
			// receiver does not fail here.
			try {
				unregisterReceiver(syncReceiver);
			} catch (Exception e) {
			}
		}
		if(viewPager != null)
			viewPager.setAdapter(null);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		L.d(TAG, "onOptionsItemSelected");

		// Each menu action is posted to the main thread with a 100 ms delay rather than run
		// inline. Home hides the keyboard and closes the screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			Common.hideInputSoftWindow(tabHost);
			finish();
			break;
		case R.id.txt_dialog_edit:
			new Handler().postDelayed(new EditContactRunnable(this), 100);
			break;
		case R.id.txt_dialog_delete:
			new Handler().postDelayed(new ContactDetailRefreshRunnable(this), 100);
			break;
		case R.id.txt_dialog_export:
			new Handler().postDelayed(new ShowPopupWindowRunnable(this), 100);
			break;
		case R.id.txt_dialog_rotate:
			new Handler().postDelayed(new ContactPictureRefreshRunnable(this), 100);
			break;
		case R.id.menu_detail_from_wx:
			new Handler().postDelayed(new SaveContactRunnable(this), 100);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		Common.hideInputSoftWindow(getCurrentFocus());
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// The menu is rebuilt on every call. The weixin path gets its own menu. Otherwise the
		// rotate entry is removed from the first item's submenu unless the card tab is showing and
		// the current card has at least one image. onTabChanged invalidates the menu, so this
		// reruns after each tab switch.
		menu.clear();
		L.d(TAG, "onPrepareOptionsMenu");
		
		if(actionFlag == 10)
			getSupportMenuInflater().inflate(R.menu.contact_detail_from_wx, menu);
		else { 
			getSupportMenuInflater().inflate(R.menu.contact_detail, menu);
			
			if(pagerItems.size() > currentPosition) {
				CardData cdData = pagerItems.get(currentPosition);
				if(tabHost.getCurrentTab() != 0 || (!cdData.isBackBitmap() && !cdData.isFrontBitmap())){
					if(menu.size() > 0 && menu.getItem(0).hasSubMenu())
						menu.getItem(0).getSubMenu().removeItem(R.id.txt_dialog_rotate);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Any tab id other than the card and message tags colours the notepad label as selected.
	 */
	private void updateTabColors(final String tabId) {
		int selectedColor = resources.getColor(R.color.tv_selected);
		int unSelectedColor = resources.getColor(R.color.tv_normal);
		int cardTabColor = unSelectedColor;
		int messageTabColor = unSelectedColor;
		int notepadTabColor = unSelectedColor;

		if (tabId.equals(CARD_TAB)) {
			cardTabColor = selectedColor;
		} else if (tabId.equals(MESSAGE_TAB)) {
			messageTabColor = selectedColor;
		} else {
			notepadTabColor = selectedColor;
		}

		namecardTab.setTextColor(cardTabColor);
		detailTab.setTextColor(messageTabColor);
		notepadTab.setTextColor(notepadTabColor);
	}
	
	@Override
	public void onTabChanged(final String tabId) {
		L.d(TAG, "onTabChanged-->" + tabId);
		// Empty tab ids are ignored. The keyboard is hidden when moving to the card or message
		// tab, but left alone for the note tab, where the editor lives.
		if (TextUtils.isEmpty(tabId)) {
			return;
		}
		animateToTab(tabId);

		if (CARD_TAB.equals(tabId)) {
			Common.hideInputSoftWindow(tabHost);
		} else if (MESSAGE_TAB.equals(tabId)) {
			Common.hideInputSoftWindow(tabHost);
		}

		invalidateOptionsMenu();
	}
	
	/**
	 * Horizontal indicator offset as a fraction of the parent width: card -1/3, message 0,
	 * anything else 1/3.
	 */
	private float tabOffsetFor(final String tabId) {
		if (tabId.equals(CARD_TAB)) {
			return (-1) * 1f / 3f;
		} else if (tabId.equals(MESSAGE_TAB)) {
			return 0;
		} else {
			return 1f / 3f;
		}
	}

	/**
	 * Built once per activity. The empty BitmapDrawable background, together with the focusable
	 * and outside-touchable flags, lets a touch outside dismiss the popup.
	 */
	private void initPopupActions() {
		View popView = inflater.inflate(R.layout.contact_detail_popup_actions, null);
		actionPopup = new PopupWindow(popView);
		actionPopup.setAnimationStyle(R.style.popup_window_bottom_to_top);
		actionPopup.setWidth(LayoutParams.MATCH_PARENT);
		actionPopup.setHeight(LayoutParams.WRAP_CONTENT);
		actionPopup.setFocusable(true);
		actionPopup.setOutsideTouchable(true);
		actionPopup.setBackgroundDrawable(new BitmapDrawable());
		popupTitleText = (TextView) popView.findViewById(R.id.txt_detail_popup_title);
		actionButton = (Button) popView.findViewById(R.id.btn_detail_popup_action);
		popupVoiceButton = (Button) popView.findViewById(R.id.btn_detail_popup_voice);
		popupCancelButton = (Button) popView.findViewById(R.id.btn_detail_popup_cancel);
		actionButton.setOnClickListener(this);
		popupCancelButton.setOnClickListener(this);
		popupVoiceButton.setOnClickListener(this);
		popupIntent = new Intent();
	}

	/**
	 * The indicator carries only the tab background. The visible labels are the separate text
	 * views that updateTabColors recolours.
	 */
	private TextView createTabIndicator(final String tabId) {
		TextView indicator = new TextView(this);
		indicator.setBackgroundResource(R.drawable.contact_detail_tab);
		return indicator;
	}

	/**
	 * Item selection is handled by PickCardImageDialogListener, which is constructed with this
	 * activity.
	 */
	void showAddCardDialog(int title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(R.array.add_card_methods, new PickCardImageDialogListener(this));
		builder.create().show();
	}

	/**
	 * 初始化分享到联系人、电子邮件、短信
	 */
	private void initSharePopup() {
		// Sets up the share popup the same way initPopupActions sets up the action popup. The
		// weixin button is hidden when getWxApi().a() returns false.
		View shareContacts = inflater.inflate(R.layout.contact_detail_popup_share, null);
        sharePopup = new PopupWindow(shareContacts);
        sharePopup.setAnimationStyle(R.style.popup_window_bottom_to_top);
        sharePopup.setWidth(LayoutParams.MATCH_PARENT);   
        sharePopup.setHeight(LayoutParams.WRAP_CONTENT);
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        shareCancelButton = (Button) shareContacts.findViewById(R.id.btn_detail_share_cancel);
        shareEmailVcfButton = (Button) shareContacts.findViewById(R.id.btn_detail_share_email_vcf);
        shareEmailCsvButton = (Button) shareContacts.findViewById(R.id.btn_detail_share_email_csv);
        shareSmsButton = (Button) shareContacts.findViewById(R.id.btn_detail_share_sms);
        shareSystemButton = (Button) shareContacts.findViewById(R.id.btn_detail_share_system);
        shareWeixinButton = (Button) shareContacts.findViewById(R.id.btn_detail_share_weixin);
        
        shareCancelButton.setOnClickListener(this);
        shareSmsButton.setOnClickListener(this);
        shareEmailVcfButton.setOnClickListener(this);
        shareEmailCsvButton.setOnClickListener(this);
        shareSystemButton.setOnClickListener(this);
        shareWeixinButton.setOnClickListener(this);
        
        if (!App.getInstance().getWxApi().a()) {
        	shareWeixinButton.setVisibility(View.GONE);
        }
	}

	/**
	 * Adds the three tabs in the order card, message, note, so indices 0, 1 and 2 match the
	 * "detail_host_page" extra, which defaults to 1.
	 */
	private void setupTabs() {
		tabHost.addTab(tabHost.newTabSpec(CARD_TAB)
				.setIndicator(createTabIndicator(getString(R.string.detail_indicator_card)))
				.setContent(R.id.lnrLayout_detail_host_card));
		tabHost.addTab(tabHost.newTabSpec(MESSAGE_TAB)
				.setIndicator(createTabIndicator(getString(R.string.detail_indicator_message)))
				.setContent(R.id.lnr_contact_detail));
		tabHost.addTab(tabHost.newTabSpec(NOTE_TAB)
				.setIndicator(createTabIndicator(getString(R.string.detail_indicator_note)))
				.setContent(R.id.lnr_contact_note));

		int currentTab = getIntent().getIntExtra("detail_host_page", 1);
		switch (currentTab) {
		// The indicator starts under the message tab, so index 1 needs no animation; indices 0 and
		// 2 slide it before the tab is selected.
		case 0:
			animateToTab(CARD_TAB);
			break;
		case 1:
			break;
		case 2:
			animateToTab(NOTE_TAB);
			break;
		}

		tabHost.setCurrentTab(currentTab);
		// The change listener is set after the initial selection, so onTabChanged does not run for
		// it; the animation above takes its place.
		tabHost.setOnTabChangedListener(this);
	}
}
