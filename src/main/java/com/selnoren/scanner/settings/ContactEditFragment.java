/*
 * A fragment that shows a blank contact form with one or two rows per field group. On the save
 * menu item it reads the rows into a new Contact, drops blank entries, and rejects the contact if
 * nothing is left. Otherwise it copies the fields into the fragment's own contact, adds a
 * generated card image, and stores it through ContactDataManager. It then broadcasts the new id,
 * starts SyncService, and either closes the panel or finishes the host activity. A portrait can be
 * taken with the camera or picked from the gallery. Both paths go through the system crop screen
 * into savePortrait, which writes a 100x100 JPEG and links it to the contact. The type labels
 * offered for each field come from preferences or resource arrays.
 */
package com.selnoren.scanner.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.carddeal.CapFailEditActivity;
import com.selnoren.scanner.carddeal.NewContactEditActivity;
import com.selnoren.scanner.cardcase.CardFieldRow;
import com.selnoren.scanner.cardcase.OnLabelClickListener;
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
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.DefaultCard;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.ListenResizeRelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Acts as click listener for the add button and the thumbnail, and as label listener for every
 * field row. The state here belongs to one inflated view and is rebuilt on each onCreateView.
 */
public class ContactEditFragment extends SherlockFragment implements
        View.OnClickListener, OnLabelClickListener {

    private ImageButton addButton;
    private ImageButton deleteButton;
    private ImageButton exportButton;

    /**
     * Backs the list in the add-field dialog. It wraps allFields directly, so changes to that list
     * show in the dialog.
     */
    private ArrayAdapter<String> fieldAdapter;

    /**
     * Created fresh in initAdapters. savePortrait attaches the portrait to it, and saveContact
     * later overwrites only its field lists. A portrait chosen before saving therefore survives
     * into the stored record.
     */
    private Contact contact;
    /**
     * Each group layout holds only CardFieldRow children, which collectContact casts and reads in
     * child order. A view of any other type in these layouts would make the cast throw.
     */
    LinearLayout nameLayout;
    LinearLayout imLayout;
    LinearLayout noteLayout;
    LinearLayout emailLayout;
    LinearLayout phoneLayout;
    LinearLayout websiteLayout;
    LinearLayout addressLayout;
    LinearLayout orgLayout;

    /**
     * Filled by loadTypeLists and handed as-is to the label picker. onLabelClick appends the
     * custom entry to these same list objects, so the addition lasts for the life of the view.
     */
    ArrayList<String> phoneTypes;
    ArrayList<String> orgTypes;
    ArrayList<String> emailTypes;
    ArrayList<String> addressTypes;
    ArrayList<String> websiteTypes;
    ArrayList<String> imTypes;

    /**
     * The names shown by fieldAdapter, loaded from R.array.edit_all_fields in initAdapters.
     */
    private ArrayList<String> allFields;

    private ImageView thumbView;
    TextView displayNameView;
    /**
     * The bitmap currently shown in thumbView, or null when none was set. It picks the title of
     * the portrait dialog and is recycled when a newer portrait replaces it.
     */
    private Bitmap portrait;

    private Resources resources;

    private ActionBarHelper titleHelper;

    /**
     * Takes ownership of the bitmap. On success it becomes the new portrait. On each failure after
     * the null check it is recycled and null is returned. On success the absolute path of the
     * saved file is returned, though the caller in onActivityResult does not use it.
     */
    private String savePortrait(Bitmap bitmap) {
        L.d("ContactEditActivity", "savePortrait==>");

        if (bitmap == null) {
            Common.shortToast(R.string.edit_portrait_failure);
            return null;
        }

        L.d("ContactEditActivity",
                "savePortrait==>" + bitmap.getHeight() + ","
                        + bitmap.getWidth());

        // The folder must exist before createNewFile below, which would otherwise throw
        // IOException for a missing parent.
        File dir = new File(StoragePaths.headPicDir);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Common.shortToast(R.string.edit_portrait_failure);
                bitmap.recycle();
                return null;
            }
        }

        // The file goes to the contact's default thumbnail path. An existing file is reused, and
        // opening a FileOutputStream on it truncates the old content.
        File f = new File(contact.getDefaultThumbPicPath());
        FileOutputStream out = null;

        try {
            if (f.exists() || f.createNewFile()) {
                out = new FileOutputStream(f);

                // Any size other than 100x100 is rescaled without filtering, so the aspect ratio
                // is not kept; for example, 200x150 becomes 100x100. createScaledBitmap may hand
                // back the same instance, and the identity check stops that bitmap from being
                // recycled while still in use.
                if (bitmap.getWidth() != 100 || bitmap.getHeight() != 100) {
                    Bitmap temp = Bitmap.createScaledBitmap(bitmap, 100, 100,
                            false);
                    if (bitmap != temp) {
                        bitmap.recycle();
                        bitmap = temp;
                    }
                }

                // JPEG at quality 100. The flush comes before the bitmap is shown, and the stream
                // is closed in the finally block on every path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();

                // The new bitmap is set on the view before the old portrait is recycled, so the
                // view never holds a recycled bitmap.
                thumbView.setImageBitmap(bitmap);
                recycleBitmap(portrait);
                portrait = bitmap;

                // With no name-card list yet, a one-entry list holding only this path is created.
                // Otherwise the path becomes the thumbnail of the first entry.
                if (contact.getNameCards() == null) {
                    ArrayList<CardImageData> pics = new ArrayList<CardImageData>();
                    pics.add(new CardImageData(f.getAbsolutePath()));
                    contact.setNameCards(pics);
                } else {
                    contact.getNameCards().get(0).setThumbnail(f.getAbsolutePath());
                }

                return f.getAbsolutePath();
            } else {
                Common.shortToast(R.string.edit_portrait_failure);
                bitmap.recycle();
            }

        } catch (IOException e) {
            // Covers a failing createNewFile, stream open, compress or flush. If scaling already
            // ran, the bitmap recycled here is the scaled copy, because the original was recycled
            // above.
            L.e("ContactEditActivity",
                    "savePortrait: " + e.getLocalizedMessage());
            Common.shortToast(R.string.edit_portrait_failure);
            recycleBitmap(bitmap);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.e("ContactEditActivity",
                            "savePortrait: " + e.getLocalizedMessage());
                }
            }
        }
        return null;
    }

    /**
     * Replaces only the field lists of the fragment's contact with those of the collected one.
     * Name cards and every other property set earlier, such as the portrait, are left as they are.
     */
    private void fillContact(Contact newContact) {
        contact.setName(newContact.getName());
        contact.setEmails(newContact.getEmails());
        contact.setPhones(newContact.getPhones());
        contact.setOrganizations(newContact.getOrganizations());
        contact.setNote(newContact.getNote());
        contact.setWebsites(newContact.getWebsites());
        contact.setIms(newContact.getIms());
        contact.setStructuredPostals(newContact.getStructuredPostals());
    }

    /**
     * Bound in bindViews. resizeLayout reports size changes, which the window's ADJUST_RESIZE mode
     * produces when the soft keyboard opens or closes.
     */
    LinearLayout bottomButtons;
    private ListenResizeRelativeLayout resizeLayout;

    /**
     * The fragment must be hosted by PanelActivity, NewContactEditActivity or CapFailEditActivity.
     * Any other host leaves actionBar null, and the call below throws.
     */
    private void setupActionBar() {
        ActionBar actionBar = null;

        if (getActivity() instanceof PanelActivity)
            actionBar = ((PanelActivity) getSherlockActivity())
                    .getSupportActionBar();
        else if (getActivity() instanceof NewContactEditActivity)
            actionBar = ((NewContactEditActivity) getSherlockActivity())
                    .getSupportActionBar();
        else if (getActivity() instanceof CapFailEditActivity)
            actionBar = ((CapFailEditActivity) getSherlockActivity())
                    .getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Starts the system crop action on the image at uri, asking for a square crop of 100x100 JPEG.
     * With return-data set, the crop result comes back as a bitmap in the "data" extra, not as a
     * file.
     */
    private void cropPortrait(Uri uri) {
        Intent i = new Intent("com.android.camera.action.CROP");

        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 100);
        i.putExtra("outputY", 100);
        i.putExtra("outputFormat", "JPEG");
        i.putExtra("noFaceDetection", true);
        i.putExtra("scale", true);
        i.putExtra("return-data", true);

        // Request 102 is handled in onActivityResult, which passes the returned bitmap to
        // savePortrait.
        startActivityForResult(i, 102);
    }

    /**
     * Must run after the layout is inflated and before setListeners and addFieldViews, which
     * dereference every field assigned here.
     */
    private void bindViews(View view) {
        addButton = (ImageButton) view.findViewById(R.id.imgBtn_edit_add);
        deleteButton = (ImageButton) view.findViewById(R.id.imgBtn_edit_delete);
        exportButton = (ImageButton) view.findViewById(R.id.imgBtn_edit_export);

        nameLayout = (LinearLayout) view.findViewById(R.id.lnr_edit_name2);
        imLayout = (LinearLayout) view.findViewById(R.id.lnr_edit_im);
        noteLayout = (LinearLayout) view.findViewById(R.id.rel_edit_note);
        emailLayout = (LinearLayout) view.findViewById(R.id.lnr_edit_email);
        phoneLayout = (LinearLayout) view.findViewById(R.id.lnr_edit_phone);
        websiteLayout = (LinearLayout) view.findViewById(R.id.lnr_edit_website);
        addressLayout = (LinearLayout) view.findViewById(R.id.lnr_edit_address);
        orgLayout = (LinearLayout) view.findViewById(R.id.lnr_edit_org);
        thumbView = (ImageView) view.findViewById(R.id.contact_edit_thumb);
        displayNameView = (TextView) view.findViewById(R.id.display_name);
        resizeLayout = (ListenResizeRelativeLayout) view
                .findViewById(R.id.contact_edit_resize_layout);
        bottomButtons = (LinearLayout) view.findViewById(R.id.edit_bottom_btns);

        // INVISIBLE hides the view but keeps its space in the layout.
        View v = view.findViewById(R.id.show_img);
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Each type list comes from a preference string that uses its own key as the separator, or
     * from the resource array when the preference is missing or empty. For example,
     * "selnoren_phone_types" with the stored value "Homerayin_phone_typesWorkrayin_phone_types" gives
     * [Home, Work]. Empty pieces from leading or trailing separators are skipped, and so are
     * repeated names. The keys hold only letters and underscores, so split's regex matches them
     * literally.
     */
    private void loadTypeLists() {
        // Mode 0 is Context.MODE_PRIVATE. Each of the six blocks below reads one key and fills one
        // list the same way.
        SharedPreferences settings = getActivity().getSharedPreferences(
                "selnoren_setting", 0);

        String settingTypes = settings.getString("selnoren_phone_types", null);
        phoneTypes = new ArrayList<String>();

        if (TextUtils.isEmpty(settingTypes)) {
            // Values from the resource array are added as they stand, without the duplicate and
            // empty checks that stored values get.
            Collections.addAll(phoneTypes,
                    resources.getStringArray(R.array.type_phone));
        } else {
            String[] phones = settingTypes.split("selnoren_phone_types");
            for (String name : phones) {
                if (!TextUtils.isEmpty(name) && !phoneTypes.contains(name))
                    phoneTypes.add(name);
            }
        }

        settingTypes = settings.getString("selnoren_org_types", null);
        orgTypes = new ArrayList<String>();

        if (TextUtils.isEmpty(settingTypes)) {
            Collections.addAll(orgTypes,
                    resources.getStringArray(R.array.type_organization));
        } else {
            String[] orgs = settingTypes.split("selnoren_org_types");
            for (String name : orgs) {
                if (!TextUtils.isEmpty(name) && !orgTypes.contains(name))
                    orgTypes.add(name);
            }
        }

        settingTypes = settings.getString("selnoren_email_types", null);
        emailTypes = new ArrayList<String>();

        if (TextUtils.isEmpty(settingTypes)) {
            Collections.addAll(emailTypes,
                    resources.getStringArray(R.array.type_email));
        } else {
            String[] emails = settingTypes.split("selnoren_email_types");
            for (String name : emails) {
                if (!TextUtils.isEmpty(name) && !emailTypes.contains(name))
                    emailTypes.add(name);
            }
        }

        settingTypes = settings.getString("selnoren_address_types", null);
        addressTypes = new ArrayList<String>();

        if (TextUtils.isEmpty(settingTypes)) {
            Collections.addAll(addressTypes,
                    resources.getStringArray(R.array.type_address));
        } else {
            String[] addresses = settingTypes.split("selnoren_address_types");
            for (String name : addresses) {
                if (!TextUtils.isEmpty(name) && !addressTypes.contains(name))
                    addressTypes.add(name);
            }
        }

        settingTypes = settings.getString("selnoren_website_types", null);
        websiteTypes = new ArrayList<String>();

        if (TextUtils.isEmpty(settingTypes)) {
            Collections.addAll(websiteTypes,
                    resources.getStringArray(R.array.type_website));
        } else {
            String[] websites = settingTypes.split("selnoren_website_types");
            for (String name : websites) {
                if (!TextUtils.isEmpty(name) && !websiteTypes.contains(name))
                    websiteTypes.add(name);
            }
        }

        settingTypes = settings.getString("selnoren_im_types", null);
        imTypes = new ArrayList<String>();

        if (TextUtils.isEmpty(settingTypes)) {
            Collections.addAll(imTypes, resources.getStringArray(R.array.type_im));
        } else {
            String[] ims = settingTypes.split("selnoren_im_types");
            for (String name : ims) {
                if (!TextUtils.isEmpty(name) && !imTypes.contains(name))
                    imTypes.add(name);
            }
        }
    }

    /**
     * Skips null and already recycled bitmaps, so it can be called on any portrait state.
     */
    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Returns true for null, and false at the first non-blank display name or at the first entry
     * of any group that ContactUtils does not count as empty. For example, a blank name plus one
     * phone row with no number gives true, and saveContact then shows the empty-contact toast.
     */
    private boolean isContactEmpty(Contact c) {
        if (c == null) {
            return true;
        }

        // Only the display name is looked at; a NameData with other content but a blank display
        // name counts as empty.
        if (c.getName() != null
                && !TextUtils.isEmpty(c.getName().getDisplayName())) {
            return false;
        }

        if (!ArrayUtils.isEmpty(c.getPhones())) {
            for (PhoneData p : c.getPhones()) {
                if (!ContactUtils.isEmptyPhone(p))
                    return false;
            }
        }

        if (!ArrayUtils.isEmpty(c.getStructuredPostals())) {
            for (PostalAddressData a : c.getStructuredPostals()) {
                if (!ContactUtils.isEmptyStructuredPostal(a))
                    return false;
            }
        }

        if (!ArrayUtils.isEmpty(c.getEmails())) {
            for (EmailData e : c.getEmails()) {
                if (!ContactUtils.isEmptyEmail(e))
                    return false;
            }
        }

        if (!ArrayUtils.isEmpty(c.getWebsites())) {
            for (WebsiteData w : c.getWebsites()) {
                if (!ContactUtils.isEmptyWebsite(w))
                    return false;
            }
        }

        if (!ArrayUtils.isEmpty(c.getNote())) {
            for (NoteData n : c.getNote()) {
                if (!ContactUtils.isEmptyNote(n))
                    return false;
            }
        }

        if (!ArrayUtils.isEmpty(c.getOrganizations())) {
            for (OrganizationData o : c.getOrganizations()) {
                if (!ContactUtils.isEmptyOrganization(o))
                    return false;
            }
        }

        if (!ArrayUtils.isEmpty(c.getIms())) {
            for (ImData i : c.getIms()) {
                if (!ContactUtils.isEmptyIm(i))
                    return false;
            }
        }

        return true;
    }

    /**
     * Set through setInitialPhone. It pre-fills the phone row only if set before onCreateView runs
     * addFieldViews. saveContact also checks it to decide whether to show the success toast.
     */
    private String initialPhone;
    /**
     * Kept so onDestroyView can switch the host window back from ADJUST_RESIZE to ADJUST_PAN.
     */
    private Window window;

    /**
     * Creates the default rows and tags them. collectContact and onLabelClick branch on these
     * tags. collectContact expects the name row at index 0, "title" right after "company", and
     * "postcode" right after "address". The delete and export buttons are hidden for this form.
     */
    private void addFieldViews() {
        deleteButton.setVisibility(View.GONE);
        exportButton.setVisibility(View.GONE);

        // The name row is the only row given a text watcher.
        CardFieldRow itemName = new CardFieldRow(getActivity(), true);
        displayNameView.setText(R.string.name);
        itemName.getLabel().setText(R.string.name);
        itemName.setTag("name");
        itemName.setOnLabelClickListener(this);
        nameLayout.addView(itemName);
        itemName.getContent().addTextChangedListener(
                new NameTextWatcher(this));

        // Company and title are added one after the other, so collectContact merges them into a
        // single OrganizationData.
        CardFieldRow itemOrg = new CardFieldRow(getActivity(), true);
        itemOrg.getLabel().setText(R.string.company);
        itemOrg.setTag("company");
        itemOrg.setOnLabelClickListener(this);
        orgLayout.addView(itemOrg);

        itemOrg = new CardFieldRow(getActivity(), true);
        itemOrg.getLabel().setText(R.string.position);
        itemOrg.setTag("title");
        itemOrg.setOnLabelClickListener(this);
        orgLayout.addView(itemOrg);

        // The phone row starts with initialPhone when one was given, so a contact with only that
        // number is not empty on save.
        CardFieldRow itemPhone = new CardFieldRow(getActivity(), true);
        itemPhone.getLabel().setText(R.string.mobile);
        if (!TextUtils.isEmpty(initialPhone))
            itemPhone.getContent().setText(initialPhone);
        itemPhone.setTag("phone");
        itemPhone.setOnLabelClickListener(this);
        phoneLayout.addView(itemPhone);

        CardFieldRow itemMail = new CardFieldRow(getActivity(), true);
        itemMail.getLabel().setText(R.string.email);
        itemMail.setTag("email");
        itemMail.setOnLabelClickListener(this);
        emailLayout.addView(itemMail);

        CardFieldRow itemIm = new CardFieldRow(getActivity(), true);
        itemIm.getLabel().setText(R.string.qq);
        itemIm.setTag("im");
        itemIm.setOnLabelClickListener(this);
        imLayout.addView(itemIm);

        CardFieldRow itemWeb = new CardFieldRow(getActivity(), true);
        itemWeb.getLabel().setText(R.string.web);
        itemWeb.setTag("website");
        itemWeb.setOnLabelClickListener(this);
        websiteLayout.addView(itemWeb);

        // Address and postcode are adjacent for the same reason as company and title, merging into
        // one PostalAddressData.
        CardFieldRow itemAddress = new CardFieldRow(getActivity(), true);
        itemAddress.getLabel().setText(R.string.address);
        itemAddress.setTag("address");
        itemAddress.setOnLabelClickListener(this);
        addressLayout.addView(itemAddress);

        CardFieldRow itemPost = new CardFieldRow(getActivity(), true);
        itemPost.getLabel().setText(R.string.postcode);
        itemPost.setTag("postcode");
        itemPost.setOnLabelClickListener(this);
        addressLayout.addView(itemPost);

        // The note row also gets the label listener. onLabelClick has no branch for "note",
        // "name", "title" or "postcode", so clicking those labels does nothing.
        View note = new CardFieldRow(getActivity(), true);
        ((CardFieldRow) note).getLabel().setText(R.string.edit_note);
        note.setTag("note");
        noteLayout.addView(note);
        ((CardFieldRow) note).setOnLabelClickListener(this);
    }

    /**
     * Removes, in place, every entry that ContactUtils reports as empty, group by group.
     * Iterator.remove avoids a ConcurrentModificationException during the loop. The lists must be
     * mutable, which the ArrayLists from collectContact are. The name is left untouched.
     */
    private void trimEmptyFields(Contact c) {
        L.d("ContactEditActivity", "trimBeforeSave");

        if (c == null)
            return;

        if (!ArrayUtils.isEmpty(c.getPhones())) {
            Iterator<PhoneData> it = c.getPhones().iterator();
            while (it.hasNext()) {
                PhoneData p = it.next();
                if (ContactUtils.isEmptyPhone(p)) {
                    it.remove();
                }
            }
        }

        if (!ArrayUtils.isEmpty(c.getEmails())) {
            Iterator<EmailData> it = c.getEmails().iterator();
            while (it.hasNext()) {
                EmailData e = it.next();
                if (ContactUtils.isEmptyEmail(e)) {
                    it.remove();
                }
            }
        }

        if (!ArrayUtils.isEmpty(c.getStructuredPostals())) {
            Iterator<PostalAddressData> it = c.getStructuredPostals()
                    .iterator();
            while (it.hasNext()) {
                PostalAddressData a = it.next();
                if (ContactUtils.isEmptyStructuredPostal(a)) {
                    it.remove();
                }
            }
        }

        if (!ArrayUtils.isEmpty(c.getWebsites())) {
            Iterator<WebsiteData> it = c.getWebsites().iterator();
            while (it.hasNext()) {
                WebsiteData w = it.next();
                if (ContactUtils.isEmptyWebsite(w)) {
                    it.remove();
                }
            }
        }

        if (!ArrayUtils.isEmpty(c.getOrganizations())) {
            Iterator<OrganizationData> it = c.getOrganizations().iterator();
            while (it.hasNext()) {
                OrganizationData o = it.next();
                if (ContactUtils.isEmptyOrganization(o)) {
                    it.remove();
                }
            }
        }

        if (!ArrayUtils.isEmpty(c.getIms())) {
            Iterator<ImData> it = c.getIms().iterator();
            while (it.hasNext()) {
                ImData i = it.next();
                if (ContactUtils.isEmptyIm(i)) {
                    it.remove();
                }
            }
        }

        if (!ArrayUtils.isEmpty(c.getNote())) {
            Iterator<NoteData> it = c.getNote().iterator();
            while (it.hasNext()) {
                NoteData n = it.next();
                if (ContactUtils.isEmptyNote(n)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * The title says add or edit depending on whether a portrait exists. The chosen option is
     * handed to DialogOptionListener, which receives this fragment.
     */
    private void showPortraitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(portrait == null ? R.string.edit_add_portrait
                : R.string.edit_edit_portrait);
        builder.setItems(R.array.edit_portrait_types, new DialogOptionListener(
                this));
        builder.create().show();
    }

    /**
     * Has package access, as pickPhoto does. The camera writes to a fixed hidden temp file, and
     * request 101 later sends that same file to the crop screen. Failure paths: no SD card gives a
     * toast and returns. Storage not mounted falls through to the generic failure toast. An
     * unusable file gives the not-writable toast. A missing camera app shows the no-camera toast
     * and then the generic one too.
     */
    final void takePhoto() {
        if (!Env.isSdCardAvailable()) {
            Common.shortToast(R.string.sdcard_is_not_available);
            return;
        }

        Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(StoragePaths.headPicDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // onActivityResult rebuilds this path for request 101, so both places must use the
            // same folder and name.
            File f = new File(dir, ".temp_pic");
            if (!f.exists()) {
                try {
                    // A failure here is only logged. The read/write check below then rejects the
                    // missing file.
                    f.createNewFile();
                } catch (IOException ex) {
                    L.e("LTZ", "createNewFile "
                            + ex.getLocalizedMessage());
                }
            }

            if (f.canWrite() && f.canRead()) {
                try {
                    Uri uri = Uri.fromFile(f);
                    L.e("ContactEditActivity", "Uri:" + uri);
                    takePhotoIntent.putExtra("output", uri);
                    startActivityForResult(takePhotoIntent, 101);
                    return;
                } catch (ActivityNotFoundException ex) {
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
     * Opens an image picker. Request 103 resolves the picked item to a file path and sends it to
     * the crop screen.
     */
    final void pickPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");

        try {
            startActivityForResult(i, 103);
        } catch (ActivityNotFoundException ex) {
            Common.shortToast(R.string.selpic_nopicsoftwareexception_protext);
        }
    }

    /**
     * Lists allFields in an untitled dialog. The item click goes to FieldTypeItemListener, which
     * receives this fragment and the dialog.
     */
    private void showAddFieldDialog() {
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.contact_edit_add_dialog);

        ListView list = (ListView) d.findViewById(R.id.contact_edit_add_list);
        list.setAdapter(fieldAdapter);
        list.setOnItemClickListener(new FieldTypeItemListener(this, d));

        d.show();
    }

    /**
     * Clicks go to onClick, which reacts only to the add button and the thumbnail. Delete and
     * export are registered but fall to the default case.
     */
    private void setListeners() {

        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        thumbView.setOnClickListener(this);

        resizeLayout
                .setOnSizeChangedListener(new KeyboardVisibilityListener(this));
    }

    /**
     * Replaces the working contact with a new one. Calling this again would drop a portrait
     * already attached to it.
     */
    private void initAdapters() {
        contact = new Contact();

        allFields = new ArrayList<String>();
        String[] names = resources.getStringArray(R.array.edit_all_fields);
        Collections.addAll(allFields, names);

        fieldAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.card_audit_spinner_item, R.id.cas_item_txt,
                allFields);
    }

    /**
     * Trimming runs before the emptiness test, so blank rows do not count as content. fillContact
     * runs only after the test passes. Card images are produced only when the SD card is
     * available.
     */
    private void saveContact() {
        Contact c = collectContact();
        trimEmptyFields(c);

        if (isContactEmpty(c))
            Common.shortToast(R.string.edit_contact_empty);
        else {
            fillContact(c);

            if (Env.isSdCardAvailable()) {
                // With no name cards, a default card is drawn to picDir plus the sync id plus
                // ".jpg". A card entry pointing at the default front path is added only if the
                // generator returned a non-empty result. When a portrait was saved first, the list
                // already has an entry, so the second branch redraws the card to the default front
                // path and records it on that entry.
                if (ArrayUtils.isEmpty(contact.getNameCards())) {
                    String saveTo = StoragePaths.picDir + contact.getSyncId() + ".jpg";
                    if (!TextUtils.isEmpty(DefaultCard.generateDefaultCard(contact, saveTo))) {
                        contact.addNameCard(new CardImageData("", contact
                                .getDefaultFrontPicPath(), ""));
                    }
                } else if (contact.getNameCards().get(0) != null){
                    CardImageData card = contact.getNameCards().get(0);
                    String saveTo = contact.getDefaultFrontPicPath();
                    DefaultCard.generateDefaultCard(contact, saveTo);
                    card.setFrontPicture(contact.getDefaultFrontPicPath());
                }
            }

            // Both values are set before the save call so the stored record carries them.
            contact.setSyncExtraState(2);
            contact.setCardSource(3);
            // The returned contact supplies the id used for the group link, the broadcast and
            // nothing else here.
            Contact nc = ContactDataManager.getInstance().saveContact(
                    contact, false);

            // The host activity's intent may carry a group id. The default -1 and any other
            // non-positive value skip linking.
            long groupId = getActivity().getIntent().getLongExtra(
                    "group_id", -1);
            if (groupId > 0) {
                ContactDataManager.getInstance().addRelationship(
                        nc.getId(), groupId);
            }
            // The broadcast carries the new contact id. The sync service is started after it on
            // every successful save.
            getActivity().sendBroadcast(new Intent("scanner.action.local_add").putExtra("contact_id", nc.getId()));
            getActivity().startService(SyncService.getStartIntent(getActivity()));

            // In the panel host, dismissal is posted 200 ms after the toast is queued and refresh
            // 400 ms after, so they run in that order. The other two hosts finish right away. They
            // toast success only when the form began with an initial phone.
            if(getActivity() instanceof PanelActivity){
                // *** setup the delay runnable ***
                new Handler().postDelayed(new PanelDismissRunnable(this), 200);

                Common.shortToast(R.string.manual_creat_card_success);

                Handler handler = new Handler();
                handler.postDelayed(new PanelRefreshRunnable(this), 400);
            } else if(getActivity() instanceof NewContactEditActivity || getActivity() instanceof CapFailEditActivity) {
                if(!TextUtils.isEmpty(initialPhone)){
                    Common.shortToast(R.string.save_success);
                }
                getActivity().finish();
            }
        }
    }

    /**
     * Builds a new Contact from the rows in child order. Each row becomes an entry even when its
     * text is blank; trimEmptyFields drops those afterwards. For labelled groups, the row's label
     * text is passed as the type.
     */
    private Contact collectContact() {
        Contact c = new Contact();

        // Assumes the name row is child 0, as addFieldViews places it.
        CardFieldRow row = (CardFieldRow) nameLayout.getChildAt(0);
        c.setName(new NameData(row.getContent().getText().toString()));

        ArrayList<OrganizationData> ods = new ArrayList<OrganizationData>();
        CardFieldRow temp = null;
        OrganizationData od = null;
        // A "company" row opens an entry with its text and label. If the next child is "title",
        // its text is set as the title and i++ skips it. Any other row becomes its own entry, with
        // its text as the second constructor argument. For example, children company "Acme", title
        // "CTO", title "Lead" give two entries: Acme with title CTO, and one built from "Lead"
        // alone.
        for (int i = 0; i < orgLayout.getChildCount(); i++) {
            temp = (CardFieldRow) orgLayout.getChildAt(i);
            if (temp.getTag().equals("company")) {
                od = new OrganizationData(temp.getContent().getText()
                        .toString(), "", 0, temp
                        .getLabel().getText().toString());
                if (((i + 1) < orgLayout.getChildCount())
                        && ((CardFieldRow) orgLayout.getChildAt(i + 1))
                        .getTag().equals("title")) {
                    od.setTitle(((CardFieldRow) orgLayout.getChildAt(i + 1))
                            .getContent().getText().toString());
                    i++;
                }
                ods.add(od);
            } else {
                ods.add(new OrganizationData("", temp.getContent().getText()
                        .toString(), 0, ""));
            }
        }
        c.setOrganizations(ods);

        ArrayList<PhoneData> pds = new ArrayList<PhoneData>();
        for (int i = 0; i < phoneLayout.getChildCount(); i++) {
            temp = (CardFieldRow) phoneLayout.getChildAt(i);
            pds.add(new PhoneData(temp.getContent().getText().toString(), temp
                    .getLabel().getText().toString()));
        }
        c.setPhones(pds);

        ArrayList<ImData> ids = new ArrayList<ImData>();
        // ImData takes the label first and the content second, the reverse order of PhoneData,
        // EmailData and WebsiteData.
        for (int i = 0; i < imLayout.getChildCount(); i++) {
            temp = (CardFieldRow) imLayout.getChildAt(i);
            ids.add(new ImData(temp.getLabel().getText().toString(), temp
                    .getContent().getText().toString()));
        }
        c.setIms(ids);

        ArrayList<EmailData> eds = new ArrayList<EmailData>();
        for (int i = 0; i < emailLayout.getChildCount(); i++) {
            temp = (CardFieldRow) emailLayout.getChildAt(i);
            eds.add(new EmailData(temp.getContent().getText().toString(), temp
                    .getLabel().getText().toString()));
        }
        c.setEmails(eds);

        ArrayList<PostalAddressData> pads = new ArrayList<PostalAddressData>();
        PostalAddressData pad = null;
        // Pairs address and postcode the same way organizations pair company and title. A row not
        // tagged "address" becomes its own entry, with its text as the fifth constructor argument.
        for (int i = 0; i < addressLayout.getChildCount(); i++) {
            temp = (CardFieldRow) addressLayout.getChildAt(i);
            if (temp.getTag().equals("address")) {
                pad = new PostalAddressData(temp.getContent().getText()
                        .toString(), "", "", "", "", 0,
                        temp.getLabel().getText().toString());
                if (((i + 1) < addressLayout.getChildCount())
                        && ((CardFieldRow) addressLayout.getChildAt(i + 1))
                        .getTag().equals("postcode")) {
                    pad.setPostcode(((CardFieldRow) addressLayout
                            .getChildAt(i + 1)).getContent().getText()
                            .toString());
                    i++;
                }
                pads.add(pad);
            } else {
                pads.add(new PostalAddressData("", "", "", "", temp
                        .getContent().getText().toString(),
                        0, ""));
            }
        }
        c.setStructuredPostals(pads);

        ArrayList<WebsiteData> wds = new ArrayList<WebsiteData>();
        for (int i = 0; i < websiteLayout.getChildCount(); i++) {
            temp = (CardFieldRow) websiteLayout.getChildAt(i);
            wds.add(new WebsiteData(temp.getContent().getText().toString(),
                    temp.getLabel().getText().toString()));
        }
        c.setWebsites(wds);

        ArrayList<NoteData> ns = new ArrayList<NoteData>();
        // Notes carry no label, so only the row text is kept.
        for (int i = 0; i < noteLayout.getChildCount(); i++) {
            temp = (CardFieldRow) noteLayout.getChildAt(i);
            ns.add(new NoteData(temp.getContent().getText()
                    .toString()));
        }
        c.setNote(ns);

        return c;
    }

    @Override
    public void onLabelClick(CardFieldRow row) {
        ArrayList<String> labels = null;
        String key = null;
        if (row.getTag().equals("phone")) {
            labels = phoneTypes;
            key = "selnoren_phone_types";
        } else if (row.getTag().equals("company")) {
            labels = orgTypes;
            key = "selnoren_org_types";
        } else if (row.getTag().equals("email")) {
            labels = emailTypes;
            key = "selnoren_email_types";
        } else if (row.getTag().equals("address")) {
            labels = addressTypes;
            key = "selnoren_address_types";
        } else if (row.getTag().equals("website")) {
            labels = websiteTypes;
            key = "selnoren_website_types";
        } else if (row.getTag().equals("im")) {
            labels = imTypes;
            key = "selnoren_im_types";
        }

        if (labels != null) {
            String customStr = getString(R.string.custom_name);
            // The list is shared across clicks, so the check keeps the custom entry from being
            // appended again each time the dialog opens.
            if (!labels.contains(customStr)) {
                labels.add(customStr);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.card_audit_spinner_item,
                    R.id.cas_item_txt, labels);
            ListView listView = new ListView(getActivity());
            listView.setAdapter(adapter);
            Dialog d = new Dialog(getActivity());
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(listView);
            d.show();
            listView.setOnItemClickListener(new CustomLabelPickerListener(
                    this, labels, row, d, key));
        }
    }

    /**
     * Takes effect on the form only if called before onCreateView; the save toast check reads it
     * at save time either way.
     */
    public void setInitialPhone(String phone) {
        initialPhone = phone;
    }

    /**
     * Handles the portrait chain. Camera (101) or gallery (103) leads to the crop screen, whose
     * result (102) is saved. Codes not listed here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to the temp file, so the result intent is not read. The
                    // same folder and name as in takePhoto locate the image.
                    File dir = new File(StoragePaths.headPicDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File temp = new File(StoragePaths.headPicDir, ".temp_pic");
                    cropPortrait(Uri.fromFile(temp));
                } else {
                    Common.shortToast(R.string.edit_portrait_failure);
                }
                break;
            case 102:
                // A cancelled crop or a result without extras ends the chain without a toast.
                if (resultCode == Activity.RESULT_OK && intent != null
                        && intent.getExtras() != null) {
                    Bitmap bmp = intent.getExtras().getParcelable("data");
                    savePortrait(bmp);
                }
                break;
            case 103:
                // -1 is the value of Activity.RESULT_OK.
                if (intent != null && resultCode == -1) {
                    Uri selectedImage = intent.getData();
                    if (selectedImage == null) {
                        Common.shortToast(R.string.edit_portrait_failure);
                        break;
                    }

                    // The DATA column gives the file path behind the picked content URI. A null
                    // cursor or an empty result ends the chain silently, and the cursor is closed
                    // in every case.
                    String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = MediaStore.Images.Media.query(getActivity().getContentResolver(),
                            selectedImage, filePathColumn);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String path = cursor.getString(0);
                                if (path == null) {
                                    Common.shortToast(R.string.edit_portrait_failure);
                                } else {
                                    cropPortrait(Uri.fromFile(new File(path)));
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Routes by view id. Only the add button and the thumbnail have actions.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.imgBtn_edit_add:
                showAddFieldDialog();
                break;
            case R.id.contact_edit_thumb:
                showPortraitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The order matters. ADJUST_RESIZE lets resizeLayout see keyboard size changes. resources must
     * be set before loadTypeLists and initAdapters read it. bindViews must come before
     * setListeners and addFieldViews. setHasOptionsMenu enables onPrepareOptionsMenu for this
     * fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        window = getActivity().getWindow();
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(R.layout.contact_edit, null);
        resources = getResources();
        loadTypeLists();
        setupActionBar();
        bindViews(view);
        initAdapters();
        setListeners();
        addFieldViews();

        titleHelper = new ActionBarHelper();
        titleHelper.showTitleRes(getActivity(), R.string.edit);

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * The window belongs to the host activity, so its input mode is reset here when the view goes.
     * The title shown by titleHelper is removed as well.
     */
    @Override
    public void onDestroyView() {
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);

        titleHelper.removeTitle();
        super.onDestroyView();
    }

    /**
     * The save item hides the keyboard, then saves. The superclass result is returned for every
     * item, including the save item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        L.v("ContactEditActivity",
                "onOptionsItemSelected: " + item.getItemId());

        switch (item.getItemId()) {
            case R.id.menu_edit:
                Common.hideInputSoftWindow(getActivity().getCurrentFocus());
                saveContact();
                break;

            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the soft keyboard for the focused view before the fragment pauses.
     */
    @Override
    public void onPause() {
        Common.hideInputSoftWindow(getActivity().getCurrentFocus());
        super.onPause();
    }

    /**
     * Clears the menu before inflating contact_edit, so while this fragment is shown its items
     * replace any that the host added.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getSherlockActivity().getSupportMenuInflater().inflate(R.menu.contact_edit, menu);
        super.onPrepareOptionsMenu(menu);
    }
}
