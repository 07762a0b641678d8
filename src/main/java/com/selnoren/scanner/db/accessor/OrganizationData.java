/*
 * A contact's organization details: company, title, type, label, job description and several
 * further columns. Three constructors fill different subsets, and the setters change the company,
 * job description, label and title. Both value builders write all nine fields. Fields that were
 * never set are written as null. DataEntity wraps the resulting values in insert, update or delete
 * operations.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;

import java.io.Serializable;

public class OrganizationData extends DataEntity<OrganizationData> implements Serializable
{
    /**
     * Written into mimetype_id to mark organization rows in the app store.
     */
    public static final int MIMETYPE_ID = 4;
    public static final String COL_COMPANY = Organization.COMPANY;
    public static final String COL_TYPE = Organization.TYPE;
    public static final String COL_LABEL = Organization.LABEL;
    public static final String COL_TITLE = Organization.TITLE;
    public static final String COL_DEPARTMENT = Organization.DEPARTMENT;
    public static final String COL_JOB_DESCRIPTION = Organization.JOB_DESCRIPTION;
    public static final String COL_OFFICE_LOCATION = Organization.OFFICE_LOCATION;
    public static final String COL_SYMBOL = Organization.SYMBOL;
    public static final String COL_PHONETIC_NAME = Organization.PHONETIC_NAME;

    private static final long serialVersionUID = 1L;

    private String mCompany;
    private int mType;
    private String mLabel;
    private String mTitle;
    private String mDepartment;
    private String mJobDescription;
    private String mOfficeLocation;
    private String mSymbol;
    private String mPhoneticName;

    /**
     * Leaves the job description and the other extra fields null.
     */
    public OrganizationData(String company, String title, int type, String label)
    {
        this.mCompany = company;
        this.mTitle = title;
        this.mType = type;
        this.mLabel = label;
    }

    /**
     * Sets the same four fields as the shorter constructor, plus the job description.
     */
    public OrganizationData(String company, String title, int type, String label, String jobbDesc)
    {
        this.mCompany = company;
        this.mTitle = title;
        this.mType = type;
        this.mLabel = label;
        this.mJobDescription = jobbDesc;
    }

    /**
     * Type 0 is the ContactsContract custom type, so the label supplies the displayed text.
     */
    public OrganizationData(String company, String title, String label, String jobDesc)
    {
        this(company, title, 0, label, jobDesc);
    }

    public String getCompany()
    {
        return mCompany;
    }

    public String getJobDescription()
    {
        return mJobDescription;
    }

    public String getLabel()
    {
        return mLabel;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public int getType()
    {
        return mType;
    }

    public void setCompany(String company)
    {
        this.mCompany = company;
    }

    public void setJobDescription(String desc)
    {
        this.mJobDescription = desc;
    }

    public void setLabel(String label)
    {
        this.mLabel = label;
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        // Writes all nine fields, so any field never set goes in as null and overwrites that
        // column on update.
        values.put("mimetype_id", MIMETYPE_ID);
        values.put(COL_COMPANY, mCompany);
        values.put(COL_DEPARTMENT, mDepartment);
        values.put(COL_JOB_DESCRIPTION, mJobDescription);
        values.put(COL_OFFICE_LOCATION, mOfficeLocation);
        values.put(COL_TITLE, mTitle);
        values.put(COL_TYPE, mType);
        values.put(COL_LABEL, mLabel);
        values.put(COL_PHONETIC_NAME, mPhoneticName);
        values.put(COL_SYMBOL, mSymbol);

        return values;
    }

    @Override
    public ContentValues toSysContentValues()
    {
        ContentValues values = new ContentValues();

        // The system row uses the same slots as the COL_ constants.
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);

        // Slots in ContactsContract's Organization layout: DATA1 company, DATA2 type, DATA3 label,
        // DATA4 title, DATA5 department, DATA6 job description, DATA7 symbol, DATA8 phonetic name,
        // DATA9 office location.
        values.put(ContactsContract.Data.DATA1, mCompany);
        values.put(ContactsContract.Data.DATA5, mDepartment);
        values.put(ContactsContract.Data.DATA6, mJobDescription);
        values.put(ContactsContract.Data.DATA9, mOfficeLocation);
        values.put(ContactsContract.Data.DATA4, mTitle);
        values.put(ContactsContract.Data.DATA2, mType);
        values.put(ContactsContract.Data.DATA3, mLabel);
        values.put(ContactsContract.Data.DATA8, mPhoneticName);
        values.put(ContactsContract.Data.DATA7, mSymbol);

        return values;
    }
}
