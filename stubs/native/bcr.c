/*
 * A stand-in for libbcr, the maker's card recogniser behind engine/RecogEngine (absent).
 * Recognition hands on to Tesseract (Debian's libtesseract, languages eng+chi_sim); each line it
 * reads becomes one FIELD/VALUE pair by plain patterns (e-mail, web, phone kinds, postcode; the
 * first line matching none of them is the name, any later one a note), with the line's grey image
 * as its reference.
 * Corner finding and enhancement stay plain: the picture's own corners, the picture itself.
 * Formats are the ones util/JsonTool and util/Ref_Img_Data read.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <omp.h>
#include <pthread.h>
#include <stdbool.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <leptonica/allheaders.h>
#include <tesseract/capi.h>

#define MAX_LINES 64
#define MAX_TEXT 512

typedef struct {
	char field[16];
	char value[MAX_TEXT];
	int w, h;
	unsigned char *grey;
} Line;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static TessBaseAPI *api;
static volatile int progress;
static Line lines[MAX_LINES];
static int lineCount;
static int hasName;

static void clear_lines(void) {
	for (int i = 0; i < lineCount; i++)
		free(lines[i].grey);
	lineCount = 0;
}

static int count_digits(const char *s) {
	int n = 0;
	for (; *s; s++)
		if (*s >= '0' && *s <= '9')
			n++;
	return n;
}

static int contains(const char *s, const char *word) {
	return strcasestr(s, word) != NULL;
}

/* The whitespace-separated token holding pos, copied into out. */
static void token_at(const char *s, const char *pos, char *out) {
	const char *b = pos, *e = pos;
	while (b > s && b[-1] != ' ' && b[-1] != '\t' && b[-1] != ':' && b[-1] != ',')
		b--;
	while (*e && *e != ' ' && *e != '\t' && *e != ',' && *e != ';')
		e++;
	snprintf(out, MAX_TEXT, "%.*s", (int) (e - b), b);
}

/* Phone digits from the first digit, '+' or '(' on, keeping digits, + ( ) - and spaces. */
static void phone_value(const char *s, char *out) {
	int n = 0;
	while (*s && !((*s >= '0' && *s <= '9') || *s == '+' || *s == '('))
		s++;
	for (; *s && n < MAX_TEXT - 1; s++)
		if ((*s >= '0' && *s <= '9') || *s == '+' || *s == '(' || *s == ')' || *s == '-' || *s == ' ')
			out[n++] = *s;
	while (n > 0 && out[n - 1] == ' ')
		n--;
	out[n] = 0;
}

static void classify(Line *l, const char *text, int hasName) {
	const char *at = strchr(text, '@');
	int digits = count_digits(text);
	const char *web = strcasestr(text, "www.");
	if (!web)
		web = strcasestr(text, "http");
	if (at && strchr(at, '.')) {
		strcpy(l->field, "email");
		token_at(text, at, l->value);
	} else if (web) {
		strcpy(l->field, "web");
		token_at(text, web, l->value);
	} else if (digits == 6 && (contains(text, "邮编") || contains(text, "post") || contains(text, "zip")
			|| strspn(text, "0123456789 ") == strlen(text))) {
		const char *d = text + strcspn(text, "0123456789");
		strcpy(l->field, "postcode");
		snprintf(l->value, MAX_TEXT, "%.6s", d);
	} else if (digits >= 7) {
		if (contains(text, "fax") || contains(text, "传真"))
			strcpy(l->field, "fax");
		else if (contains(text, "mob") || contains(text, "cell") || contains(text, "手机"))
			strcpy(l->field, "mobile");
		else if (contains(text, "home") || contains(text, "住宅"))
			strcpy(l->field, "hometel");
		else if (contains(text, "tel") || contains(text, "phone") || contains(text, "电话"))
			strcpy(l->field, "worktel");
		else if (digits == 11 && text[strcspn(text, "0123456789")] == '1')
			strcpy(l->field, "mobile");
		else
			strcpy(l->field, "worktel");
		phone_value(text, l->value);
	} else {
		strcpy(l->field, hasName ? "note" : "name");
		snprintf(l->value, MAX_TEXT, "%s", text);
	}
}

/* Text as JsonTool reads it: no quotes, backslashes, control bytes or 4-byte UTF-8 sequences. */
static void clean(const char *in, char *out) {
	int n = 0;
	const unsigned char *s = (const unsigned char *) in;
	while (*s == ' ' || *s == '\t')
		s++;
	for (; *s && n < MAX_TEXT - 1; s++) {
		if (*s >= 0xF0) {
			while (s[1] >= 0x80 && s[1] < 0xC0)
				s++;
			continue;
		}
		if (*s < 0x20 || *s == '"' || *s == '\\')
			continue;
		out[n++] = *s;
	}
	while (n > 0 && out[n - 1] == ' ')
		n--;
	out[n] = 0;
}

static bool on_progress(ETEXT_DESC *m, int left, int right, int top, int bottom) {
	progress = TessMonitorGetProgress(m);
	return false;
}

static int recognize(PIX *pix) {
	int code = -1;
	pthread_mutex_lock(&lock);
	clear_lines();
	hasName = 0;
	progress = 0;
	if (api && pix) {
		PIX *grey = pixConvertTo8(pix, 0);
		TessBaseAPISetImage2(api, grey);
		/* No OpenMP teams: they spin for long on a busy machine. */
		omp_set_max_active_levels(0);
		ETEXT_DESC *monitor = TessMonitorCreate();
		TessMonitorSetProgressFunc(monitor, on_progress);
		code = -2;
		if (TessBaseAPIRecognize(api, monitor) == 0) {
			TessResultIterator *it = TessBaseAPIGetIterator(api);
			TessPageIterator *pit = it ? TessResultIteratorGetPageIterator(it) : NULL;
			if (pit) {
				do {
					char *raw = TessResultIteratorGetUTF8Text(it, RIL_TEXTLINE);
					char text[MAX_TEXT];
					int left, top, right, bottom;
					if (!raw)
						continue;
					clean(raw, text);
					TessDeleteText(raw);
					if (!text[0] || lineCount >= MAX_LINES
							|| !TessPageIteratorBoundingBox(pit, RIL_TEXTLINE, &left, &top, &right, &bottom))
						continue;
					Line *l = &lines[lineCount];
					classify(l, text, hasName);
					if (!l->value[0])
						continue;
					hasName |= !strcmp(l->field, "name");
					left = left < 0 ? 0 : left;
					top = top < 0 ? 0 : top;
					right = right > (int) pixGetWidth(grey) ? (int) pixGetWidth(grey) : right;
					bottom = bottom > (int) pixGetHeight(grey) ? (int) pixGetHeight(grey) : bottom;
					/* The line's grey pixels, turned by 180 degrees as CardAuditActivity turns them back. */
					l->w = right - left;
					l->h = bottom - top;
					l->grey = malloc((size_t) l->w * l->h);
					l_uint32 *data = pixGetData(grey);
					int wpl = pixGetWpl(grey);
					for (int y = 0; y < l->h; y++)
						for (int x = 0; x < l->w; x++)
							l->grey[(size_t) (l->h - 1 - y) * l->w + (l->w - 1 - x)] =
									GET_DATA_BYTE(data + (top + y) * wpl, left + x);
					lineCount++;
				} while (TessPageIteratorNext(pit, RIL_TEXTLINE));
			}
			if (it)
				TessResultIteratorDelete(it);
			if (lineCount > 0)
				code = lineCount;
		}
		TessMonitorDelete(monitor);
		TessBaseAPIClear(api);
		pixDestroy(&grey);
	}
	progress = 100;
	pthread_mutex_unlock(&lock);
	return code;
}

JNIEXPORT jboolean JNICALL Java_com_selnoren_scanner_engine_RecogEngine_init(JNIEnv *env, jobject self,
		jint recW, jint recH, jint gapV, jint gapH, jstring appPath) {
	jboolean ok = JNI_FALSE;
	const char *path = appPath ? (*env)->GetStringUTFChars(env, appPath, NULL) : NULL;
	pthread_mutex_lock(&lock);
	/* The app's data file must be in place, as for the maker's engine; the OCR data is Tesseract's. */
	if (path && access(path, R_OK) == 0) {
		if (!api) {
			api = TessBaseAPICreate();
			if (TessBaseAPIInit3(api, NULL, "eng+chi_sim") != 0) {
				TessBaseAPIDelete(api);
				api = NULL;
			}
		}
		ok = api != NULL;
	}
	pthread_mutex_unlock(&lock);
	if (path)
		(*env)->ReleaseStringUTFChars(env, appPath, path);
	return ok;
}

JNIEXPORT jint JNICALL Java_com_selnoren_scanner_engine_RecogEngine_recognizeByPath(JNIEnv *env, jobject self, jstring path) {
	if (!path)
		return -1;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	PIX *pix = pixRead(p);
	(*env)->ReleaseStringUTFChars(env, path, p);
	int code = recognize(pix);
	pixDestroy(&pix);
	return code;
}

JNIEXPORT jint JNICALL Java_com_selnoren_scanner_engine_RecogEngine_recognizeByJpg(JNIEnv *env, jobject self, jbyteArray jpg) {
	PIX *pix = NULL;
	jsize len = jpg ? (*env)->GetArrayLength(env, jpg) : 0;
	if (len > 0) {
		jbyte *bytes = (*env)->GetByteArrayElements(env, jpg, NULL);
		pix = pixReadMem((const l_uint8 *) bytes, len);
		(*env)->ReleaseByteArrayElements(env, jpg, bytes, JNI_ABORT);
	}
	int code = recognize(pix);
	pixDestroy(&pix);
	return code;
}

JNIEXPORT jint JNICALL Java_com_selnoren_scanner_engine_RecogEngine_getProgress(JNIEnv *env, jobject self) {
	return progress;
}

JNIEXPORT jstring JNICALL Java_com_selnoren_scanner_engine_RecogEngine_getResult(JNIEnv *env, jobject self) {
	size_t size = 32 + (size_t) lineCount * (MAX_TEXT + 40);
	char *json = malloc(size);
	size_t n = snprintf(json, size, "{\"RESULT\":[");
	pthread_mutex_lock(&lock);
	for (int i = 0; i < lineCount; i++)
		n += snprintf(json + n, size - n, "%s{\"FIELD\":\"%s\",\"VALUE\":\"%s\"}", i ? "," : "",
				lines[i].field, lines[i].value);
	pthread_mutex_unlock(&lock);
	snprintf(json + n, size - n, "]}");
	jstring result = (*env)->NewStringUTF(env, json);
	free(json);
	return result;
}

JNIEXPORT jobjectArray JNICALL Java_com_selnoren_scanner_engine_RecogEngine_getRefeRawImg(JNIEnv *env, jobject self) {
	jclass cls = (*env)->FindClass(env, "com/selnoren/scanner/util/Ref_Img_Data");
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(II[B)V");
	pthread_mutex_lock(&lock);
	jobjectArray array = (*env)->NewObjectArray(env, lineCount, cls, NULL);
	for (int i = 0; i < lineCount; i++) {
		jsize len = lines[i].w * lines[i].h;
		jbyteArray data = (*env)->NewByteArray(env, len);
		(*env)->SetByteArrayRegion(env, data, 0, len, (const jbyte *) lines[i].grey);
		jobject img = (*env)->NewObject(env, cls, ctor, lines[i].w, lines[i].h, data);
		(*env)->SetObjectArrayElement(env, array, i, img);
		(*env)->DeleteLocalRef(env, img);
		(*env)->DeleteLocalRef(env, data);
	}
	pthread_mutex_unlock(&lock);
	return array;
}

/* The picture's own corners (left-up, right-up, right-down, left-down) in bitmap pixels. */
JNIEXPORT jstring JNICALL Java_com_selnoren_scanner_engine_RecogEngine_getCorners(JNIEnv *env, jobject self,
		jbyteArray rgb, jint w, jint h) {
	char json[160];
	if (!rgb || w <= 0 || h <= 0)
		return NULL;
	snprintf(json, sizeof json, "{\"img_coords\":[{\"x\":0,\"y\":0},{\"x\":%d,\"y\":0},{\"x\":%d,\"y\":%d},{\"x\":0,\"y\":%d}]}",
			w, w, h, h);
	return (*env)->NewStringUTF(env, json);
}

/* The quadrilateral at corners, resampled in place into a w x 0.6w RGB card: the picture itself. */
JNIEXPORT void JNICALL Java_com_selnoren_scanner_engine_RecogEngine_getEhanceImg(JNIEnv *env, jobject self,
		jbyteArray rgb, jint w, jint h, jfloatArray corners) {
	if (!rgb || !corners || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, corners) < 8)
		return;
	jsize len = (*env)->GetArrayLength(env, rgb);
	int outH = (int) (0.6f * w);
	if ((jsize) w * h * 3 > len)
		h = len / (w * 3);
	if (outH > len / (w * 3))
		outH = len / (w * 3);
	float c[8];
	(*env)->GetFloatArrayRegion(env, corners, 0, 8, c);
	jbyte *data = (*env)->GetByteArrayElements(env, rgb, NULL);
	unsigned char *src = malloc((size_t) w * h * 3);
	memcpy(src, data, (size_t) w * h * 3);
	for (int y = 0; y < outH; y++) {
		float v = (y + 0.5f) / outH;
		for (int x = 0; x < w; x++) {
			float u = (x + 0.5f) / w;
			float tx = c[0] + u * (c[2] - c[0]), ty = c[1] + u * (c[3] - c[1]);
			float bx = c[6] + u * (c[4] - c[6]), by = c[7] + u * (c[5] - c[7]);
			int sx = (int) (tx + v * (bx - tx)), sy = (int) (ty + v * (by - ty));
			sx = sx < 0 ? 0 : sx >= w ? w - 1 : sx;
			sy = sy < 0 ? 0 : sy >= h ? h - 1 : sy;
			memcpy(data + ((size_t) y * w + x) * 3, src + ((size_t) sy * w + sx) * 3, 3);
		}
	}
	free(src);
	(*env)->ReleaseByteArrayElements(env, rgb, data, 0);
}

JNIEXPORT void JNICALL Java_com_selnoren_scanner_engine_RecogEngine_release(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	clear_lines();
	progress = 0;
	if (api) {
		TessBaseAPIEnd(api);
		TessBaseAPIDelete(api);
		api = NULL;
	}
	pthread_mutex_unlock(&lock);
}
