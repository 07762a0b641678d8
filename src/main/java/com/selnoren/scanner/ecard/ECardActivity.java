/*
 * Shows one EcardProfile read from the launching intent: text fields, optional basic rows, social
 * link buttons and custom label/content rows parsed from JSON, plus a head image fetched through
 * SyncApi. Rows and dividers whose data is empty are hidden rather than removed. Link buttons open
 * their stored value as a URI, and the menu offers back navigation and a mail composer.
 */
package com.selnoren.scanner.ecard;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.sync.SyncApi;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Common;
import com.slidingmenu.lib.view.ExpandableTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ECardActivity extends SherlockActivity implements OnClickListener
{
	/**
	 * Used here only to set the action bar title.
	 */
	private ActionBarHelper userSession;

	/**
	 * Kept so onClick can tell which button was pressed by reference.
	 */
	private ImageView sinaButton;
	private ImageView doubanButton;
	private ImageView tencentButton;

	/**
	 * Profile being shown, read again by onClick for its link values.
	 */
	private EcardProfile mProfile;
	/**
	 * Set in showProfile before the head image fetch starts.
	 */
	ImageView mHeadImage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ecard);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(new ActionBarView(this, R.drawable.btn_back_selector));

		// The extra must hold an EcardProfile; showProfile reads its fields without a null check.
		showProfile((EcardProfile) getIntent().getSerializableExtra("ecard_search_profile"));

		userSession = new ActionBarHelper();
		userSession.showTitleRes(this, R.string.he_or_she);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				finish();
			}
				break;
			case R.id.ecard_email_menu:
			{
				// Opens the mail composer with a fixed recipient and empty text.
				composeEmail("test@mail.example", "");
			}
				break;
			default:
				break;
		}
		// Handled items still fall through to the superclass result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Cleared first because this runs each time the menu is prepared; inflating alone would
		// append duplicate items.
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.ecard_activity_menu, menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@SuppressWarnings("unchecked")
	private void showProfile(EcardProfile profile)
	{
		mProfile = profile;
		// INVISIBLE keeps the share button's space in the layout, unlike GONE.
		findViewById(R.id.ecard_btn_share).setVisibility(View.INVISIBLE);
		TextView textViewName = (TextView) findViewById(R.id.ecard_name);
		// An empty or null name falls back to a placeholder string.
		textViewName.setText(!TextUtils.isEmpty(profile.name)?profile.name:getString(R.string.no_name));

		TextView textViewMotto = (TextView) findViewById(R.id.ecard_motto);
		textViewMotto.setText(profile.motto);

		ExpandableTextView textViewIntro = (ExpandableTextView) findViewById(R.id.ecard_intro);
		textViewIntro.getTextView().setText(profile.intro);

		// Only an empty location sets this true, and any later non-empty company, school or title
		// resets it, so the divider hides only when all four are empty.
		boolean noActiveBasicItem = false;

		if (TextUtils.isEmpty(profile.location))
		{
			findViewById(R.id.ecard_item_location).setVisibility(View.GONE);
			noActiveBasicItem = true;
		}
		else
		{
			ExpandableTextView locationTextView = (ExpandableTextView) findViewById(R.id.ecard_item_location_content);
			locationTextView.getTextView().setText(profile.location);
			findViewById(R.id.ecard_item_location).setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(profile.company))
		{
			findViewById(R.id.ecard_item_company).setVisibility(View.GONE);
		}
		else
		{
			ExpandableTextView companyTextView = (ExpandableTextView) findViewById(R.id.ecard_item_company_content);
			companyTextView.getTextView().setText(profile.company);
			findViewById(R.id.ecard_item_company).setVisibility(View.VISIBLE);
			noActiveBasicItem = false;
		}

		if (TextUtils.isEmpty(profile.school))
		{
			findViewById(R.id.ecard_item_education).setVisibility(View.GONE);
		}
		else
		{
			ExpandableTextView schoolTextView = (ExpandableTextView) findViewById(R.id.ecard_item_education_content);
			schoolTextView.getTextView().setText(profile.school);
			findViewById(R.id.ecard_item_education).setVisibility(View.VISIBLE);
			noActiveBasicItem = false;
		}

		if (TextUtils.isEmpty(profile.title))
		{
			findViewById(R.id.ecard_item_job_title).setVisibility(View.GONE);
		}
		else
		{
			ExpandableTextView titleTextView = (ExpandableTextView) findViewById(R.id.ecard_item_job_title_content);
			titleTextView.getTextView().setText(profile.title);
			findViewById(R.id.ecard_item_job_title).setVisibility(View.VISIBLE);
			noActiveBasicItem = false;
		}

		if (noActiveBasicItem)
		{
			findViewById(R.id.basic_info_divider).setVisibility(View.GONE);
		}

		// Stays true only if all three link fields are empty, which then hides the whole bottom
		// bar.
		boolean noActiveLinkBtn = true;

		sinaButton = (ImageView) findViewById(R.id.ecard_btn_sns_sina);
		if (!TextUtils.isEmpty(profile.sina_weibo))
		{
			sinaButton.setVisibility(View.VISIBLE);
			noActiveLinkBtn = false;

		}
		else
		{
			sinaButton.setVisibility(View.GONE);
		}

		doubanButton = (ImageView) findViewById(R.id.ecard_btn_sns_douban);
		if (!TextUtils.isEmpty(profile.douban))
		{
			doubanButton.setVisibility(View.VISIBLE);
			noActiveLinkBtn = false;

		}
		else
		{
			doubanButton.setVisibility(View.GONE);
		}
		tencentButton = (ImageView) findViewById(R.id.ecard_btn_sns_tencent);
		if (!TextUtils.isEmpty(profile.qq_weibo))
		{
			tencentButton.setVisibility(View.VISIBLE);
			noActiveLinkBtn = false;

		}
		else
		{
			tencentButton.setVisibility(View.GONE);
		}

		if (noActiveLinkBtn)
		{
			findViewById(R.id.ecard_bottom_layout).setVisibility(View.GONE);
		}

		// Listeners go on hidden buttons too; a GONE view receives no clicks, so only visible
		// ones, with non-empty values, reach onClick.
		sinaButton.setOnClickListener(this);
		doubanButton.setOnClickListener(this);
		tencentButton.setOnClickListener(this);

		// Per-network rows and their divider are always hidden; those values appear only as
		// buttons.
		findViewById(R.id.custom_info_divider).setVisibility(View.GONE);
		findViewById(R.id.ecard_item_sina_weibo).setVisibility(View.GONE);
		findViewById(R.id.ecard_item_douban).setVisibility(View.GONE);
		findViewById(R.id.ecard_item_tencent).setVisibility(View.GONE);

		LinearLayout customLayout = (LinearLayout) findViewById(R.id.ecard_item_custom);
		// Cleared so that calling showProfile again does not stack duplicate custom rows.
		customLayout.removeAllViews();

		Gson gson = new Gson();
		// Supplies the generic list type for Gson, which a class literal cannot express.
		Type type = new CustomContentTypeToken(this).getType();
		// Gson returns null for a null JSON string.
		ArrayList<CustomField> customContentList = gson.fromJson(
				profile.mCustomContentJson, type);

		if (!ArrayUtils.isEmpty(customContentList))
		{
			for (int i = 0; i < customContentList.size(); i++)
			{
				addCustomItem(customLayout, customContentList.get(i));
			}
		}
		else
		{
			// Without custom rows the basic divider is hidden as well, whatever the checks above
			// decided.
			customLayout.setVisibility(View.GONE);
			findViewById(R.id.basic_info_divider).setVisibility(View.GONE);
		}

		mHeadImage = (ImageView) findViewById(R.id.ecard_head);

		uploadHeadImage(profile.head);

	}

	/**
	 * Appends one horizontal row holding a label and an expandable content text, with 15 dp left
	 * padding and 5 dp on the other sides, converted to pixels.
	 */
	private void addCustomItem(LinearLayout parent, CustomField custom)
	{
		LinearLayout item = new LinearLayout(this);
		item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.TOP);
		item.setPadding(Common.dip2px(this, 15), Common.dip2px(this, 5),
				Common.dip2px(this, 5), Common.dip2px(this, 5));

		TextView textViewLabel = new TextView(this);
		ExpandableTextView content = new ExpandableTextView(this);
		TextView textViewContent = content.getTextView();

		textViewContent.setText(custom.content);

		Resources res = getResources();
		textViewLabel.setTextColor(res.getColor(R.color.color_ecard_label));
		textViewContent.setTextColor(res.getColor(R.color.white));

		// The size dimension is read in pixels and converted to sp to match the sp unit passed
		// here.
		textViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.px2sp(
				this, getResources().getDimension(R.dimen.ecard_content_size)));
		textViewContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.px2sp(
				this, getResources().getDimension(R.dimen.ecard_content_size)));
		// Without a label, the label view stays empty and the content has no 10 dp left gap.
		if (!TextUtils.isEmpty(custom.label))
		{
			textViewLabel.setText(custom.label);
			textViewContent.setPadding(Common.dip2px(this, 10), 0, 0, 0);
		}

		item.addView(textViewLabel);
		item.addView(content);
		parent.addView(item);
	}
	
	private void uploadHeadImage(String fileKey)
	{
		final String postfix = ".jpg";
		// The key is the file key with .jpg appended, e.g. abc becomes abc.jpg.
		final String detailedKey = String.format(fileKey + postfix);

		ECardImageCallback listener = new ECardImageCallback(this);
		// Fetches that key under the ecard head type, handing in the callback for the outcome.
		SyncApi.fetch(detailedKey, "type_ecard_head", null, listener);
	}
	
	private void composeEmail(String addr, String subject)
	{

		// Opens a mailto URI with ACTION_VIEW; the subject argument travels as EXTRA_TEXT.
		Uri uri = Uri.parse("mailto:" + addr);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra(Intent.EXTRA_TEXT, subject);
		// Starts only if the check passes; otherwise it shows a no-mail-app toast.
		if (Common.isIntentSafe(intent))
		{
			startActivity(intent);
		}
		else
		{
			Common.shortToast(R.string.detail_msg_no_mail_software);
		}

	}

	@Override
	public void onClick(View v)
	{
		// Each button opens its profile field as a URI; any failure to start, such as no matching
		// activity, shows an error toast.
		if (v == sinaButton)
		{
			try
			{
				String sinaId = mProfile.sina_weibo;
				this.startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse(sinaId)));
			}
			catch (Exception e)
			{
				Common.shortToast(R.string.open_web_error);
			}
		}
		else if (v == doubanButton)
		{
			try
			{
				String doubanId = mProfile.douban;
				this.startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse(doubanId)));
			}
			catch (Exception e)
			{
				Common.shortToast(R.string.open_web_error);
			}
		}
		else if (v == tencentButton)
		{
			try
			{
				String tencentId = mProfile.qq_weibo;
				this.startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse(tencentId)));
			}
			catch (Exception e)
			{
				Common.shortToast(R.string.open_web_error);
			}
		}
	}

}
