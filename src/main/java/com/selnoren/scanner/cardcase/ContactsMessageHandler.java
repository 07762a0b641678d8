/*
 * Receives results from the background sort, filter and search threads on the thread whose Looper
 * it was created with, copies them into the adapter's section lists and then refreshes the list.
 * Every message decrements the adapter's loadingCount, and a result is applied only when that
 * count reaches zero. The message codes are 1 for an empty result, 2 for the full sort output, 3
 * for filter output and 4 for similarity-search output. After applying the data it runs pending
 * updates, notifies the adapter and, in checkbox mode, asks the fragment to refresh the selection
 * position.
 */
package com.selnoren.scanner.cardcase;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;

class ContactsMessageHandler extends Handler {

    ContactsMessageHandler(ContactsAdapter parent) {
        super();
        this.owner = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        L.d("ContactsAdapter", "hnadleMessage:");
        switch (msg.what) {
            case 1: { // nothing to display
                // An empty result only settles the outstanding count and leaves the displayed
                // sections as they were.
                --owner.loadingCount;
                break;
            }

            case 2: { // sorted sections, optionally followed by null and the filtered sections
                --owner.loadingCount;
                // The count is decremented before this check so it still reaches zero. While other
                // replies are pending (the count is above zero), or when the payload is not a
                // list, this reply is dropped.
                if (owner.loadingCount > 0 || !(msg.obj instanceof ArrayList<?>)) {
                    return;
                }
                @SuppressWarnings("unchecked")
                ArrayList<Pair<String, ArrayList<ContactSummary>>> all =
                        (ArrayList<Pair<String, ArrayList<ContactSummary>>>) msg.obj;
                // SortThread places a null marker between the full sections and the filtered ones,
                // and indexOf returns -1 when there is no marker. For example, [A, B, null, F]
                // gives split 2, so allSections gets A, B and displayedSections gets F.
                int split = all.indexOf(null);
                owner.allSections.clear();
                owner.displayedSections.clear();
                if (split > 0) {
                    owner.allSections.addAll(all.subList(0, split));
                    // If the marker is the last element, displayedSections stays empty.
                    if (split < all.size() - 1) {
                        owner.displayedSections.addAll(all.subList(split + 1, all.size()));
                    }
                } else {
                    owner.allSections.addAll(all);
                    owner.displayedSections.addAll(owner.copySections(all));
                }
                // Pending updates run on the newly filled lists before the adapter is notified, so
                // the list draws them already applied.
                owner.applyPendingUpdates();
                owner.notifyDataSetChanged();

                if (owner.showCheckbox) {
                    owner.fragment.updateSelectionPosition();
                }
                break;
            }

            case 3: { // filtered sections
                --owner.loadingCount;
                if (owner.loadingCount > 0 || !(msg.obj instanceof ArrayList<?>)) {
                    return;
                }
                @SuppressWarnings("unchecked")
                ArrayList<Pair<String, ArrayList<ContactSummary>>> result =
                        (ArrayList<Pair<String, ArrayList<ContactSummary>>>) msg.obj;
                owner.displayedSections.clear();
                owner.displayedSections.addAll(result);
                owner.applyPendingUpdates();
                owner.notifyDataSetChanged();

                if (owner.showCheckbox) {
                    owner.fragment.updateSelectionPosition();
                }
                break;
            }

            case 4: { // search result, a single match opens its detail page
                --owner.loadingCount;
                if (owner.loadingCount > 0 || !(msg.obj instanceof ArrayList<?>)) {
                    return;
                }
                @SuppressWarnings("unchecked")
                ArrayList<Pair<String, ArrayList<ContactSummary>>> result =
                        (ArrayList<Pair<String, ArrayList<ContactSummary>>>) msg.obj;
                owner.displayedSections.clear();
                owner.displayedSections.addAll(result);
                owner.applyPendingUpdates();
                owner.notifyDataSetChanged();
                // Exactly one section holding exactly one contact opens that contact's detail
                // page, passing its syncId as contact_scid.
                if (owner.displayedSections.size() == 1
                        && owner.displayedSections.get(0).second.size() == 1) {
                    Intent intent = new Intent(owner.fragment.getActivity(),
                            ContactDetailActivity.class);
                    intent.putExtra("contact_scid",
                            owner.displayedSections.get(0).second.get(0).syncId);
                    owner.fragment.getActivity().startActivity(intent);
                }

                if (owner.showCheckbox) {
                    owner.fragment.updateSelectionPosition();
                }
                break;
            }

            // Any other code is only logged, and the outstanding count is not touched.
            default: {
                L.e("ContactsAdapter", "WTF!!!");
            }
        }
        L.d("ContactsAdapter", "handle END");
    }

    final ContactsAdapter owner;
}
