// A stand-in for the Umeng update SDK's UmengDownloadListener.
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadEnd(int result);
}
