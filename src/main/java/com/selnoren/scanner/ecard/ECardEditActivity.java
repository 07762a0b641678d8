/*
 * Lets the logged-in user edit their profile and portrait. onCreate loads the profile JSON from
 * preferences, and bindProfile fills the EditTexts and one editable row per custom field. The save
 * menu item calls saveProfile, which reads every view back into the same profile and posts it as
 * JSON unless it equals a blank EcardProfile. For the portrait, showPortraitDialog leads to
 * takePhoto or pickPhoto, then onActivityResult, then startCrop; the cropped bitmap comes back in
 * CROP_PICTURE and is kept in cropBitmap with portraitChanged set. savePortrait writes a bitmap to
 * the shared static headImagePath, and uploadPortrait posts a file at a given path.
 */
package com.selnoren.scanner.ecard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.sync.SyncApi;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.FileHelper;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.P;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class ECardEditActivity extends SherlockActivity implements
		View.OnClickListener, EditItemListener {
	private final String tag = ECardEditActivity.class.getSimpleName();
	/**
	 * The camera writes its full-size capture to this file through EXTRA_OUTPUT, and the
	 * TAKE_PICTURE branch of onActivityResult crops from this same path, so both must agree.
	 */
	private String tempHeadPath = StoragePaths.ecardPicDir
			+ ".temp_ecard_head" + ".png";
	/**
	 * The path is recomputed in onCreate, so it uses the account name current when the screen
	 * opens.
	 */
	public static String headImagePath = (StoragePaths.ecardPicDir
			+ "ecard_head_" + App.getInstance().getLoginAccountName() + ".png");
	/**
	 * Assigned in onCreate and never null afterwards; saveProfile overwrites its fields in place
	 * before submitting.
	 */
	EcardProfile profile;
	private ActionBarHelper titleHelper;

	private ImageView headView;
	private EditText nameEdit;
	private EditText mottoEdit;
	private EditText introEdit;
	private EditText locationEdit;
	private EditText companyEdit;
	private EditText schoolEdit;
	private EditText jobTitleEdit;
	private EditText sinaWeiboEdit;
	private EditText doubanEdit;
	private EditText tencentWeiboEdit;
	private LinearLayout customItemLayout;

	ProgressDialog progressDialog;

	/**
	 * Bitmap currently shown as the head image, decoded from headImagePath in bindProfile; whether
	 * it is null picks the title of the portrait dialog.
	 */
	private Bitmap portrait;
	/**
	 * Latest crop result; the previous one is recycled before it is replaced.
	 */
	Bitmap cropBitmap;
	/**
	 * Set to true once a crop succeeds; nothing in this class resets it.
	 */
	boolean portraitChanged;

	/**
	 * Request codes that tell onActivityResult which of the three launched activities is
	 * returning.
	 */
	private static final int TAKE_PICTURE = 101;
	private static final int CROP_PICTURE = 102;
	private static final int PICK_PICTURE = 103;

	// 保存裁剪好的图片
	String savePortrait(Bitmap data) {
		// Returns the absolute path written, or null on any failure. When the directory or file
		// cannot be created, data is recycled and must not be used again; on success data becomes
		// the new portrait field.
		String savedPath = null;
		L.d(tag, "savePortrait==>");
		if (data == null) {
			Common.shortToast(R.string.edit_portrait_failure);
			return savedPath;
		}
		L.d(tag, "savePortrait==>" + data.getHeight() + ","
				+ data.getWidth());
		// headPicDir is created first; the head file lies under ecardPicDir, so its own parent is
		// created separately below.
		File portratitFile = new File(StoragePaths.headPicDir);
		if (!portratitFile.exists()) {
			if (!portratitFile.mkdirs()) {
				Common.shortToast(R.string.edit_portrait_failure);
				data.recycle();
				return savedPath;
			}
		}
		File headFile = new File(headImagePath);
		FileOutputStream fos = null;
		try {
			File parent = headFile.getParentFile();
			if (!parent.exists())
				parent.mkdirs();
			if (!headFile.exists()) {
				if (!headFile.createNewFile()) {
					Common.shortToast(R.string.edit_portrait_failure);
					data.recycle();
					return savedPath;
				}
			}

			fos = new FileOutputStream(headFile);
			// The bitmap is written as JPEG at quality 100, even though headImagePath ends in
			// .png.
			data.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();

			// 先回收原来的图片
			if (portrait != null && !portrait.isRecycled()) {
				portrait.recycle();
				portrait = null;
			}
			portrait = data;
			savedPath = headFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return savedPath;
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.please_wait);
		progressDialog.setMessage(getString(R.string.getting_account));
	}

	// 获取裁剪后的图片
	private void startCrop(Uri uri) {
		// Requests a square 1:1 crop scaled to 100x100, with return-data set so the bitmap comes
		// back inline in the result's "data" extra rather than as a file; the CROP_PICTURE branch
		// reads it from there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, CROP_PICTURE);
	}

	/**
	 * Attaches a LengthLimitWatcher that caps the field at max characters, for example 4 for
	 * custom labels and 30 for the motto.
	 */
	private void limitInputLength(final EditText editText, int max) {
		editText.addTextChangedListener(new LengthLimitWatcher(this, max,
				editText));
	}

	/**
	 * Touches on a social-account field go to ShareLoginTouchListener for the given platform.
	 */
	private void setShareTouchListener(final EditText editText,
			final SHARE_MEDIA shareType) {
		editText.setOnTouchListener(new ShareLoginTouchListener(this,
				shareType, editText));
	}

	/**
	 * Appends one custom row and makes the divider visible. requestFocus is used for rows the user
	 * just added, so typing starts in the label.
	 */
	private void addCustomItem(LinearLayout parent, String label,
			String content, boolean canEdit, boolean canDelete,
			boolean requestFocus) {

		findViewById(R.id.ecard_edit_custom_item_divider).setVisibility(
				View.VISIBLE);
		EcardEditItemView item = new EcardEditItemView(this);
		// An editable row shows the EditText label limited to 4 characters; otherwise the TextView
		// label is shown. saveProfile only reads the EditText, but every call in this file passes
		// canEdit as true.
		if (canEdit) {
			limitInputLength(item.getLabel(), 4);
			item.getLabel().setVisibility(View.VISIBLE);
			item.getLabel().setText(label);
			item.getLabelText().setVisibility(View.INVISIBLE);
		} else {
			item.getLabel().setVisibility(View.INVISIBLE);
			item.getLabelText().setText(label);
			item.getLabelText().setVisibility(View.VISIBLE);
		}

		if (!canDelete) {
			item.getDeleteButton().setVisibility(View.INVISIBLE);
			item.setOnImageButtonClickListener(this);
		}

		item.getContent().setText(content);
		// Registers this activity to receive onDeleteClicked and onLabelClicked for the row.
		item.setOnImageButtonClickListener(this);
		parent.addView(item);

		if (requestFocus)
			item.getLabel().requestFocus();
	}

	/**
	 * Must run after setContentView and before saveProfile, since it assigns every view field that
	 * saveProfile reads.
	 */
	private void bindProfile(EcardProfile data) {
		headView = (ImageView) findViewById(R.id.ecard_edit_head);
		ECardEditClickListener pListener = new ECardEditClickListener(this);
		headView.setOnClickListener(pListener);

		// decodeFile yields null when no head file exists yet, and the layout's default image then
		// stays.
		if (!TextUtils.isEmpty(headImagePath))
			portrait = BitmapFactory.decodeFile(headImagePath);
		if (portrait != null)
			headView.setImageBitmap(portrait);

		initProgressDialog();

		nameEdit = (EditText) findViewById(R.id.ecard_edit_name);
		nameEdit.setText(data.name);

		mottoEdit = (EditText) findViewById(R.id.ecard_edit_motto);
		limitInputLength(mottoEdit, 30);
		mottoEdit.setText(data.motto);

		introEdit = (EditText) findViewById(R.id.ecard_edit_intro);
		introEdit.setText(data.intro);

		locationEdit = (EditText) findViewById(R.id.ecard_edit_location_content);
		locationEdit.setText(data.location);

		companyEdit = (EditText) findViewById(R.id.ecard_edit_company_content);
		companyEdit.setText(data.company);

		schoolEdit = (EditText) findViewById(R.id.ecard_edit_education_content);
		schoolEdit.setText(data.school);

		jobTitleEdit = (EditText) findViewById(R.id.ecard_edit_job_title_content);
		jobTitleEdit.setText(data.title);

		sinaWeiboEdit = (EditText) findViewById(R.id.ecard_edit_sina_weibo_content);
		sinaWeiboEdit.setText(data.sina_weibo);

		doubanEdit = (EditText) findViewById(R.id.ecard_edit_douban_content);
		doubanEdit.setText(data.douban);

		tencentWeiboEdit = (EditText) findViewById(R.id.ecard_edit_tencent_content);
		tencentWeiboEdit.setText(data.qq_weibo);

		setShareTouchListener(sinaWeiboEdit, SHARE_MEDIA.SINA);
		setShareTouchListener(doubanEdit, SHARE_MEDIA.DOUBAN);
		setShareTouchListener(tencentWeiboEdit, SHARE_MEDIA.TENCENT);

		customItemLayout = (LinearLayout) findViewById(R.id.ecard_edit_item_custom);

		for (int i = 0; i < data.getCustomContentList().size(); ++i) {
			CustomField item = data.getCustomContentList().get(i);
			addCustomItem(customItemLayout, item.label, item.content, true,
					true, false);
		}
		// With no stored custom fields the divider is hidden; addCustomItem shows it again when a
		// row is added.
		if (data.getCustomContentList().size() == 0) {
			findViewById(R.id.ecard_edit_custom_item_divider).setVisibility(
					View.GONE);
		}

		findViewById(R.id.ecard_edit_add_item).setOnClickListener(this);
	}

	/**
	 * The parameter shadows the static headImagePath, and the local portrait shadows the field.
	 * Nothing is sent if the file does not exist; otherwise the file is posted with the login
	 * token in the query string, and AvatarUploadCallback handles the reply.
	 */
	void uploadPortrait(String headImagePath) {
		File portrait = new File(headImagePath);
		if (portrait.exists()) {
			RequestParams params = null;
			try {
				params = new RequestParams();
				params.put("file", portrait);
			} catch (FileNotFoundException e) {
				L.printStackTrace(e);
				return;
			}
			SyncApi.uploadFile(String.format("profile/upload?token=%s", App
					.getInstance().getLoginToken()), "type_ecard",
					params, new AvatarUploadCallback(this, String.class));
		}
	}

	/**
	 * Each field is trimmed, so whitespace-only input becomes empty. Custom rows are rebuilt in
	 * on-screen order, and a row is dropped only when both its label and content are empty; for
	 * example label "" with content "abc" is kept.
	 */
	private void saveProfile() {
		profile.name = nameEdit.getText().toString().trim();

		profile.motto = mottoEdit.getText().toString().trim();

		profile.intro = introEdit.getText().toString().trim();

		profile.location = locationEdit.getText().toString().trim();

		profile.school = schoolEdit.getText().toString().trim();

		profile.company = companyEdit.getText().toString().trim();

		profile.title = jobTitleEdit.getText().toString().trim();

		profile.sina_weibo = sinaWeiboEdit.getText().toString().trim();

		profile.douban = doubanEdit.getText().toString().trim();

		profile.qq_weibo = tencentWeiboEdit.getText().toString().trim();

		// Clearing first makes deleted rows disappear and keeps the remaining ones from being
		// added twice.
		profile.getCustomContentList().clear();

		int nCount = customItemLayout.getChildCount();
		for (int i = 0; i < nCount; ++i) {
			// The cast holds as long as addCustomItem is the only code that adds children to
			// customItemLayout.
			EcardEditItemView child = (EcardEditItemView) customItemLayout
					.getChildAt(i);
			String label = child.getLabel().getText().toString().trim();
			String content = child.getContent().getText().toString().trim();
			if (!TextUtils.isEmpty(label) || !TextUtils.isEmpty(content))
				profile.addCustomContentList(label, content);
		}

		// Comparison uses EcardProfile.equals against a freshly built profile; a match only shows
		// a toast and sends nothing.
		if ((new EcardProfile()).equals(profile)) {
			Common.shortToast(R.string.empty_ecard);
		} else {
			submitProfile(profile);
		}

	}

	// 发送给服务器保存
	private void submitProfile(EcardProfile data) {
		// The custom lists are first flattened into JSON string fields on the profile, then the
		// whole profile is serialized as the request body. If building the entity throws, the
		// error is only logged and no request is made.
		if (null != data) {
			Gson gson = new Gson();
			data.mCustomContentJson = gson.toJson(data.getCustomContentList(),
					new CustomContentTypeToken(this).getType());
			data.mCustomLinkJson = gson.toJson(data.getCustomLinkList(),
					new CustomContentTypeToken(this).getType());
			String json = gson.toJson(data);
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
				String path = String.format("profile/updateInfo?token=%s", App
						.getInstance().getLoginToken());
				SyncApi.postEntity(App.getInstance(), path,
						"type_ecard", entity, null,
						new EditProfileCallback(this, String.class));
			}
		}
	}

	/**
	 * The item choices come from the edit_portrait_types array and are handled by
	 * ChoiceDialogListener.
	 */
	final void showPortraitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(portrait == null ? R.string.edit_add_portrait
				: R.string.edit_edit_portrait);
		builder.setItems(R.array.edit_portrait_types,
				new ChoiceDialogListener(this));
		builder.create().show();
	}

	/**
	 * Needs mounted external storage and a readable, writable temp file before launching the
	 * camera. A successful launch returns early. Every other path ends at the failure toast, so a
	 * missing camera shows no_camera followed by the failure toast.
	 */
	final void takePhoto() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Common.shortToast(R.string.sdcard_is_not_available);
			return;
		}
		Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = FileHelper.createFile(tempHeadPath);
			if (file != null && file.exists()) {
				if (!file.canWrite() || !file.canRead()) {
					Common.shortToast(R.string.sdcard_is_not_writable);
					return;
				}
				try {
					Uri imageUri = Uri.fromFile(file);
					L.e(tag, "Uri:" + imageUri);
					photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(photoIntent, TAKE_PICTURE);
					return;
				} catch (ActivityNotFoundException e) {
					Common.shortToast(R.string.no_camera);
				}
			}
		}
		Common.shortToast(R.string.edit_portrait_failure);
	}

	final void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, PICK_PICTURE);
		} catch (ActivityNotFoundException e) {
			Common.shortToast(R.string.selpic_nopicsoftwareexception_protext);
		}
	}

	/**
	 * The count is taken before removal, so 1 means this is the last row and the divider goes away
	 * with it.
	 */
	@Override
	public void onDeleteClicked(EcardEditItemView view) {
		if (((ViewGroup) view.getParent()).getChildCount() == 1) {
			findViewById(R.id.ecard_edit_custom_item_divider).setVisibility(
					View.GONE);
		}
		((ViewGroup) view.getParent()).removeView(view);
	}

	@Override
	public void onLabelClicked(EcardEditItemView view) {
	}

	/**
	 * TAKE_PICTURE crops the temp file. PICK_PICTURE resolves the picked content URI to a file
	 * path through the DATA column and crops that file. CROP_PICTURE takes the bitmap from the
	 * "data" extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				startCrop(Uri.fromFile(new File(tempHeadPath)));
			} else {
				Common.shortToast(R.string.edit_portrait_failure);
			}
			break;
		case PICK_PICTURE:
			// A cancelled or empty pick ends silently, without a toast.
			if (data == null || resultCode != RESULT_OK)
				break;
			uri = data.getData();
			if (uri == null) {
				Common.shortToast(R.string.edit_portrait_failure);
				break;
			}
			// When the cursor is null or has no rows, nothing is cropped and no message is shown.
			Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), uri,
					new String[] { MediaStore.Images.ImageColumns.DATA });
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						String realPath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						if (realPath == null) {
							Common.shortToast(R.string.edit_portrait_failure);
						} else {
							startCrop(Uri.fromFile(new File(realPath)));
						}
					}
				} finally {
					cursor.close();
				}
			}
			break;
		case CROP_PICTURE:
			// Returning here instead of breaking has the same effect, since nothing follows the
			// switch.
			if (resultCode != RESULT_OK || data == null
					|| data.getExtras() == null)
				return;
			if (cropBitmap != null) {
				cropBitmap.recycle();
			}
			cropBitmap = data.getExtras().getParcelable("data");
			headView.setImageBitmap(cropBitmap);
			portraitChanged = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Adds an empty editable, deletable row and focuses its label.
		case R.id.ecard_edit_add_item:
			addCustomItem(customItemLayout, "", "", true, true, true);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecard_edit);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(new ActionBarView(this,
				R.drawable.btn_back_selector));
		// The profile is stored in preferences under "user_profile_" plus the login uuid. Missing
		// data that parses to null falls back to a blank profile.
		String str = P.getString("user_profile_"
				+ App.getInstance().getLoginUuid(), "");
		profile = new Gson().fromJson(str, EcardProfile.class);
		if (profile == null) {
			profile = new EcardProfile();
		}
		// Recomputed for the current account before bindProfile decodes the head image from it.
		headImagePath = (StoragePaths.ecardPicDir + "ecard_head_"
				+ App.getInstance().getLoginAccountName() + ".png");
		bindProfile(profile);
		titleHelper = new ActionBarHelper();
		titleHelper.showTitleRes(this, R.string.edit);
	}

	@Override
	protected void onDestroy() {
		Common.hideInputSoftWindow(this.getCurrentFocus());
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen without saving; only the edit menu item submits.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.ecard_edit_menu:
			saveProfile();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		Common.hideInputSoftWindow(this.getCurrentFocus());
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing before inflating keeps the menu from gaining duplicate items each time it is
		// prepared.
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.ecard_edit, menu);
		return super.onPrepareOptionsMenu(menu);
	}

}
