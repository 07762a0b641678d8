package com.selnoren.scanner;

import android.os.Environment;

import com.selnoren.scanner.db.ContactDbHelper;
import com.selnoren.scanner.db.ContactProvider;
import com.selnoren.scanner.db.accessor.AccountStore;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.P;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's store singletons (and util.P) outlive the App of an earlier test in the same JVM: each
 * test's @Before points them at this test's App, so every test starts with an empty card store.
 */
public final class TestStore {
	public static void reset() {
		for (Class<?> c : new Class<?>[] { ContactDbHelper.class, ContactDataManager.class, AccountStore.class,
				ReflectionHelpers.loadClass(TestStore.class.getClassLoader(), "com.selnoren.scanner.db.accessor.SearchIndexStore") }) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		ReflectionHelpers.setStaticField(ContactProvider.class, "dbHelper", ContactDbHelper.getInstance(App.getInstance()));
		ReflectionHelpers.setStaticField(P.class, "mPreferences", App.getInstance().getSharedPreferences("selnoren_setting", 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
