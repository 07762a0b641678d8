/*
 * Opens the action popup for a tapped contact detail row in ContactDetailActivity. The row's type
 * and text are read from view tags. The type picks the URI, the main button label and the toast
 * extra on the shared activity.popupIntent. For SMS, email and address rows it also sets up the
 * secondary voice button. The popup is shown only when a URI was built, so a type value with no
 * case changes the title and resets the voice button but opens nothing.
 */
package com.selnoren.scanner.cardcase;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.mpdesigner.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ContactMessageItemClickListener implements View.OnClickListener {

    final ContactDetailActivity activity;

    ContactMessageItemClickListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int type = (Integer) v.getTag(R.id.detail_contact_message_item_type);
        String text = (String) v.getTag(R.id.detail_contact_message_content);
        activity.popupTitleText.setText(text);
        // State from the previous click is reset first: the voice button is hidden and
        // secondaryIntent is cleared, so only the address case leaves a secondary intent set.
        activity.popupVoiceButton.setVisibility(View.GONE);
        activity.secondaryIntent = null;
        Uri uri = null;
        switch (type) {
            case 0: // 公司
                // The company name is URI-encoded and appended to a search URL taken from
                // resources.
                uri = Uri.parse(activity.getString(R.string.detail_company_search_url) + Uri.encode(text));
                activity.actionButton.setText(R.string.select_org_search);
                activity.popupIntent.putExtra("toast", R.string.detail_msg_no_exporer);
                activity.popupIntent.setAction(Intent.ACTION_VIEW);
                break;
            case 5: // URL
                if (text.contains(" ")) {
                    text = text.replace(" ", "");
                }
                if (text.length() < 7) {
                    text = "http://" + text;
                } else if (!"http://".equals(text.substring(0, 7)) && !text.startsWith("https://")) {
                    text = "http://" + text;
                }
                uri = Uri.parse(text);
                activity.popupIntent.setAction(Intent.ACTION_VIEW);
                activity.actionButton.setText(R.string.select_website);
                activity.popupIntent.putExtra("toast", R.string.detail_msg_no_exporer);
                break;
            case 1: // SMS
                uri = Uri.parse("smsto:" + text);
                activity.popupIntent.setAction(Intent.ACTION_SENDTO);
                activity.actionButton.setText(R.string.send_sms_normal);
                activity.popupVoiceButton.setText(R.string.send_sms_voice);
                activity.popupVoiceButton.setVisibility(View.VISIBLE);
                // Clears any navigation intent left in the voice button's tag by an earlier
                // address click.
                activity.popupVoiceButton.setTag(null);
                activity.popupIntent.putExtra("toast", R.string.detail_msg_no_sms_software);
                break;
            case 3: // Email
                uri = Uri.parse("mailto:" + text);
                activity.actionButton.setText(R.string.send_email_normal);
                activity.popupVoiceButton.setText(R.string.send_email_voice);
                activity.popupVoiceButton.setVisibility(View.VISIBLE);
                activity.popupVoiceButton.setTag(null);
                activity.popupIntent.setAction(Intent.ACTION_VIEW);
                activity.popupIntent.putExtra("toast", R.string.detail_msg_no_mail_software);
                break;
            case 4: // Address
                try {
                    // The address is URL-encoded as UTF-8 once, and that same encoded text is used
                    // in all three map URIs below.
                    text = URLEncoder.encode(text, "utf-8");
                } catch (UnsupportedEncodingException e) {
                }
                // Three intents come from one address: a geo: query kept as secondaryIntent, a
                // navigation intent stored in the voice button's tag, and a web map search used as
                // the main popup intent.
                Uri googleMapGeo = Uri.parse("geo:0,0" + "?q=" + text);
                activity.secondaryIntent = new Intent();
                activity.secondaryIntent.setData(googleMapGeo);
                activity.secondaryIntent.setAction(Intent.ACTION_VIEW);
                Uri googleMapMrt = Uri.parse("google.navigation:q=" + text);
                activity.popupVoiceButton.setVisibility(View.VISIBLE);
                activity.popupVoiceButton.setText(R.string.navigation);
                activity.popupVoiceButton.setTag(new Intent(Intent.ACTION_VIEW, googleMapMrt));
                uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + text);
                activity.popupIntent.setAction(Intent.ACTION_VIEW);
                activity.popupIntent.putExtra("toast", R.string.detail_msg_no_map_software);
                activity.actionButton.setText(R.string.select_address);
                break;
        }
        // The shared popupIntent gets its data only here, after the switch has set its action and
        // toast extra.
        if (uri != null) {
            activity.popupIntent.setData(uri);
            activity.actionPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

}
