/* Stand-in for the native patch engine behind com.qihoo360.mobilesafe.util.PatchUtil, a prebuilt
 * library that can't be had here. pom.xml builds it with gcc into target/native/libpatchengine.so;
 * the program that uses PatchUtil loads it with System.load first.
 * Its patch format is its own, the plainest byte diff: "BDIF", the new file's size (8 bytes,
 * big-endian), then a byte for each new byte: new[i] = old[i] + patch[12 + i], old bytes past the
 * old file's end counting as 0. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static FILE *open_file(JNIEnv *env, jstring path, const char *mode) {
	if (!path) return NULL;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(p, mode);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return f;
}

/* the file's size, -1 where it can't be read */
static long file_size(JNIEnv *env, jstring path) {
	FILE *f = open_file(env, path, "rb");
	long n = f && fseek(f, 0, SEEK_END) == 0 ? ftell(f) : -1;
	if (f) fclose(f);
	return n;
}

/* the whole file (its size in *len), NULL where it can't be read */
static unsigned char *load(JNIEnv *env, jstring path, long *len) {
	unsigned char *buf = NULL;
	FILE *f = open_file(env, path, "rb");
	*len = f && fseek(f, 0, SEEK_END) == 0 ? ftell(f) : -1;
	if (*len >= 0) {
		buf = malloc(*len + 1);
		rewind(f);
		if (fread(buf, 1, *len, f) != (size_t) *len) { free(buf); buf = NULL; }
	}
	if (f) fclose(f);
	return buf;
}

/* the new size the patch declares, -1 where it is no patch of this format */
static long long declared_size(const unsigned char *p, long len) {
	long long n = 0;
	if (!p || len < 12 || memcmp(p, "BDIF", 4)) return -1;
	for (int i = 4; i < 12; i++) n = n << 8 | p[i];
	return n == len - 12 ? n : -1;
}

/* writes newfile from oldfile and patchfile: 1 on success, -1 on failure (mode 0 only) */
JNIEXPORT jint JNICALL Java_com_qihoo360_mobilesafe_util_PatchUtil_patch(JNIEnv *env, jclass cls,
		jint mode, jstring patchfile, jstring oldfile, jstring newfile) {
	long plen, olen;
	unsigned char *p = load(env, patchfile, &plen), *o = load(env, oldfile, &olen);
	long long n = declared_size(p, plen);
	int ok = 0;
	if (mode == 0 && o && n >= 0) {
		for (long long i = 0; i < n && i < olen; i++) p[12 + i] += o[i];
		FILE *f = open_file(env, newfile, "wb");
		ok = f && fwrite(p + 12, 1, n, f) == (size_t) n;
		if (f && fclose(f)) ok = 0;
	}
	free(p);
	free(o);
	return ok ? 1 : -1;
}

static void put(unsigned char *b, long long v, int bytes) {
	for (int i = bytes - 1; i >= 0; i--, v >>= 8) b[i] = (unsigned char) v;
}

/* the patch's header, 36 bytes big-endian: status (0, or -1 for no patch of this format or no old
 * file), old size, new size (ints), diff length, extra length, patch length (longs) */
JNIEXPORT jbyteArray JNICALL Java_com_qihoo360_mobilesafe_util_PatchUtil_patch1(JNIEnv *env,
		jclass cls, jstring oldfile, jstring newfile, jstring tmpfile, jstring cacheFilePath) {
	long plen, olen = file_size(env, oldfile);
	unsigned char *p = load(env, tmpfile, &plen), h[36];
	long long n = declared_size(p, plen);
	free(p);
	int ok = n >= 0 && olen >= 0;
	long long diff = ok ? (n < olen ? n : olen) : 0;
	put(h, ok ? 0 : -1, 4);
	put(h + 4, olen < 0 ? 0 : olen, 4);
	put(h + 8, ok ? n : 0, 4);
	put(h + 12, diff, 8);
	put(h + 20, ok ? n - diff : 0, 8);
	put(h + 28, plen < 0 ? 0 : plen, 8);
	jbyteArray result = (*env)->NewByteArray(env, 36);
	if (result) (*env)->SetByteArrayRegion(env, result, 0, 36, (const jbyte *) h);
	return result;
}
