/*
 * Edits one field of a card, passed in as an AuditSection: the user picks the field's label from a
 * dialog list, edits its text and saves. The intent flag chooses the mode: 1 adds a field and
 * returns result 303, 2 edits one and returns 301, both carrying the section with the new value
 * under "section". Label options come from a string array for each section id. For ids 1 to 6 and
 * 9 they are replaced by a list stored in the "selnoren_setting" preferences, which
 * saveCustomOption writes. showPreview shows a 40-pixel-high thumbnail and starts auto-scrolling
 * through CardAuditScrollHandler when the thumbnail is wider than the scroll view.
 */
package com.selnoren.scanner.cardaudit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.App;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.ImageTool;
import com.selnoren.scanner.util.Ref_Img_Data;
import com.selnoren.scanner.widget.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class CardAuditEditActivity extends SherlockActivity implements View.OnClickListener, AuditItemMarker{
	
	private ImageView imageView;	
	private LinearLayout imageLayout;	
	private LinearLayout buttonLayout;
	/**
	 * scrollRange is how many pixels the thumbnail width plus 10 exceeds the scroll view's width;
	 * scrolling starts only when it is positive.
	 */
	int scrollStep;				
	int scrollRange;
	int scrollPosition;
	/**
	 * Labels shown in the picker. When there is more than one, onCreate appends a trailing
	 * custom-name entry, which saveCustomOption leaves out.
	 */
	ArrayList<String> options = new ArrayList<String>();
	Handler handler = new CardAuditScrollHandler(this);

	
	private ActionBarHelper titleHelper;	
	
	Ref_Img_Data refImage;
	private int selectedIndex;
	private EditFieldItemView sectionView;
	private ArrayAdapter<String>spinnerAdapter;
	Button spinnerButton;
	Dialog dialog;
	// 1 adds a new field, 2 edits an existing one
	private int flag;
	AuditSection section;
	HorizontalScrollView scrollView;
	Boolean scrolling;
	int touchState;



	/**
	 * The local dialog shadows the field, so the label picker kept in the field is not replaced.
	 * CustomNameDialogListener gets the EditText so it can read the typed name.
	 */
	final void showCustomNameDialog(){	
		
		EditText customNameView = new EditText(this);
		int padding = (int)App.getInstance().getResources().getDimension(R.dimen.dialog_edit_text_padding);
		customNameView.setPadding((int)App.getInstance().getResources().getDimension(R.dimen.dialog_edit_text_padding_left), padding, padding, padding);
		customNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getInstance().getResources().getDimension(R.dimen.dialog_edit_text_size));

		
		Dialog dialog = DialogHelper.createViewDialog(
				CardAuditEditActivity.this,
				getString(R.string.input_custom_name),
				customNameView,
				new CustomNameDialogListener(this, customNameView));
		dialog.show();
		
		
	}
	
	/**
	 * Builds the picker dialog without showing it; onClick shows it when the spinner button is
	 * pressed. spinnerAdapter must already exist, which is why onCreate calls this after creating
	 * the adapter.
	 */
	private void showSpinnerDialog(Context context){
		
		ListView listView = new ListView(context);
		listView.setAdapter(spinnerAdapter);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(listView);
		
		listView.setOnItemClickListener(new KeyPickerListener(this,listView));
	}

	/**
	 * Blank names are ignored, and so are sections whose id has no stored list (0, 7, 8 and any
	 * other).
	 */
	void saveCustomOption(String customName) {	
		if ( TextUtils.isEmpty(customName) ) return;
		
		String prefName = null;
		
		switch (section.id) {
			case 1:
				prefName = "selnoren_position_types";
				break;
			case 2:
				prefName = "selnoren_org_types";
				break;
			case 3:
				prefName = "selnoren_phone_types";
				break;
			case 4:
				prefName = "selnoren_email_types";
				break;	
			case 5:
				prefName = "selnoren_website_types";
				break;	
			case 6:
				prefName = "selnoren_address_types";
				break;
			case 9:
				prefName = "selnoren_im_types";
				break;
			default:
				return;
		}

		StringBuilder strBuilder = new StringBuilder();
		SharedPreferences pref = getSharedPreferences("selnoren_setting", Context.MODE_PRIVATE);
		String strPref = pref.getString(prefName, null);
		// the preference name itself separates the stored entries
		if (!TextUtils.isEmpty(strPref)) {
			strBuilder.append(strPref);
			// A stored list gets the separator and the new name appended at its end; any repeats
			// are dropped when loadOptions reads the list back.
			strBuilder.append(prefName).append(customName);
		} else {
			// With nothing stored yet, the current options are written instead, leaving out the
			// trailing custom entry. For example, options [Mobile, Work, custom] with prefName
			// selnoren_phone_types store "Mobileselnoren_phone_typesWork".
			strBuilder.append(options.get(0));
			for (int i = 1; i < options.size() -1; i++) {
				strBuilder.append(prefName).append(options.get(i));
			}
		}
		pref.edit()
			.putString(prefName, strBuilder.toString())
			.commit();
	}
	
	 final void showPreview(byte[] image, int width, int height) {
			
			if(image != null){
		try {
			// A zero-length array leaves the preview as it is; only null or a failure below hides
			// it.
			if (image.length > 0) {
			
			imageLayout.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			// The thumbnail is scaled to 40 pixels high with its width kept in ratio: an 800 by
			// 480 image gives 40 * 1.667, so 66 pixels wide.
			float scaledFactor = (float) width / (float) height;
			int[] data = ImageTool.rotatePixels(ImageTool.rawToPixels(image), width, height);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(data, 0, width, 0, 0, width, height);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)(40 * scaledFactor),
					40, true);
			bitmap.recycle();
			imageView.setImageBitmap(scaledBitmap);
			
			
			
			scrollRange=((int)(40 * scaledFactor)+10-scrollView.getWidth());
			if(scrollRange>0){
				Message message = new Message();
				message.what = 100;
				message.arg1 = scrollStep;
				scrolling = true;
				// Message 100 with arg1 scrollStep starts the scroll handler; scrollPosition
				// restarts at 0 for the new image.
				handler.sendMessage(message);
				scrollPosition = 0;
			}
			}
		} catch (Exception e) {
			hidePreview();
		}
					
	  }else{
		hidePreview();
	  }
	}
	
	

	
	/**
	 * Fills options for section.id. For ids with a preference key, a non-empty stored list fully
	 * replaces the defaults.
	 */
	private void loadOptions() {		
		
		
		SharedPreferences pref = getSharedPreferences("selnoren_setting", Context.MODE_PRIVATE);
		String defStrs = null;
		
		switch (section.id) {
		case 0:
			Collections.addAll(options, getResources().getStringArray(R.array.type_name));
			break;
		case 1:
			defStrs = "selnoren_position_types";
			Collections.addAll(options, getResources().getStringArray(R.array.type_jobtitle));
			break;
		case 2:
			defStrs = "selnoren_org_types";
			Collections.addAll(options, getResources().getStringArray(R.array.type_company));
			break;
		case 3:
			defStrs = "selnoren_phone_types";
			Collections.addAll(options, getResources().getStringArray(R.array.type_phone));
			break;
		case 4:
			defStrs = "selnoren_email_types";
			Collections.addAll(options, getResources().getStringArray(R.array.type_email));
			break;	
		case 5:
			defStrs = "selnoren_website_types";
			Collections.addAll(options, getResources().getStringArray(R.array.type_website));
			break;	
		case 6:
			defStrs = "selnoren_address_types";
			Collections.addAll(options, getResources().getStringArray(R.array.type_address));
			break;
		case 7:
			Collections.addAll(options, getResources().getStringArray(R.array.type_postcode));
			break;
		case 8:
			Collections.addAll(options, getResources().getStringArray(R.array.type_remark));
			break;
		case 9:
			defStrs = "selnoren_im_types";
			Collections.addAll(options, getResources().getStringArray(R.array.type_im));
			break;
		default:
			break;
		}	
		if ( defStrs != null ) {
			String preStrs = pref.getString(defStrs, null);
			if (!TextUtils.isEmpty(preStrs)) {
				options.clear();
				// split takes a regular expression, but these keys hold only letters and
				// underscores, so they match literally. Empty pieces and repeats are skipped.
				String[] traits = preStrs.split(defStrs);
				for (String trait : traits) {
					if (!TextUtils.isEmpty(trait))
						if (!options.contains(trait))
							options.add(trait);
				}
			}
		}
		
	}
	
	

	/**
	 * Hides the whole thumbnail area; imageView's own visibility is left as it was.
	 */
	final void hidePreview() {
		imageLayout.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		if (v == sectionView.getImageButtonDelete()) {
			DialogHelper.createMessageDialog(CardAuditEditActivity.this,
					getString(R.string.ok_verify),
					getString(R.string.deleactivation_codering),
					new CardAuditCloseDialogListener(this))
					.show();
		}else if(v == spinnerButton){
			dialog.show();
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_audit_edit);
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowCustomEnabled(true);
		ActionBarView abv = new ActionBarView(this, R.drawable.btn_back_selector);
		
		ab.setCustomView(abv);

		imageView = (ImageView) findViewById(R.id.audit_edit_image);
		imageLayout = (LinearLayout) findViewById(R.id.audit_edit_layout_1);
		buttonLayout = (LinearLayout) findViewById(R.id.audit_layout_2);
		scrollView = (HorizontalScrollView) findViewById(R.id.audit_edit_hscrollview);
		imageView.setOnTouchListener(new CardAuditTouchListener(this));
		
		Intent intent=this.getIntent();
		flag=intent.getIntExtra("flag", 0);
		section=(AuditSection) intent.getSerializableExtra("section");
		// A reference image is read only in edit mode. In add mode refImage stays null and no
		// focus listener is set.
		if(flag==2){
			refImage=(Ref_Img_Data) intent.getParcelableExtra("refImg");
		}
		
		sectionView = new EditFieldItemView(this);
		
		spinnerButton = sectionView.getSpinnerButton();
		spinnerButton.setOnClickListener(this);
		// Options must be loaded before looking up the section's current key; a key not in the
		// list falls back to the first option.
		loadOptions();
		selectedIndex = options.indexOf(section.key);
		if(selectedIndex<0){
			selectedIndex=0;
		}
		spinnerAdapter = new ArrayAdapter<String>(this, R.layout.card_audit_spinner_item, R.id.cas_item_txt, options);
		// The button text is set before the custom entry is appended. With a single option the
		// picker is disabled and no custom entry is added.
		spinnerButton.setText(options.get(selectedIndex));
		if(options.size()>1){
			options.add(getString(R.string.custom_name));
		}else{
			spinnerButton.setEnabled(false);
		}
		
		if (flag == 2 && refImage != null)
			sectionView.getEditText().setOnFocusChangeListener(new CardAuditFocusListener(this));
		sectionView.setEditText(section.value);
		buttonLayout.addView(sectionView);
		
		ImageButton ibDelete = sectionView.getImageButtonDelete();
		// Only edit mode shows the delete button, whose click opens a confirmation handled by
		// CardAuditCloseDialogListener.
		if (flag == 1) ibDelete.setVisibility(View.GONE);
		else {
			ibDelete.setVisibility(View.VISIBLE);
			ibDelete.setOnClickListener(this);
		}
		
		showSpinnerDialog(this);
		
		
		titleHelper= new ActionBarHelper();
		titleHelper.showTitleRes(this, R.string.modify);
	}
	
	@Override
	protected void onDestroy() {

		titleHelper.removeTitle();
		super.onDestroy();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		 
		// Clearing first keeps the save item from being added again each time the menu is
		// prepared.
		menu.clear();
		MenuInflater inflater=getSupportMenuInflater();
		inflater.inflate(R.menu.card_audit, menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 
		 
	    switch(item.getItemId()) {
          case R.id.card_audit_save:
        	  MobclickAgent.onEvent(CardAuditEditActivity.this, "card_audit_edit_save");
        	  
        	  
              String contentStr = sectionView.getEditText().getText().toString();
			// An empty text shows a toast and the screen stays open; a flag other than 1 or 2
			// makes save do nothing.
			if (TextUtils.isEmpty(contentStr)) {
				Common.shortToast(R.string.c_is_null);
        	  
			}else{
				if(flag==2){
					Intent intent=new Intent(this, CardAuditActivity.class);
					intent.putExtra("section",
							section.setValue(contentStr));
					Common.hideInputSoftWindow(sectionView.getEditText());
					setResult(301,intent);
					finish();
				}
		          
		         if(flag==1){
		        	Intent intent=new Intent(this, CardAuditAddActivity.class);
		        	intent.putExtra("section", this.section.setValue(contentStr));
		        	Common.hideInputSoftWindow(sectionView.getEditText());
		        	// CardAuditAddActivity forwards the extras of this 303 result to its own
		        	// caller.
		        	setResult(303, intent);
		        	finish();
		         }
			}
             break;
          case android.R.id.home:
          	  finish();
              break;
	    }
	    return true;

		 
	}
	
	@Override
	protected void onPause() {

		// Hides the soft keyboard for whatever view has focus before the screen goes to the
		// background.
		Common.hideInputSoftWindow(getCurrentFocus());
		super.onPause();
	}
	
}
