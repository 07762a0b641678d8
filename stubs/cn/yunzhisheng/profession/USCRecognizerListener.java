// A stand-in for the Unisound USC SDK's recogniser listener (the SDK is not served by any registry).
package cn.yunzhisheng.profession;

import java.util.ArrayList;

import cn.yunzhisheng.common.USCError;

public interface USCRecognizerListener {
	void onRecognizerStart();

	void onUpdateVolumn(double volume);

	void onVADTimeout();

	void onRecordingStop(ArrayList<Short> recordedData);

	void onResult(String result, boolean isLast);

	void onEnd(USCError error);

	void onUploadUserData(USCError error);
}
