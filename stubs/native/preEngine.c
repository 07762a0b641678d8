/*
 * A stand-in for libpreEngine, the maker's preview analyser behind engine/PreviewEngine (absent).
 * Corner finding stays plain: each frame reports its own corners (left-up, right-up, right-down,
 * left-down), in the 320-wide space engine/EngineLayout scales from, followed by DARK when the
 * frame's mean luma is low; the format is the one util/JsonTool.parsePreResult reads.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_selnoren_scanner_engine_PreviewEngine_analysePreviewImg(JNIEnv *env, jobject self,
		jbyteArray yuv, jint w, jint h) {
	char json[192];
	if (!yuv || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, yuv) < w * h)
		return NULL;
	/* The Y plane leads an NV21 frame. */
	jbyte *data = (*env)->GetByteArrayElements(env, yuv, NULL);
	long long sum = 0;
	for (int i = 0; i < w * h; i++)
		sum += (unsigned char) data[i];
	(*env)->ReleaseByteArrayElements(env, yuv, data, JNI_ABORT);
	int height = (int) lroundf(h / (w / 320.0f));
	snprintf(json, sizeof json, "{\"img_coords\":[{\"x\":0,\"y\":0},{\"x\":320,\"y\":0},{\"x\":320,\"y\":%d},{\"x\":0,\"y\":%d}]}%s",
			height, height, sum / ((long long) w * h) < 40 ? "DARK" : "");
	return (*env)->NewStringUTF(env, json);
}

JNIEXPORT void JNICALL Java_com_selnoren_scanner_engine_PreviewEngine_release(JNIEnv *env, jobject self) {
}
