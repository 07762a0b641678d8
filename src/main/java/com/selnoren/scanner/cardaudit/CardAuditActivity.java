/*
 * Lets the user review and correct the contact fields read from a scanned card before saving them.
 * onCreate takes the pending ContactData once, fills ten CardAuditUISection rows from it through
 * loadExistingItems and addItemView, and highlights the first row. Tapping a row shows its cropped
 * reference image and may read the value aloud. The edit and add screens report back through
 * onActivityResult with request codes 202 and 203. Saving picks accounts, either from a stored
 * preference or from SelectAccountActivity, and then submitAudit starts SaveAuditThread;
 * saveContact turns each section into field maps, moves the card picture, writes the contact and
 * posts the outcome to the shared handler. selectedView, focusedView and allViews are the UI state
 * that all these callbacks update.
 */
package com.selnoren.scanner.cardaudit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PendingDataHolder;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.account.AccountHelper;
import com.selnoren.scanner.account.AccountInfo;
import com.selnoren.scanner.account.GroupInfo;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.ContactSaver;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.speech.DigitSoundPlayer;
import com.selnoren.scanner.speech.TtsHelper;
import com.selnoren.scanner.sync.SyncManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.ContactData;
import com.selnoren.scanner.util.ContactScanner.KokContactsSumup;
import com.selnoren.scanner.util.FileUtil;
import com.selnoren.scanner.util.ImageTool;
import com.selnoren.scanner.util.Item;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.Ref_Img_Data;
import com.selnoren.scanner.widget.DialogHelper;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as the click listener for the add and group buttons and as the AuditItemCallback and
 * AuditItemMarker for every AuditItemView, so all row events come back into selectView and the
 * request codes handled below.
 */
public class CardAuditActivity extends SherlockActivity implements
        View.OnClickListener, AuditItemCallback, AuditItemMarker {
    private static final String TAG = "CardAuditActivity";
    private TextView groupButton;
    private ImageButton addButton;
    private CardAuditUISection nameLayout;
    private CardAuditUISection jobtitleLayout;
    private CardAuditUISection companyLayout;
    private CardAuditUISection telLayout;
    private CardAuditUISection emailLayout;
    private CardAuditUISection addressLayout;
    private CardAuditUISection webLayout;
    private CardAuditUISection postcodeLayout;
    private CardAuditUISection remarkLayout;
    private CardAuditUISection qqLayout;
    private Bitmap pictureBitmap;
    /**
     * Set only after saveContact gets a positive contact id; onDestroy then triggers a media
     * rescan and clears it.
     */
    private boolean saved = false;
    private TtsHelper speaker;
    private ImageView pictureView;
    HorizontalScrollView pictureScroll;
    private ActionBarHelper userHelper;
    /**
     * Created in onCreate and shown by submitAudit while SaveAuditThread runs.
     */
    ProgressDialog progressDialog;
    private ContactData contactData;
    private boolean ttsDisabled;
    private boolean numbersOnly;
    private LinearLayout auditLayout;
    /**
     * Groups shown in the group dialog and passed to ContactSaver; getCheckedGroupIds reads their
     * checked flags.
     */
    ArrayList<GroupInfo> groups;
    /**
     * Row that currently carries the pressed background; selectView moves it.
     */
    AuditItemView selectedView;
    /**
     * Set by addItemView when still null and reassigned by selectFirstView, which may set it to
     * null when every section is empty.
     */
    AuditItemView focusedView;
    private ScrollView scrollView;
    int touchState;

    /**
     * Rebuilt from scratch by collectAllViews before each animated add, move or removal.
     */
    private ArrayList<AuditItemView> allViews;

    /**
     * Guards submitAudit so that repeated save taps start only one SaveAuditThread.
     */
    boolean submitting = false;
    /**
     * Request code for SelectAccountActivity; its reply is used only when the result code is 300.
     */
    private static final int REQUEST_ACCOUNT = 0xC9;

    // 照片滚动属性
    int thumbWidth; // 照片缩略图宽度，像素
    /**
     * Reset to 0 each time showReferenceImage shows a new thumbnail.
     */
    int scrollOffset; // 当前照片滚动位置
    /**
     * Sent as arg1 of the picture-scroll refresh message; selectView resets it to 0.
     */
    int selectedIndex;
    Boolean needsRefresh;

    // 以下辅助方法

    // 保存名片图片，并返回此图片的保存路径
    private String savePicture(String filename) {
        // Moves the temporary capture named by the temp_pic_path extra into StoragePaths.picDir as
        // filename plus ".jpg", without copying it. Returns null when the extra is empty, the file
        // is missing or File.renameTo fails, for example when source and target are on different
        // file systems.
        String filePath = null;
        String path = this.getIntent().getStringExtra("temp_pic_path");
        L.d(TAG, "savePicture-->path=" + path);
        if (!TextUtils.isEmpty(path)) {
            File source = new File(path);

            if (source.exists()) {

                L.d(TAG, "savePicture file exists!");
                File folder = new File(StoragePaths.picDir);
                // The folder is created on first use, because renameTo fails when the target
                // folder does not exist.
                if (!folder.exists())
                    folder.mkdirs();
                File dest = new File(folder, filename + ".jpg");
                if (source.renameTo(dest)) {
                    filePath = dest.getAbsolutePath();
                }
            }
        }
        return filePath;
    }

    private void loadExistingItems() {
        // Walks every field index and fetches the recognised items whose keys match that field's
        // aliases. Each item's key is replaced with its display label from AuditFieldLabels, and
        // the item is added as an existing, unanimated row in section i. Changing the key modifies
        // the Item held by contactData.
        final int N = AuditFieldMapping.getFieldCount();
        ArrayList<Item> list;

        for (int i = 0; i < N; i++) {
            list = getItemsByKey(AuditFieldMapping.getFieldName(i));
            // getItemsByKey returns null for an empty field name, so such fields add no rows.
            if (list != null) {
                final int M = list.size();
                for (int j = 0; j < M; j++) {
                    Item v = list.get(j);
                    String label = v.getKey();
                    label = AuditFieldLabels.getLabel(label);
                    v.setKey(label);
                    addItemView(true, i, list.get(j));
                }
            }
        }
    }

    // recycle() old bitmap, create and show new one
    void showReferenceImage(Ref_Img_Data refImgData) {
        // With no contact or no reference image, shows the add placeholder and recycles the
        // current thumbnail if it is still live.
        if (contactData == null || refImgData == null) {
            pictureView.setImageResource(R.drawable.user_add_text);
            if (pictureBitmap == null || pictureBitmap.isRecycled())
                return;
            pictureBitmap.recycle();
            return;
        }
        byte[] imageData = refImgData.getData();
        // Empty image bytes take the same placeholder path.
        if (imageData == null || imageData.length < 1) {
            pictureView.setImageResource(R.drawable.user_add_text);
            if (pictureBitmap == null || pictureBitmap.isRecycled())
                return;
            pictureBitmap.recycle();
            return;
        }
        int width = refImgData.getWidth();
        int height = refImgData.getHeight();
        // Thumbnails are always 40 px high, with the width scaled by the source aspect ratio: a
        // 400x100 reference gives scale 4.0, a 160x40 bitmap and thumbWidth 170.
        int scaledHeight = 40;
        float scale = (float) width / (float) height;
        int[] pixels;
        // Rotate to right orientation
        pixels = ImageTool.rawToPixels(imageData);
        pixels = ImageTool.rotatePixels(pixels, width, height);
        Bitmap temp = null;
        Bitmap scaled;
        try {
            // RGB_565 stores two bytes per pixel, which keeps the full-size intermediate bitmap
            // smaller.
            temp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            temp.setPixels(pixels, 0, width, 0, 0, width, height);
            scaled = Bitmap.createScaledBitmap(temp, (int) (scaledHeight * scale), scaledHeight, true);
        } catch (OutOfMemoryError e) {
            auditLayout.setVisibility(View.GONE);
            pictureView.setVisibility(View.GONE);
            return;
        } finally {
            // The full-size intermediate is recycled on every path, success included, because only
            // the scaled copy is kept.
            if (temp != null) {
                temp.recycle();
            }
        }
        auditLayout.setVisibility(View.VISIBLE);
        pictureView.setVisibility(View.VISIBLE);
        pictureView.setImageBitmap(scaled);
        // Recycle to reduce memory usage
        if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
            pictureBitmap.recycle();
        }
        pictureBitmap = scaled;
        thumbWidth = (int) (scaledHeight * scale) + 10;
        // Posts one refresh of the horizontal picture scroll; removing pending refreshes first
        // keeps at most one in the queue.
        if (thumbWidth > 0) {
            Message msg = new Message();
            msg.what = EVENT_REFRESH_HORIZONTAL_PICTURE_SCROLL;
            msg.arg1 = selectedIndex;
            this.needsRefresh = true;
            handler.removeMessages(EVENT_REFRESH_HORIZONTAL_PICTURE_SCROLL);
            handler.sendMessage(msg);
            scrollOffset = 0; // 滚动条复位
        }
    }

    final void addItemView(Boolean isExisting, int sectionId, Item item) {
        // Builds a row for item in section sectionId and makes the section visible, even if it was
        // hidden while empty.
        AuditItemView v = new AuditItemView(this);
        v.setItem(item);
        v.setSectionId(sectionId);
        CardAuditUISection section = getSection(sectionId);
        section.addView(v);
        section.setVisibility(View.VISIBLE);
        int[] scrollViewLocation = new int[2];
        scrollView.getLocationOnScreen(scrollViewLocation);

        int[] itemLocation = new int[2];
        v.getLocationOnScreen(itemLocation);

        L.d("mScrollView", Arrays.toString(itemLocation), App.screenLongSide);
        // 如果view超出屏幕，则滚动到对应位置
        if (itemLocation[1] < scrollViewLocation[1] || itemLocation[1] > App.screenLongSide - scrollViewLocation[1] - 20) {
            scrollView.scrollTo(itemLocation[0], itemLocation[1]);
        }
        // Only rows added by the user get focus, rebuild allViews and slide in with edit_left_in;
        // rows loaded in onCreate appear without animation.
        if (!isExisting) {
            v.requestFocus();
            collectAllViews();
            Animation animation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.edit_left_in);
            animation.setAnimationListener(new ItemAnimationEndListener(this, v));
            v.startAnimation(animation);
        }
        // The first row ever added becomes focusedView and shows its reference image; later rows
        // leave the picture unchanged.
        if (focusedView == null) {
            focusedView = v;
            showReferenceImage(item.getRefImgData());
        }
    }

    private void submitAudit(ArrayList<AccountInfo> selectList) {

        // While submitting is set, further calls do nothing. The dialog is made non-cancellable so
        // that it cannot be dismissed while SaveAuditThread runs.
        if (!submitting) {
            submitting = true;
            L.d(TAG, "audit_submit");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            new SaveAuditThread(this, selectList).start();
        }
    }

    private ArrayList<HashMap<String, String>> buildFieldMaps(int section) {
        // Produces one map per row of the section, in display order, with the trimmed key as
        // fieldType and the untrimmed value as fieldName. An empty section gives an empty list.
        // section is a getSection id, such as 3 for phone numbers.
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

        CardAuditUISection layout = getSection(section);
        for (View v : layout) {
            AuditItemView button = (AuditItemView) v;
            HashMap<String, String> kv = new HashMap<String, String>();
            kv.put("fieldType", button.getKey().trim());
            kv.put("fieldName", button.getValue());
            result.add(kv);
        }

        return result;
    }

    // 地址与邮编按位置合并
    private ArrayList<HashMap<String, String>> buildAddressMaps() {
        // Pairs address row i with postcode row i. The type comes only from the address row, and
        // city and province are always empty. The loop runs to the longer list, so 2 addresses and
        // 1 postcode give 2 maps; the second map holds whatever ArrayUtils.safeGet returns for the
        // missing postcode index.
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        ArrayList<String> types = new ArrayList<String>();
        ArrayList<String> streets = new ArrayList<String>();
        ArrayList<String> postcodes = new ArrayList<String>();
        for (View v : addressLayout) {
            AuditItemView button = (AuditItemView) v;
            types.add(button.getKey());
            streets.add(button.getValue());
        }
        for (View v : postcodeLayout) {
            postcodes.add(((AuditItemView) v).getValue());
        }
        // When both sections are empty, an empty list is returned either way.
        if (streets.size() != 0 || postcodes.size() != 0) {
            for (int i = 0; i < streets.size() || i < postcodes.size(); i++) {
                HashMap<String, String> kv = new HashMap<String, String>();
                String type = (String) ArrayUtils.safeGet(types, i);
                String street = (String) ArrayUtils.safeGet(streets, i);
                String postcode = (String) ArrayUtils.safeGet(postcodes, i);
                kv.put("fieldType", type);
                kv.put("fieldStreet", street);
                kv.put("fieldCITY", "");
                kv.put("fieldProvince", "");
                kv.put("fieldPostcode", postcode);
                result.add(kv);
            }
            return result;
        }
        return result;
    }

    // 公司与职务按位置合并
    private ArrayList<HashMap<String, String>> buildWorkMaps() {
        // Uses the same positional pairing for company and job title. fieldType comes from the
        // company row. For example, 1 company and 3 job titles give 3 maps, and their later
        // company slots come from ArrayUtils.safeGet on a missing index.
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        ArrayList<String> types = new ArrayList<String>();
        ArrayList<String> companies = new ArrayList<String>();
        ArrayList<String> jobtitles = new ArrayList<String>();
        for (View v : companyLayout) {
            AuditItemView button = (AuditItemView) v;
            types.add(button.getKey());
            companies.add(button.getValue());
        }
        for (View v : jobtitleLayout) {
            jobtitles.add(((AuditItemView) v).getValue());
        }
        if (companies.size() != 0 || jobtitles.size() != 0) {
            for (int i = 0; i < companies.size() || i < jobtitles.size(); i++) {
                HashMap<String, String> kv = new HashMap<String, String>(3);
                kv.put("fieldType", (String) ArrayUtils.safeGet(types, i));
                kv.put("fieldCompany", (String) ArrayUtils.safeGet(companies, i));
                kv.put("fieldJobtitle", (String) ArrayUtils.safeGet(jobtitles, i));
                result.add(kv);
            }
            return result;
        }
        return result;
    }

    // 获取段的引用
    private CardAuditUISection getSection(int sectionId) {
        // Maps a section id to its layout: 0 name, 1 job title, 2 company, 3 phone, 4 email, 5
        // web, 6 address, 7 postcode, 8 remark, 9 QQ. Ids below 0 or at or above the field count
        // throw IllegalArgumentException. An id inside that range but without a case returns null,
        // which onActivityResult checks.
        CardAuditUISection section = null;
        if (sectionId >= AuditFieldMapping.getFieldCount() || sectionId < 0)
            throw new IllegalArgumentException("map() index is too big");

        switch (sectionId) {
            case 0:
                section = nameLayout;
                break;
            case 1:
                section = jobtitleLayout;
                break;
            case 2:
                section = companyLayout;
                break;
            case 3:
                section = telLayout;
                break;
            case 4:
                section = emailLayout;
                break;

            case 5:
                section = webLayout;
                break;
            case 7:
                section = postcodeLayout;
                break;
            case 6:
                section = addressLayout;
                break;
            case 8:
                section = remarkLayout;
                break;
            case 9:
                section = qqLayout;
                break;
            default:
                section = null;
        }
        return section;
    }

    private ArrayList<Item> getItemsByKey(String field) {
        // Returns null for an empty field name; otherwise asks contactData for the items under
        // every alias of that field. contactData must be set, and onCreate ensures this before
        // loadExistingItems runs.
        if (TextUtils.isEmpty(field))
            return null;

        return contactData.getByKeys(AuditFieldMapping.getAliases(field));
    }

    void saveContact(ArrayList<AccountInfo> accounts) {
        // Runs the whole save. The new sync id names both the contact and the picture file. Every
        // section becomes field maps, the chosen accounts are stored, and the picture is moved.
        // ContactSaver then writes the contact and fills accountResults with per-account flags,
        // and the outcome is posted to handler as one of three events.
        String syncId = Contact.genSyncId();
        L.d(TAG, "saveContact!!  " + syncId);
        String name = getNameValue();
        ArrayList<HashMap<String, String>> telFieldMaps = buildFieldMaps(3);

        ArrayList<HashMap<String, String>> companyJobtitleMaps = buildWorkMaps();
        ArrayList<HashMap<String, String>> emailFieldMaps = buildFieldMaps(4);

        ArrayList<HashMap<String, String>> webFieldMaps = buildFieldMaps(5);

        ArrayList<HashMap<String, String>> addressFieldMaps = buildAddressMaps();
        ArrayList<HashMap<String, String>> remarkFieldMaps = buildFieldMaps(8);
        ArrayList<HashMap<String, String>> qqMaps = buildFieldMaps(9);
        // 保存选中的账号
        AccountHelper.saveAccounts(accounts);

        ContactSaver saver = new ContactSaver();
        // The picture is moved before the contact is written so that its path can be stored with
        // it; a null path is passed when there is no temporary picture.
        String picturePath = savePicture(syncId);
        L.d(TAG, "saved!!  " + picturePath);
        ArrayList<Boolean> accountResults = new ArrayList<Boolean>();

        Contact contact = saver.saveContact(name, null, syncId, picturePath,
                telFieldMaps, emailFieldMaps, addressFieldMaps,
                companyJobtitleMaps, remarkFieldMaps, qqMaps, webFieldMaps,
                groups, accounts, accountResults);
        boolean result;

        long[] toAdd = getCheckedGroupIds(groups);
        // A missing group_id extra reads as -1, which fails the groupId > 0 test below.
        long groupId = this.getIntent().getLongExtra("group_id", -1L);

        // A non-positive id from ContactSaver counts as failure, and only EVENT_SAVE_FAILED is
        // sent.
        if (contact.getId() > 0) {
            // 如果在添加账户时没有选择分组，并且groupId不是未分组或没有上下文信息，则要将其添加进数据库
            if ((toAdd == null || toAdd.length == 0)
                    && groupId > 0
                    && groupId != 0
                    && groupId != 2147483647L)
                ContactDataManager.getInstance().addRelationship(
                        contact.getId(), groupId);
            saved = true;
            // The sync service is started only while Wi-Fi is connected.
            if (SyncManager.getInstance().isWifiConnected()) // 网络连接
                startService(SyncService.getStartIntent(this));
            // The broadcast carries the new contact id, the checked group ids (which may be null)
            // and the group id from the starting intent.
            sendBroadcast(new Intent("scanner.action.local_add")
                    .putExtra("contact_id", contact.getId())
                    .putExtra("group_id_list", toAdd) // extra
                    // group
                    // id
                    .putExtra("group_id", groupId)); // 当前上下文的group
            // id
            result = false;

            // ORs the per-account flags: any true flag sends EVENT_CONTACT_SAVED, while all false
            // flags, or no accounts at all, send EVENT_ACCOUNT_SAVED.
            for (Boolean b : accountResults)
                result |= b;
            L.d(TAG, "SYSTEM" + accountResults);
            L.d(TAG, "SYSTEM" + result);
            if (result == false)
                handler.sendEmptyMessage(EVENT_ACCOUNT_SAVED);
            else
                handler.sendEmptyMessage(EVENT_CONTACT_SAVED);
        } else {
            handler.sendEmptyMessage(EVENT_SAVE_FAILED);
        }
    }

    /**
     * Returns true only when the total count is at least 100 and this week's count is at least 3.
     * For example, 120 in total with 2 this week returns false.
     */
    final boolean isLimitReached() {

        KokContactsSumup sumup = loadContactSumup();
        L.d(TAG, "已用总数：" + sumup.TotalNumber + " 本周使用数：" + sumup.NumberOfThisWeek);
        L.d(TAG, "总剩余：" + (100 - sumup.TotalNumber) + " 本周剩余：" + (3 - sumup.NumberOfThisWeek));
        if (sumup.TotalNumber >= 100 && sumup.NumberOfThisWeek >= 3)
            return true;
        return false;
    }

    /**
     * Merges the counters from the SD card and from the application field by field with Math.max,
     * so the higher value wins: SD 50/1 and app 48/2 give 50/2. Each call hands the merged result
     * to WriteSumupRunnable on a new thread.
     */
    private KokContactsSumup loadContactSumup() {
        KokContactsSumup fromSd = FileUtil.getKokContactSumupFromSdCard();
        KokContactsSumup fromApp = ((App) getApplication()).getContactsSumup();
        KokContactsSumup result = new KokContactsSumup();
        result.TotalNumber = Math.max(fromSd.TotalNumber, fromApp.TotalNumber);
        result.NumberOfThisWeek = Math.max(fromSd.NumberOfThisWeek,
                fromApp.NumberOfThisWeek);
        // 每次取到需要的值，都更新
        new Thread(new WriteSumupRunnable(this, result)).start();

        return result;
    }

    /**
     * Returns null when ArrayUtils.isEmpty reports no groups. Otherwise it returns the ids of the
     * checked groups in list order, which is an empty array when none is checked; saveContact
     * treats null and empty alike.
     */
    private long[] getCheckedGroupIds(ArrayList<GroupInfo> groupInfos) {
        long[] toAdd = null;
        if (ArrayUtils.isEmpty(groupInfos) == false) {
            ArrayList<Long> groupIds = new ArrayList<Long>();
            for (GroupInfo g : groupInfos) {
                if (g.isChecked()) {
                    groupIds.add(g.getGroupId());
                }
            }
            toAdd = new long[groupIds.size()];
            int i = 0;
            for (Long l : groupIds) {
                toAdd[i++] = l;
            }
        }
        return toAdd;
    }

    // 获取名片姓名字段输入的值
    private String getNameValue() {
        // Keeps the trimmed value of the last name row, so with several name rows only the last
        // one is saved. Returns an empty string when there are no name rows.
        String value = "";
        CardAuditUISection nameSection = nameLayout;
        for (View v : nameSection) {
            value = ((AuditItemView) v).getValue().trim();
        }

        return value;
    }

    /**
     * Shows the row's reference image, moves the pressed background from selectedView to v and
     * resets selectedIndex. selectedView must already be set; onCreate sets it when any row was
     * loaded, and the add path sets it too.
     */
    final void selectView(AuditItemView v) {
        showReferenceImage(v.getItem().getRefImgData());
        selectedView.setBackgroundResource(R.color.transparent);
        v.setBackgroundResource(R.drawable.card_audit_item_pressed);
        selectedView = v;
        selectedIndex = 0;
    }

    /**
     * Handles replies from SelectAccountActivity (REQUEST_ACCOUNT), CardAuditEditActivity (202)
     * and CardAuditAddActivity (203). A missing intent, extra or section ends handling early,
     * without calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CardAuditUISection section;
        switch (requestCode) {
            case REQUEST_ACCOUNT:
                if (resultCode == 300) {
                    // The account list arrives as a JSON string, is parsed with Gson using the
                    // generic type from CardAuditListToken, and saving starts at once.
                    String jsonString = data.getStringExtra("account_infos");
                    ArrayList<AccountInfo> infos = new Gson().fromJson(jsonString,
                            new CardAuditListToken(this).getType());
                    submitAudit(infos);
                }
                break;
            case 202:
                if (data == null) {
                    return;
                }
                Serializable s = data.getSerializableExtra("section");
                if (s == null)
                    return;
                // as.id picks the section and as.itemIndex picks the row, matching the tag that
                // onMoreClicked sent.
                AuditSection as = (AuditSection) s;
                section = getSection(as.id);
                if (section == null) {
                    return;
                }
                switch (resultCode) {
                    case 301:
                        // Result 301 writes the edited AuditSection back into the row, restores
                        // the pressed background on selectedView and plays the edit_update
                        // animation.
                        AuditItemView av = (AuditItemView) section.getButtonAt(as.itemIndex);
                        av.setSection(as);
                        selectedView.setBackgroundResource(R.drawable.card_audit_item_pressed);
                        Animation editLayoutAnimation = AnimationUtils.loadAnimation(App
                                .getInstance(), R.anim.edit_update);
                        av.startAnimation(editLayoutAnimation);
                        break;
                    case 302:
                        // Result 302 rebuilds allViews and slides the row out. setFillAfter keeps
                        // the row in its end state after the animation, and
                        // RemoveItemAnimationListener gets the section and the AuditSection when
                        // the slide ends.
                        av = (AuditItemView) section.getButtonAt(as.itemIndex);
                        collectAllViews();
                        editLayoutAnimation = AnimationUtils.loadAnimation(App
                                .getInstance(), R.anim.edit_left_out);
                        editLayoutAnimation.setFillAfter(true);
                        editLayoutAnimation.setAnimationListener(new RemoveItemAnimationListener(this,
                                section, as));
                        av.startAnimation(editLayoutAnimation);
                        break;
                }

                break;
            case 203:
                if (data == null) {
                    return;
                }
                s = data.getSerializableExtra("section");
                if (s == null)
                    return;
                as = (AuditSection) s;
                section = getSection(as.id);
                if (section == null) {
                    return;
                }
                // Result 303 adds the new item as a user row, highlights the section's last row
                // and shows the placeholder, because showReferenceImage(null) takes the
                // placeholder path.
                if (resultCode == 303) {
                    addItemView(false, as.id, as.toItem());
                    selectedView = section.getLastView();
                    selectedView.setBackgroundResource(R.drawable.card_audit_item_pressed);
                    showReferenceImage(null);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.audit_add:
                    // Opens the add screen for request 203. hasName tells it whether a name row
                    // already exists, and the highlight is cleared until a result comes back.
                    Intent intent = new Intent(this, CardAuditAddActivity.class);
                    intent.putExtra("hasName", nameLayout.getChildCount() > 0 ? true : false);
                    startActivityForResult(intent, 203);
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(R.color.transparent);
                    }
                    break;
                case R.id.txt_audit_group:

                    // Lists the groups in a plain ListView with no selector or divider;
                    // GroupSelectCallback receives the adapter when the dialog is answered.
                    ListView list = new ListView(this);
                    list.setSelector(android.R.color.transparent);
                    list.setDividerHeight(0);
                    AccountGroupAdapter adapter = new AccountGroupAdapter(this, groups);
                    list.setAdapter(adapter);

                    DialogHelper.createViewDialog(this, getString(R.string.audit_account_kok_group), list,
                            new GroupSelectCallback(this, adapter)
                    ).show();

                    break;
            }
        }
    }

    /*
     * 以下为handleMessage处理的消息事件代码
     */
    private static final int EVENT_ACCOUNT_SAVED = 106;
    /**
     * Message codes handled by CardAuditHandler; showReferenceImage and saveContact post them
     * through handler.
     */
    private static final int EVENT_REFRESH_HORIZONTAL_PICTURE_SCROLL = 101;

    static final int EVENT_CONTACT_SAVED = 102;
    private static final int EVENT_SAVE_FAILED = 104;

    /**
     * Initialised when the activity object is constructed, so it exists before onCreate and before
     * loadExistingItems posts the first picture-scroll refresh.
     */
    Handler handler = new CardAuditHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_audit);
        // Takes the pending contact and clears the holder right away. When there is no contact,
        // the screen shows an error toast and finishes before any view is set up.
        this.contactData = PendingDataHolder.getInstance().getPendingContact();
        L.d(TAG, "recResult ==> " + contactData);
        PendingDataHolder.getInstance().clearPendingContact();

        if (contactData == null) {
            Common.shortToast(R.string.edit_error);
            finish();
            return;
        }
        ActionBar actionBar = super.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBarView view = new ActionBarView(this, R.drawable.btn_back_selector);

        actionBar.setCustomView(view);
        this.userHelper = new ActionBarHelper();
        userHelper.showTitleRes(this, R.string.edit);
        view.setButtonOnClickListener(new SaveConfirmClickListener(this));

        // All views are looked up before loadExistingItems, because addItemView and
        // showReferenceImage use the sections, scrollView, pictureView and auditLayout.
        auditLayout = (LinearLayout) findViewById(R.id.audit_layout_1);
        pictureView = (ImageView) findViewById(R.id.audit_image);
        pictureScroll = (HorizontalScrollView) findViewById(R.id.audit_hscrollview);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        nameLayout = (CardAuditUISection) findViewById(R.id.audit_name_layout);
        jobtitleLayout = (CardAuditUISection) findViewById(R.id.audit_jobtitle_layout);
        companyLayout = (CardAuditUISection) findViewById(R.id.audit_company_layout);
        telLayout = (CardAuditUISection) findViewById(R.id.audit_tel_layout);
        emailLayout = (CardAuditUISection) findViewById(R.id.audit_email_layout);
        addressLayout = (CardAuditUISection) findViewById(R.id.audit_address_layout);
        webLayout = (CardAuditUISection) findViewById(R.id.audit_web_layout);
        postcodeLayout = (CardAuditUISection) findViewById(R.id.audit_postcode_layout);
        remarkLayout = (CardAuditUISection) findViewById(R.id.audit_remark_layout);
        qqLayout = (CardAuditUISection) findViewById(R.id.audit_qq_layout);
        groupButton = (TextView) findViewById(R.id.txt_audit_group);
        addButton = (ImageButton) findViewById(R.id.audit_add);
        loadExistingItems();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.c_saving));
        progressDialog.setCancelable(false);

        // After loading, the first row of the first non-empty section becomes the highlighted
        // selectedView.
        selectFirstView();
        if (focusedView != null) {
            selectedView = focusedView;
            selectedView.setBackgroundResource(R.drawable.card_audit_item_pressed);
        }
        speaker = new TtsHelper(App.getInstance(), new NoOpCallback(this));
        // Both speech preferences are read only here, so a change takes effect when the screen is
        // created again.
        ttsDisabled = !L.getSharePreference("open_tts", true);

        // Sets up the shared DigitSoundPlayer singleton with a volume of 0.8 and a pause of 260.
        // The key handlers, onPause and onItemClicked later act on the same instance.
        DigitSoundPlayer.getInstance().init(App.getInstance());
        DigitSoundPlayer.getInstance().playDigits("0123456789m");
        DigitSoundPlayer.getInstance().setPauseForDirection(0);
        DigitSoundPlayer.getInstance().setVolume(0.8f);
        DigitSoundPlayer.getInstance().setPause(260);
        numbersOnly = L.getSharePreference("tts_num_only",
                false);

        addButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        // 响应滚动
        pictureView.setOnTouchListener(new ScrollTouchListener(this));
        // 获取账户组
        new LoadGroupsTask(this).execute();

    }

    // 重新扫描媒体库
    private void rescanMedia() {
        // Broadcasts ACTION_MEDIA_MOUNTED for the external storage root, which asks the media
        // scanner to index the files stored there.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                + StoragePaths.externalStorageDir)));
    }

    @Override
    protected void onDestroy() {

        // Releases TTS, detaches the thumbnail and empties the picture scroll. It rescans media
        // only after a successful save, dismisses a dialog that is still showing so its window is
        // not leaked, and clears the pending image bytes.
        super.onDestroy();
        if (speaker != null) {
            speaker.release();
            speaker = null;
        }
        if (pictureView != null) {
            pictureView.setImageBitmap(null);
        }
        if (pictureScroll != null) {
            pictureScroll.removeAllViews();
        }

        if (saved == true) {
            rescanMedia();
            saved = false;
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (this.userHelper != null) {
            this.userHelper.removeTitle();
        }
        PendingDataHolder.getInstance().clearPendingBytes();
        L.endRecord();
    }

    // 返回键与音量键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only tracked here, on its first press, so the confirmation appears on release in
        // onKeyUp. Volume keys drive DigitSoundPlayer and return true, which leaves the system
        // volume unchanged.
        boolean processed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            DigitSoundPlayer.getInstance().volumeUp();
        }
        // 调低音量
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            DigitSoundPlayer.getInstance().volumeDown();
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed = true;

        // The exit dialog is shown only for a tracked, uncancelled back release, so a back press
        // that began before this screen was shown does not trigger it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            DialogHelper.createMessageDialog(this,
                    getString(R.string.ok_verify),
                    getString(R.string.c_is_save), new ExitConfirmCallback(
                            this)).show();

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 音量键已在onKeyDown中处理
        } else {
            processed = super.onKeyUp(keyCode, event);
        }
        return processed;
    }

    /*
     * 以下是ui相关代码
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save reuses the accounts stored in selected_local_accounts when that preference is set.
        // Otherwise it asks for accounts through SelectAccountActivity, whose reply reaches
        // submitAudit through onActivityResult.
        Intent intent;
        switch (item.getItemId()) {
            case R.id.card_audit_save:
                if (TextUtils.isEmpty(Common.getPreference("selected_local_accounts", ""))) {
                    intent = new Intent(this, SelectAccountActivity.class);
                    startActivityForResult(intent, REQUEST_ACCOUNT);
                } else {
                    Gson gson = new Gson();
                    Type type = new CardAuditListTypeToken(this).getType();
                    ArrayList<AccountInfo> accounts = gson.fromJson(Common.getPreference(
                            "selected_local_accounts", ""), type);
                    submitAudit(accounts);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again on every prepare, so items are not added twice.
        menu.clear();
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.card_audit, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {

        // Stops any speech when the screen is left and re-enables DigitSoundPlayer.
        super.onPause();
        if (speaker != null) {
            speaker.stop();
        }
        DigitSoundPlayer.getInstance().enable();
    }

    @Override
    public void onItemClicked(AuditItemView src) {

        // The row is always selected; speaking depends on ttsDisabled and numbersOnly. In
        // numbers-only mode TtsHelper is not used and DigitSoundPlayer is only enabled.
        selectView(src);
        if (ttsDisabled)
            return;

        String text = src.getValue();
        if (!numbersOnly) {
            // Stopping first cuts off any earlier utterance before the new value is spoken.
            speaker.stop();
            speaker.speak(text);
        } else {
            DigitSoundPlayer.getInstance().enable();
        }
    }

    @Override
    public void onMoreClicked(AuditItemView src) {
        // Opens CardAuditEditActivity for request 202. It passes the row's reference image and an
        // AuditSection built from the section id, the tag as item index, the key and the value;
        // onActivityResult uses that index to find the row again.
        selectView(src);
        Intent intent;
        intent = new Intent(this, CardAuditEditActivity.class);
        intent.putExtra("refImg", src.getItem().getRefImgData());
        intent.putExtra("section", new AuditSection(src.getSectionId(), src
                .getTag().intValue(), src.getKey(), src.getValue()));
        intent.putExtra("flag", 2);
        startActivityForResult(intent, 202);

    }

    @Override
    public void onKeyChosen(final AuditItemView src) {
        // Maps the newly chosen key to a section id through AuditFieldMapping. When that id
        // differs from the row's current section, the row slides out and AddItemAnimationListener
        // gets the old section, the row and the target id when the slide ends. A key of the same
        // section only changes the selection.
        selectView(src);
        int sectionId = AuditFieldMapping.getFieldIndex(src.getKey());
        if (sectionId != src.getSectionId()) {
            final int selectedSectionId = sectionId;
            final CardAuditUISection section = getSection(src.getSectionId());
            collectAllViews();

            Animation animation = AnimationUtils.loadAnimation(App.getInstance(),
                    R.anim.edit_left_out);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AddItemAnimationListener(this, section, src,
                    selectedSectionId));
            src.startAnimation(animation);
        }
    }

    /**
     * Picks the first row of the first non-empty section, in the order name, job title, company,
     * phone, email, web, address, postcode, remark, QQ. It stores the row in focusedView and
     * returns it, or null when every section is empty.
     */
    final AuditItemView selectFirstView() {
        if (!ArrayUtils.isEmpty(nameLayout)) {
            focusedView = (AuditItemView) nameLayout.getButtonAt(0);

        } else if (!ArrayUtils.isEmpty(jobtitleLayout)) {
            focusedView = (AuditItemView) jobtitleLayout.getButtonAt(0);
        } else if (!ArrayUtils.isEmpty(companyLayout)) {
            focusedView = (AuditItemView) companyLayout.getButtonAt(0);
        } else if (!ArrayUtils.isEmpty(telLayout)) {
            focusedView = (AuditItemView) telLayout.getButtonAt(0);
        } else if (!ArrayUtils.isEmpty(emailLayout)) {
            focusedView = (AuditItemView) emailLayout.getButtonAt(0);
        } else if (!ArrayUtils.isEmpty(webLayout)) {
            focusedView = (AuditItemView) webLayout.getButtonAt(0);
        } else if (!ArrayUtils.isEmpty(addressLayout)) {
            focusedView = (AuditItemView) addressLayout.getButtonAt(0);
        } else if (!ArrayUtils.isEmpty(postcodeLayout)) {
            focusedView = (AuditItemView) postcodeLayout.getButtonAt(0);
        } else if (!ArrayUtils.isEmpty(remarkLayout)) {
            focusedView = (AuditItemView) remarkLayout.getButtonAt(0);
        } else if (!ArrayUtils.isEmpty(qqLayout)) {
            focusedView = (AuditItemView) qqLayout.getButtonAt(0);
        } else {
            focusedView = null;
        }
        return focusedView;
    }

    /**
     * Replaces allViews with a new list of every row, section by section in id order 0 to 9, so
     * any earlier list reference is left unchanged.
     */
    private ArrayList<AuditItemView> collectAllViews() {
        allViews = new ArrayList<AuditItemView>();

        // 1 button name
        for (Iterator<AuditItemView> it = nameLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        // 2 button 职务
        for (Iterator<AuditItemView> it = jobtitleLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        // 3 button 公司
        for (Iterator<AuditItemView> it = companyLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        // 4 button 电话
        for (Iterator<AuditItemView> it = telLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        // 5 button Email
        for (Iterator<AuditItemView> it = emailLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        // 6 button 网址
        for (Iterator<AuditItemView> it = webLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        // 7 button 地址
        for (Iterator<AuditItemView> it = addressLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        // 8 button 邮编
        for (Iterator<AuditItemView> it = postcodeLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        // 9 button 备注
        for (Iterator<AuditItemView> it = remarkLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        // 10 button QQ
        for (Iterator<AuditItemView> it = qqLayout.iterator(); it.hasNext();) {
            AuditItemView b = (AuditItemView) it.next();
            allViews.add(b);
        }

        return allViews;
    }
}
