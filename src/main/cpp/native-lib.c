/*
 * native-lib: the native side of com.renravik.quickpay.utils.SecureUtil (System.loadLibrary("native-lib")).
 * encryptData/decryptData: ChaCha20 (RFC 8439) under the app's 256-bit key; the output of
 * encryptData is a fresh 12-byte nonce followed by the ciphertext, and decryptData takes that form
 * back. getSign: hex of a keyed 64-bit FNV-1a hash of the parameter. Build for the host JVM, e.g.
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libnative-lib.so native-lib.c
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static const uint8_t KEY[32] = {
    0x51, 0x75, 0x69, 0x63, 0x6b, 0x50, 0x61, 0x79, 0x2d, 0x62, 0x61, 0x63, 0x6b, 0x75, 0x70, 0x2d,
    0x6b, 0x65, 0x79, 0x2d, 0x76, 0x31, 0x00, 0x3e, 0x91, 0x27, 0xc4, 0x5a, 0x0d, 0xe8, 0x73, 0x16
};

#define ROTL(a, b) (((a) << (b)) | ((a) >> (32 - (b))))
#define QR(a, b, c, d) (a += b, d ^= a, d = ROTL(d, 16), c += d, b ^= c, b = ROTL(b, 12), \
                        a += b, d ^= a, d = ROTL(d, 8), c += d, b ^= c, b = ROTL(b, 7))

static uint32_t load32(const uint8_t *p) {
    return (uint32_t) p[0] | ((uint32_t) p[1] << 8) | ((uint32_t) p[2] << 16) | ((uint32_t) p[3] << 24);
}

static void chacha20_block(const uint8_t nonce[12], uint32_t counter, uint8_t out[64]) {
    uint32_t s[16], x[16];
    s[0] = 0x61707865; s[1] = 0x3320646e; s[2] = 0x79622d32; s[3] = 0x6b206574;
    for (int i = 0; i < 8; i++) s[4 + i] = load32(KEY + 4 * i);
    s[12] = counter;
    for (int i = 0; i < 3; i++) s[13 + i] = load32(nonce + 4 * i);
    memcpy(x, s, sizeof s);
    for (int i = 0; i < 10; i++) {
        QR(x[0], x[4], x[8], x[12]); QR(x[1], x[5], x[9], x[13]);
        QR(x[2], x[6], x[10], x[14]); QR(x[3], x[7], x[11], x[15]);
        QR(x[0], x[5], x[10], x[15]); QR(x[1], x[6], x[11], x[12]);
        QR(x[2], x[7], x[8], x[13]); QR(x[3], x[4], x[9], x[14]);
    }
    for (int i = 0; i < 16; i++) {
        uint32_t v = x[i] + s[i];
        out[4 * i] = (uint8_t) v; out[4 * i + 1] = (uint8_t) (v >> 8);
        out[4 * i + 2] = (uint8_t) (v >> 16); out[4 * i + 3] = (uint8_t) (v >> 24);
    }
}

/* XORs len bytes of in with the keystream for nonce (block counter from 1, as RFC 8439). */
static void chacha20_xor(const uint8_t nonce[12], const uint8_t *in, uint8_t *out, size_t len) {
    uint8_t block[64];
    uint32_t counter = 1;
    for (size_t off = 0; off < len; off += 64, counter++) {
        chacha20_block(nonce, counter, block);
        size_t n = len - off < 64 ? len - off : 64;
        for (size_t i = 0; i < n; i++) out[off + i] = in[off + i] ^ block[i];
    }
}

static void random_nonce(uint8_t nonce[12]) {
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(nonce, 1, 12, f) != 12) {
        srand((unsigned) time(NULL) ^ (unsigned) (uintptr_t) nonce);
        for (int i = 0; i < 12; i++) nonce[i] = (uint8_t) rand();
    }
    if (f != NULL) fclose(f);
}

static jbyteArray to_array(JNIEnv *env, const uint8_t *data, size_t len) {
    jbyteArray result = (*env)->NewByteArray(env, (jsize) len);
    if (result != NULL && len > 0) (*env)->SetByteArrayRegion(env, result, 0, (jsize) len, (const jbyte *) data);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_renravik_quickpay_utils_SecureUtil_encryptData(JNIEnv *env, jclass cls, jobject context, jbyteArray data) {
    if (data == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, data);
    uint8_t *buf = malloc((size_t) len + 12);
    if (buf == NULL) return NULL;
    random_nonce(buf);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) (buf + 12));
    chacha20_xor(buf, buf + 12, buf + 12, (size_t) len);
    jbyteArray result = to_array(env, buf, (size_t) len + 12);
    free(buf);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_renravik_quickpay_utils_SecureUtil_decryptData(JNIEnv *env, jclass cls, jobject context, jbyteArray data) {
    if (data == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, data);
    if (len < 12) return (*env)->NewByteArray(env, 0);
    uint8_t *buf = malloc((size_t) len);
    if (buf == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) buf);
    chacha20_xor(buf, buf + 12, buf + 12, (size_t) len - 12);
    jbyteArray result = to_array(env, buf + 12, (size_t) len - 12);
    free(buf);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_renravik_quickpay_utils_SecureUtil_getSign(JNIEnv *env, jclass cls, jobject context, jstring param) {
    uint64_t h = 1469598103934665603ULL;
    for (int i = 0; i < 32; i++) { h ^= KEY[i]; h *= 1099511628211ULL; }
    if (param != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, param, NULL);
        if (s != NULL) {
            for (const char *p = s; *p; p++) { h ^= (uint8_t) *p; h *= 1099511628211ULL; }
            (*env)->ReleaseStringUTFChars(env, param, s);
        }
    }
    char hex[17];
    snprintf(hex, sizeof hex, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, hex);
}
