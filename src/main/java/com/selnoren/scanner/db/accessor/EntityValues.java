/*
 * Declares the two row-value builders that every data entity supplies.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;

public interface EntityValues
{
    ContentValues toKokContentValues();

    ContentValues toSysContentValues();
}
