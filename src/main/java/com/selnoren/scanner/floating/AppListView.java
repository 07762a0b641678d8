/*
 * A ListView subclass with no extra behaviour, used as AppListPanel's app list.
 */
package com.selnoren.scanner.floating;

import android.content.Context;
import android.widget.ListView;

public class AppListView extends ListView{

	public AppListView(Context context){
		super(context);
	}
}
