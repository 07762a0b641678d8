/*
 * Holds one system contact row for the import screen: its raw contact id and name, its photo bytes
 * once loaded, and the user's check mark.
 */
package com.selnoren.scanner.importContact;

/**
 * A class use for load contact from system address book.
 */
public class ContactItem {

    private String contactId;

    private String displayName;

    /**
     * Null until a photo is found for this id, and the list adapter then shows a default portrait.
     */
    private byte[] photo;

    private boolean checked;

    /**
     * Marks a placeholder item that signals the end of a loading stage rather than a real contact.
     */
    private boolean sentinel;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getContactId() {
        return contactId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSentinel(boolean sentinel) {
        this.sentinel = sentinel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public boolean isSentinel() {
        return sentinel;
    }
}
