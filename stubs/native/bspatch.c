/*
 * Stand-in for the app's native bsdiff library (libbsdiff), which is not served: the JNI method
 * com.jm.android.bsdiff.JMBSPatch.patch(old, patch, new) applies a BSDIFF40 patch with Debian's
 * libbz2. Built by the Maven build into target/native/libbsdiff.so.
 *
 * Patch layout: 8 bytes "BSDIFF40", then three little-endian sign-magnitude 64-bit numbers (the
 * bzip2 lengths of the control and diff blocks, and the new file's size), then the three bzip2
 * blocks: control triples (add length, copy length, seek in old), bytes added to old, new bytes.
 */
#include <bzlib.h>
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *buf) {
    long long y = buf[7] & 0x7F;
    for (int i = 6; i >= 0; i--) {
        y = y * 256 + buf[i];
    }
    return (buf[7] & 0x80) ? -y : y;
}

static unsigned char *read_file(const char *path, long long *size) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return NULL;
    fseek(f, 0, SEEK_END);
    *size = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *data = malloc(*size + 1);
    if (data != NULL && fread(data, 1, *size, f) != (size_t) *size) {
        free(data);
        data = NULL;
    }
    fclose(f);
    return data;
}

/* Opens a bzip2 stream over the patch file at the given offset. */
static BZFILE *open_block(const char *path, long offset, FILE **file) {
    int err;
    *file = fopen(path, "rb");
    if (*file == NULL || fseek(*file, offset, SEEK_SET) != 0) return NULL;
    return BZ2_bzReadOpen(&err, *file, 0, 0, NULL, 0);
}

static int read_block(BZFILE *bz, unsigned char *buf, long long len) {
    int err;
    return BZ2_bzRead(&err, bz, buf, (int) len) == len && (err == BZ_OK || err == BZ_STREAM_END);
}

static int bspatch(const char *old_path, const char *patch_path, const char *new_path) {
    unsigned char header[32], buf[8];
    long long oldsize, patchsize;
    FILE *f = fopen(patch_path, "rb");
    if (f == NULL) return 1;
    int ok = fread(header, 1, 32, f) == 32;
    fclose(f);
    if (!ok || memcmp(header, "BSDIFF40", 8) != 0) return 2;
    long long ctrllen = offtin(header + 8), difflen = offtin(header + 16), newsize = offtin(header + 24);
    if (ctrllen < 0 || difflen < 0 || newsize < 0) return 2;

    unsigned char *old = read_file(old_path, &oldsize);
    if (old == NULL) return 3;
    unsigned char *new_data = malloc(newsize + 1);
    FILE *cf, *df, *ef;
    BZFILE *cpf = open_block(patch_path, 32, &cf);
    BZFILE *dpf = open_block(patch_path, 32 + ctrllen, &df);
    BZFILE *epf = open_block(patch_path, 32 + ctrllen + difflen, &ef);
    int result = (new_data == NULL || cpf == NULL || dpf == NULL || epf == NULL) ? 4 : 0;

    long long oldpos = 0, newpos = 0, ctrl[3];
    while (result == 0 && newpos < newsize) {
        for (int i = 0; i < 3; i++) {
            if (!read_block(cpf, buf, 8)) { result = 5; break; }
            ctrl[i] = offtin(buf);
        }
        if (result != 0) break;
        if (ctrl[0] < 0 || ctrl[1] < 0 || newpos + ctrl[0] > newsize) { result = 5; break; }
        if (!read_block(dpf, new_data + newpos, ctrl[0])) { result = 5; break; }
        for (long long i = 0; i < ctrl[0]; i++) {
            if (oldpos + i >= 0 && oldpos + i < oldsize) new_data[newpos + i] += old[oldpos + i];
        }
        newpos += ctrl[0];
        oldpos += ctrl[0];
        if (newpos + ctrl[1] > newsize) { result = 5; break; }
        if (!read_block(epf, new_data + newpos, ctrl[1])) { result = 5; break; }
        newpos += ctrl[1];
        oldpos += ctrl[2];
    }

    int err;
    if (cpf) BZ2_bzReadClose(&err, cpf);
    if (dpf) BZ2_bzReadClose(&err, dpf);
    if (epf) BZ2_bzReadClose(&err, epf);
    if (cf) fclose(cf);
    if (df) fclose(df);
    if (ef) fclose(ef);
    if (result == 0) {
        FILE *out = fopen(new_path, "wb");
        if (out == NULL || fwrite(new_data, 1, newsize, out) != (size_t) newsize) result = 6;
        if (out) fclose(out);
    }
    free(old);
    free(new_data);
    return result;
}

JNIEXPORT jint JNICALL Java_com_jm_android_bsdiff_JMBSPatch_patch(JNIEnv *env, jclass cls,
        jstring old_path, jstring patch_path, jstring new_path) {
    const char *o = (*env)->GetStringUTFChars(env, old_path, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patch_path, NULL);
    const char *n = (*env)->GetStringUTFChars(env, new_path, NULL);
    int result = bspatch(o, p, n);
    (*env)->ReleaseStringUTFChars(env, old_path, o);
    (*env)->ReleaseStringUTFChars(env, patch_path, p);
    (*env)->ReleaseStringUTFChars(env, new_path, n);
    return result;
}
