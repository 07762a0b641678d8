/*
 * Supplies AppItemView cells for a list of JsonRecord items, choosing each cell's icon and label.
 * The icon comes from a cached file on external storage when present; otherwise, with a network, a
 * DownloadManager is asked once per icon URL to fetch it and reports back through IconHandler,
 * which refreshes the list. The label shows a scanned marker, the category, or the imageUrl, and
 * in cached mode is overwritten by the installed app's own label and icon. Two tables guard
 * downloads: a static one of URLs already requested and a per-adapter one of URLs reported loaded.
 */
package com.selnoren.scanner.floating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnoren.scanner.monitor.ScanController;
import com.selnoren.scanner.download2.ChunkDownloader;
import com.selnoren.scanner.download2.DownloadManager;
import com.selnoren.scanner.download2.ScanStore;
import com.selnoren.scanner.monitor.model.JsonRecord;
import com.selnoren.scanner.monitor.util.AppUtil;
import com.selnoren.scanner.monitor.util.BitmapUtil;
import com.selnoren.scanner.monitor.util.Constants;
import com.selnoren.scanner.monitor.util.Display2;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class AppListAdapter extends BaseAdapter 
{
	/**
	 * Holds JsonRecord objects; getView casts each item without checking.
	 */
	private List items;
	/**
	 * Static, so a URL requested by any adapter is not requested again by a later one while the
	 * process lives.
	 */
	public static Hashtable requestedIcons = new Hashtable();
	/**
	 * Filled by IconHandler with URLs whose download has been reported.
	 */
	public  Hashtable loadedIcons = new Hashtable();
	private Context context;
	/**
	 * Holds the cell handled by the latest getView call.
	 */
	private AppItemView viewHolder;
	
    /**
     * Created with the adapter, so it handles messages on the thread that constructed the adapter.
     */
    Handler iconHandler = new IconHandler(AppListAdapter.this);

	public AppListAdapter(Context context, List items){
	        this.context = context;
	        this.items = items;
	        // Apps are reloaded only when no downloads are queued.
	        if(DownloadManager.pendingDownloads.size() == 0)
	        	AppUtil.loadApps(context, true);
	}
	
    @Override
    public int getCount() {
		return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    
    @SuppressWarnings({ "deprecation", "static-access" })
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JsonRecord record = (JsonRecord)items.get(position);
		// A new cell stores itself as its tag, so a recycled convertView is unwrapped by reading
		// the tag back.
		if (convertView == null) {
			viewHolder = new AppItemView(AppListAdapter.this ,context);
			viewHolder.setTag(viewHolder);
		} else {
			viewHolder = (AppItemView) convertView.getTag();
		} 
		// Registers this cell's label under the record's subtitle, replacing any earlier label for
		// that subtitle.
		ChunkDownloader.chunkIndexes.put(record.subtitle, viewHolder.label);
		
		String strCacheDir = null;
		
		// Default system app icon, kept when storage is unmounted, the file is missing or no
		// download is started.
		Drawable icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
		if("mounted".equals(android.os.Environment.getExternalStorageState())){
		 	// Each record's icon lives in its own folder named by record.priority; the same
		 	// priority is passed to loadImage.
		 	strCacheDir = Environment.getExternalStorageDirectory() + "/" + Constants.ICON_DIR + record.priority + "/" + Constants.ICON + Constants.ICON_EXT;
		 	File fileCache = new File(strCacheDir);
		 	if(fileCache.exists())
		 		icon = BitmapUtil.loadDrawable(context, strCacheDir);
		 	else{
		 		if(AppUtil.getNetworkInfo(context) != null){
			 		String iconUrl = record.publisher;
			 		// publisher holds the icon URL; a URL already in requestedIcons is skipped
			 		// even if its download never completed.
			 		if(iconUrl != null && !requestedIcons.containsKey(record.publisher)){
			 			requestedIcons.put(record.publisher, 1);
			 			if(!loadedIcons.containsKey(iconUrl)){
			 				DownloadManager downloadManager = new DownloadManager();
			 				downloadManager.loadImage(record.publisher, record.priority, iconHandler);
			 			}
			 		}
		 		}
		 	}
	    }
		
		viewHolder.icon.setImageDrawable(icon);
		
		// Label priority: scanned marker first, then a non-empty category, otherwise imageUrl.
		if(ScanStore.containsKey(record.subtitle))
			viewHolder.label.setText(Constants.SCANNED);
		else if(record.category != null  && !(record.category.equals("")))
			viewHolder.label.setText(record.category);
		else
			viewHolder.label.setText(record.imageUrl);
		
		try{
		// In cached mode record.url is used as a package name; the app label replaces the text
		// above and its icon, scaled to 50x50, replaces the image. Any failure, such as an unknown
		// package, is swallowed and leaves the earlier label and icon in place.
		if(ScanController.cachedMode == true){
			PackageManager manager = this.context.getPackageManager();
			ApplicationInfo ai = manager.getApplicationInfo(record.url, PackageManager.GET_META_DATA);
            String strTitle = manager.getApplicationLabel(ai).toString();

			Drawable drawIcon = manager.getApplicationIcon(record.url);
			Bitmap bmpIcon = Display2.scaleBitmap(((BitmapDrawable)drawIcon).getBitmap(),this.context, 50, 50);

            viewHolder.label.setText(strTitle);
  			viewHolder.icon.setImageBitmap(bmpIcon);
		}
		}
		catch(Exception ex){
			
		}
		
        return viewHolder;
     }
 }
