/*
 * Shows the logged-in user's electronic card. On resume it uses a profile cached as JSON in
 * preferences, or fetches one from the server when nothing is cached, and showEcard fills the text
 * rows, custom fields and head image from it. The head image uses a file cache whose path is kept
 * in the static ECardEditActivity.headImagePath, and EcardHeadCallback downloads it when the file
 * is absent. The menu posts EcardEditLauncher or EcardSearchLauncher, and an edit that returns
 * result 200 on request 100 triggers a fresh fetch.
 */
package com.selnoren.scanner.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.ecard.CustomField;
import com.selnoren.scanner.ecard.ECardEditActivity;
import com.selnoren.scanner.ecard.EcardProfile;
import com.selnoren.scanner.sync.SyncApi;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.P;
import com.slidingmenu.lib.view.ExpandableTextView;

import java.io.File;

public class ECardFragment extends SherlockFragment {
	View rootView;
	ImageView headView;
	EcardProfile ecard;

	/**
	 * Shows a wait dialog and requests the profile for the current login token; ECardFetchCallback
	 * receives that dialog together with EcardProfile.class.
	 */
	private void loadEcard() {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.please_wait);
		dialog.setMessage(getString(R.string.getting_my_ecard));
		dialog.show();
		SyncApi.fetch(String.format("profile/getInfo?token=%s", App.getInstance().getLoginToken()), "type_ecard", null,
				new ECardFetchCallback(this, EcardProfile.class, dialog));
	}

	/**
	 * Stores the profile in ecard, which EcardSearchLauncher later reads, and binds every section.
	 * Rows with empty text are hidden with GONE so they take no space. Each non-empty row is set
	 * VISIBLE again because the same view is bound again on each resume.
	 */
	void showEcard(View v, EcardProfile profile) {
		ecard = profile;

		// 名字
		((TextView) v.findViewById(R.id.ecard_name)).setText(ecard.name);
		// 座右铭
		((TextView) v.findViewById(R.id.ecard_motto)).setText(ecard.motto);
		// 简介
		((ExpandableTextView) v.findViewById(R.id.ecard_intro)).getTextView().setText(ecard.intro);

		// 标志是否没有基本信息.
		boolean isEmpty = true;

		// 所在地
		if (TextUtils.isEmpty(ecard.location)) {
			v.findViewById(R.id.ecard_item_location).setVisibility(View.GONE);
		} else {
			((ExpandableTextView) v.findViewById(R.id.ecard_item_location_content)).getTextView().setText(ecard.location);
			v.findViewById(R.id.ecard_item_location).setVisibility(View.VISIBLE);
			isEmpty = false;
		}

		// 公司名称
		if (TextUtils.isEmpty(ecard.company)) {
			v.findViewById(R.id.ecard_item_company).setVisibility(View.GONE);
		} else {
			((ExpandableTextView) v.findViewById(R.id.ecard_item_company_content)).getTextView().setText(ecard.company);
			v.findViewById(R.id.ecard_item_company).setVisibility(View.VISIBLE);
			isEmpty = false;
		}

		// 学校.
		if (TextUtils.isEmpty(ecard.school)) {
			v.findViewById(R.id.ecard_item_education).setVisibility(View.GONE);
		} else {
			((ExpandableTextView) v.findViewById(R.id.ecard_item_education_content)).getTextView().setText(ecard.school);
			v.findViewById(R.id.ecard_item_education).setVisibility(View.VISIBLE);
			isEmpty = false;
		}

		// 职位.
		if (TextUtils.isEmpty(ecard.title)) {
			v.findViewById(R.id.ecard_item_job_title).setVisibility(View.GONE);
		} else {
			((ExpandableTextView) v.findViewById(R.id.ecard_item_job_title_content)).getTextView().setText(ecard.title);
			v.findViewById(R.id.ecard_item_job_title).setVisibility(View.VISIBLE);
			isEmpty = false;
		}

		if (isEmpty) {
			// 没有基本信息, 隐藏分割线.
			v.findViewById(R.id.basic_info_divider).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.basic_info_divider).setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(ecard.sina_weibo)) {
			v.findViewById(R.id.ecard_item_sina_weibo).setVisibility(View.GONE);
		} else {
			// 新浪微博名
			((TextView) v.findViewById(R.id.ecard_item_sina_weibo_content)).setText(ecard.sina_weibo);
			v.findViewById(R.id.ecard_item_sina_weibo).setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(ecard.douban)) {
			v.findViewById(R.id.ecard_item_douban).setVisibility(View.GONE);
		} else {
			// 豆瓣
			((TextView) v.findViewById(R.id.ecard_item_douban_content)).setText(ecard.douban);
			v.findViewById(R.id.ecard_item_douban).setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(ecard.qq_weibo)) {
			v.findViewById(R.id.ecard_item_tencent).setVisibility(View.GONE);
		} else {
			// 腾讯微博
			((TextView) v.findViewById(R.id.ecard_item_tencent_content)).setText(ecard.qq_weibo);
			v.findViewById(R.id.ecard_item_tencent).setVisibility(View.VISIBLE);
		}

		// 自定义字段
		LinearLayout customContainer = (LinearLayout) v.findViewById(R.id.ecard_item_custom);
		// Old fields are removed first because showEcard runs again on each resume and after each
		// edit; without this, fields would pile up.
		customContainer.removeAllViews();
		// The container and divider are made visible inside the loop, so an empty list leaves them
		// as they were until the check below.
		for (int i = 0; i < ecard.getCustomContentList().size(); i++) {
			customContainer.setVisibility(View.VISIBLE);
			v.findViewById(R.id.custom_info_divider).setVisibility(View.VISIBLE);
			CustomField field = ecard.getCustomContentList().get(i);
			addCustomField(customContainer, field);
		}
		// Counts added children, not the list size: addCustomField adds nothing once the fragment
		// has no activity, so a non-empty list can still leave this section hidden.
		if (customContainer.getChildCount() == 0) {
			customContainer.setVisibility(View.GONE);
			v.findViewById(R.id.custom_info_divider).setVisibility(View.GONE);
		}

		// 头像
		headView = (ImageView) v.findViewById(R.id.ecard_head);

		// headView must be assigned above first, since loadHead and EcardHeadCallback set the
		// image on it; ecard.head is passed in as the name used for the download.
		loadHead(ecard.head);
	}

	/**
	 * Builds one horizontal row holding a label and an expandable content text; when field.label
	 * is empty the label stays blank and the content gets no left padding.
	 */
	private void addCustomField(LinearLayout customContainer, CustomField field) {
		// Returns without adding anything when detached, since every view below needs the activity
		// as its context.
		if (getSherlockActivity() == null) {
			return;
		}

		LinearLayout fieldLayout = new LinearLayout(getSherlockActivity());
		fieldLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		fieldLayout.setOrientation(LinearLayout.HORIZONTAL);
		fieldLayout.setGravity(Gravity.TOP);
		// Padding values are given in dp and converted to pixels for this screen.
		fieldLayout.setPadding(Common.dip2px(getActivity(), 15), Common.dip2px(getActivity(), 5), Common.dip2px(getActivity(), 5), Common.dip2px(getActivity(), 5));

		TextView label = new TextView(getSherlockActivity());
		ExpandableTextView content = new ExpandableTextView(getSherlockActivity());
		TextView contentTextView = content.getTextView();
		contentTextView.setText(field.content);

		Resources res = this.getResources();
		label.setTextColor(res.getColor(R.color.color_ecard_label));
		contentTextView.setTextColor(res.getColor(R.color.white));
		// The dimension is read in pixels and converted back to sp so it can be passed with
		// COMPLEX_UNIT_SP; label and content use the same size.
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.px2sp(getSherlockActivity(), getResources().getDimension(R.dimen.ecard_content_size)));
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Common.px2sp(getSherlockActivity(), getResources().getDimension(R.dimen.ecard_content_size)));

		if (!TextUtils.isEmpty(field.label)) {
			label.setText(field.label);
			contentTextView.setPadding(Common.dip2px(getActivity(), 10), 0, 0, 0);
		}

		fieldLayout.addView(label);
		fieldLayout.addView(content);

		customContainer.addView(fieldLayout);
	}

	/**
	 * The cache file path comes from ECardEditActivity.headImagePath, set here for the account
	 * logged in now, and does not depend on username; username only forms the download name. If
	 * the file is missing, EcardHeadCallback later writes it there.
	 */
	final void loadHead(String username) {
		// Rebuilt on every call from the current login account name, so each account has its own
		// cached file.
		ECardEditActivity.headImagePath = StoragePaths.ecardPicDir + "ecard_head_"
				+ App.getInstance().getLoginAccountName() + ".png";
		String headPath = ECardEditActivity.headImagePath;
		File file = new File(headPath);
		File folder = file.getParentFile();
		// Creates the picture folder so the callback can write the file there later.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		if (!file.exists()) {
			// With no head name there is nothing to download, and headView keeps whatever image it
			// already shows.
			if (TextUtils.isEmpty(username)) {
				return;
			}
			// String.format gets no arguments here, so the url is just the name followed by .jpg.
			String url = String.format(username + ".jpg");
			SyncApi.postEntity(App.getInstance(), url, "type_ecard_head", null, null, new EcardHeadCallback(this, file));
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(headPath);
			headView.setImageBitmap(bitmap);
		}
	}

	boolean ready = true;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the edit screen started by EcardEditLauncher; result 200 means it saved,
		// so the card is fetched again instead of read from the cache.
		switch (requestCode) {
		case 100:
			// 返回个人信息编辑.
			switch (resultCode) {
			case 200:
				// 保存个人信息成功.
				loadEcard();
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ecard, null);

		setHasOptionsMenu(true);
		userGuide = new ActionBarHelper();
		userGuide.showTitleRes(getSherlockActivity(), R.string.me);
		return rootView;
	}

	private ActionBarHelper userGuide;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the title set through this helper in onCreateView; userGuide is null here unless
		// onCreateView has run.
		userGuide.removeTitle();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_ecard_edit:
			// Both launchers are posted on a new Handler with a 100 ms delay instead of running
			// directly.
			new Handler().postDelayed(new EcardEditLauncher(this), 100);
			break;
		case R.id.menu_ecard_search:
			new Handler().postDelayed(new EcardSearchLauncher(this), 100);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Cleared first so the ecard menu replaces any items already present instead of being
		// added again each time the menu is prepared.
		menu.clear();
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.ecard, menu);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		// 隐藏底部布局.
		rootView.findViewById(R.id.ecard_bottom_layout).setVisibility(View.GONE);

		// The default is the JSON of an empty EcardProfile. A stored string equal to it (nothing
		// cached, or an empty profile cached) triggers a server fetch; otherwise the cached
		// profile is shown with no request.
		Gson gson = new Gson();
		String userJson = P.getString("user_profile_" + App.getInstance().getLoginUuid(), gson.toJson(new EcardProfile()));
		EcardProfile profile = gson.fromJson(userJson, EcardProfile.class);
		if (userJson.equals(gson.toJson(new EcardProfile()))) {
			loadEcard();
		} else {
			showEcard(rootView, profile);
		}
		super.onResume();
	}
}
