/*
 * Searches profiles on the server and pages through the results. onCreate takes the user's own
 * profile from the intent, and initViews sets up the image loader, the filter popup and the
 * pull-to-refresh list, then runs a first search. search builds a SearchQuery from the search bar
 * text and searchFilter and posts it as JSON; SearchResultCallback handles the reply. results and
 * searchFilter are shared state: a new search or filter choice replaces both, while pulling from
 * the end keeps them so the next page follows the last item.
 */
package com.selnoren.scanner.ecard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.App;
import com.selnoren.scanner.sync.SyncApi;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.P;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class ECardSearchActivity extends SherlockActivity implements
		View.OnClickListener {
	LayoutInflater inflater;
	private View rootView;
	private RelativeLayout topLayout;
	private EditText searchBar;
	private ImageButton filterButton;
	Button searchButton;
	ImageView clearButton;

	/**
	 * Popup with the nearby, workmate and schoolmate choices; each choice starts a fresh filtered
	 * search.
	 */
	private PopupWindow filterPopup;

	private SearchQuery searchRequest;
	private EcardProfile userProfile;
	private ActionBarHelper titleHelper;

	private ListView listView;
	PullToRefreshListView resultList;
	/**
	 * Accumulated results across pages; the _id of the last element is the paging cursor for the
	 * next request.
	 */
	ArrayList<EcardProfile> results;
	SearchResultAdapter adapter;

	/**
	 * search() copies keyword into nearby, industry into schoolmate and city into workmate;
	 * onClick fills them from the user's location, school and company respectively.
	 */
	private SearchFilter searchFilter;

	ProgressDialog loadingDialog;

	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.listener.ImageLoadingListener bitmapCache;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	private void initFilterPopup() {
		View popup = inflater.inflate(R.layout.ecard_search_filer_layout, null);
		filterPopup = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		TextView nearby = (TextView) popup.findViewById(R.id.nearby_tv);
		TextView workmate = (TextView) popup.findViewById(R.id.workmate_tv);
		TextView schoolmate = (TextView) popup.findViewById(R.id.schoolmate_tv);
		nearby.setOnClickListener(this);
		workmate.setOnClickListener(this);
		schoolmate.setOnClickListener(this);
	}

	/**
	 * The dialog is shown only when asked for and not already showing. Null filter values are sent
	 * as empty strings.
	 */
	final void search(boolean showDialog) {
		if (!loadingDialog.isShowing() && showDialog)
			loadingDialog.show();

		searchRequest = new SearchQuery();
		searchRequest.setSearchString(searchBar.getText().toString());
		searchRequest
				.setNearby(searchFilter.getKeyword() != null ? searchFilter
						.getKeyword() : "");
		searchRequest
				.setSchoolmate(searchFilter.getIndustry() != null ? searchFilter
						.getIndustry() : "");
		searchRequest.setWorkmate(searchFilter.getCity() != null ? searchFilter
				.getCity() : "");

		// With 20 results, for example, maxId is results.get(19)._id, so the server continues
		// after that item. An empty or null list is replaced by a new one and no maxId is set,
		// which requests the first page.
		if (!ArrayUtils.isEmpty(results)) {
			searchRequest
					.setMaxId(results.get(results.size() - 1)._id);
		} else {
			results = new ArrayList<EcardProfile>(); 
		}

		Gson gson = new Gson();
		String json = gson.toJson(searchRequest);
		StringEntity entity = null;
		try {
			entity = new StringEntity(json, "application/json", "UTF-8");
			entity.setContentType("application/json");
			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e) {
			L.printStackTrace(e);
		}
		if (null != entity) {
			String path = String.format("profile/search?token=%s", App
					.getInstance().getLoginToken());
			// The reply is parsed with the type from SearchResultTypeToken.
			Type type = new SearchResultTypeToken(this).getType();
			SyncApi.postEntity(App.getInstance(), path,
					"type_ecard", entity, null,
					new SearchResultCallback(this, type));
		}
	}

	private void initViews() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle(R.string.getting_ecard);
		loadingDialog.setMessage(getString(R.string.please_wait));
		// The loader is initialised with the default configuration, and both caches are cleared,
		// so portraits are fetched again each time this screen is created.
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		bitmapCache = new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener();
		// Rounded portraits with a radius of 5; the default portrait is shown while loading, for
		// an empty URI and on failure.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.portrait_default)
				.showImageForEmptyUri(R.drawable.portrait_default)
				.showImageOnFail(R.drawable.portrait_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(5))
				.build();
		adapter = new SearchResultAdapter(this);
		searchFilter = new SearchFilter(this);
		results = new ArrayList<EcardProfile>();
		searchButton = (Button) findViewById(R.id.ecard_search_btn);
		searchBar = (EditText) findViewById(R.id.ecard_search_bar_content);
		clearButton = (ImageView) findViewById(R.id.ecard_search_del);
		filterButton = (ImageButton) findViewById(R.id.ecard_search_filter_btn);
		topLayout = (RelativeLayout) findViewById(R.id.ecard_search_top_layout);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		filterButton.setOnClickListener(this);
		initFilterPopup();
		searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBar.setCompoundDrawables(null, null, null, null);
		searchBar.addTextChangedListener(new SearchTextWatcher(this));
		searchBar.setOnEditorActionListener(new SearchSubmitListener(this));

		resultList = (PullToRefreshListView) findViewById(R.id.ecard_search_list);
		// Pulling from the end loads the next page; setting the "selnoren_pulltocapture"
		// preference to false turns pulling off.
		resultList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		resultList.getLoadingLayoutProxy().setPullLabel(
				getString(R.string.drag_to_refresh));
		resultList.getLoadingLayoutProxy().setReleaseLabel(
				getString(R.string.release_to_refresh));
		if (!P.getBoolean("selnoren_pulltocapture", true)) {
			resultList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		}
		resultList.setOnRefreshListener(new SearchRefreshListener(this));
		listView = resultList.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchItemClickListener(this));

		// The first search runs with empty text and no filter.
		search(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ecard_search_btn:
			// Resetting results and the filter restarts paging and drops any previous filter
			// choice.
			results = new ArrayList<EcardProfile>();
			searchFilter = new SearchFilter(this);
			search(true);
			break;
		case R.id.ecard_search_filter_btn:
			filterPopup.showAsDropDown(topLayout);
			break;
		// Only clears the text; no new search is started.
		case R.id.ecard_search_del:
			searchBar.setText("");
			break;
		case R.id.nearby_tv:
			results = new ArrayList<EcardProfile>();
			searchFilter = new SearchFilter(this);
			searchFilter.setKeyword(userProfile.location);
			filterPopup.dismiss();
			search(true);
			break;
		case R.id.workmate_tv:
			results = new ArrayList<EcardProfile>();
			searchFilter = new SearchFilter(this);
			searchFilter.setCity(userProfile.company);
			filterPopup.dismiss();
			search(true);
			break;
		case R.id.schoolmate_tv:
			results = new ArrayList<EcardProfile>();
			searchFilter = new SearchFilter(this);
			searchFilter.setIndustry(userProfile.school);
			filterPopup.dismiss();
			search(true);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.ecard_search, null);
		setContentView(rootView);

		Intent intent = getIntent();
		// The filter choices in onClick read fields of this profile, so the intent must carry
		// "user_profile_data".
		userProfile = (EcardProfile) intent
				.getSerializableExtra("user_profile_data");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(new ActionBarView(this,
				R.drawable.btn_back_selector));

		titleHelper = new ActionBarHelper();
		titleHelper.showTitleRes(this, R.string.search);

		initViews();
	}

	@Override
	protected void onDestroy() {
		// A popup still showing when the activity is destroyed would leak its window.
		if (filterPopup != null && filterPopup.isShowing()) {
			filterPopup.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Hides the soft keyboard of the focused view before the screen leaves the foreground.
		Common.hideInputSoftWindow(getCurrentFocus());
		super.onPause();
	}
}
