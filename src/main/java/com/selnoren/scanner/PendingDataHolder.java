/*
 * Process-wide singleton that parks one byte array and one ContactData, so one caller can set a
 * value and another can read it later. Each slot keeps only the latest value set, and the clear
 * methods reset it to null.
 */
package com.selnoren.scanner;

import com.selnoren.scanner.util.ContactData;

public class PendingDataHolder
{
    private static PendingDataHolder instance = null;
    private byte[] pendingBytes;
    private ContactData pendingContact;

    private PendingDataHolder()
    {
    }

    /**
     * Synchronized so that two threads calling this at once cannot create two instances; the
     * getters and setters are not synchronized.
     */
    public static final synchronized PendingDataHolder getInstance()
    {
        if (instance == null)
            PendingDataHolder.instance = new PendingDataHolder();
        return instance;
    }

    public void setPendingContact(ContactData contactData)
    {
        pendingContact = contactData;
    }

    public void setPendingBytes(byte[] picture)
    {
        pendingBytes = picture;
    }

    public ContactData getPendingContact()
    {
        return pendingContact;
    }

    public byte[] getPendingBytes()
    {
        return pendingBytes;
    }

    /**
     * Clearing drops only this holder's reference, so a caller that already got the array keeps
     * it.
     */
    public void clearPendingBytes()
    {
        if (pendingBytes != null)
            pendingBytes = null;
    }

    public void clearPendingContact()
    {
        if (pendingContact != null)
            pendingContact = null;
    }
}
