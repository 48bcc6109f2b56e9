/*
 * native-lib: the native half of com.renravik.quickpay.utils.SecureUtil.
 *
 * encryptData(Context, byte[]) -> IV(16) || AES-128-CBC(PKCS#7 padded data)
 * decryptData(Context, byte[]) -> the plain bytes (throws IllegalArgumentException on bad input)
 * getSign(Context, String)     -> lower-case hex SHA-256 over (param bytes || first signing
 *                                 certificate of the app), i.e. a request signature bound to the
 *                                 app's signature.
 *
 * The key is fixed in this library so that a backup or share string made on one device can be
 * read on another. The IV is fresh for every call (read from /dev/urandom).
 * Build for the host JVM (x86_64 or arm64):
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libnative-lib.so native-lib.c
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* ---------------------------------------------------------------- AES-128 (FIPS-197) */

static const uint8_t SBOX[256] = {
    0x63,0x7c,0x77,0x7b,0xf2,0x6b,0x6f,0xc5,0x30,0x01,0x67,0x2b,0xfe,0xd7,0xab,0x76,
    0xca,0x82,0xc9,0x7d,0xfa,0x59,0x47,0xf0,0xad,0xd4,0xa2,0xaf,0x9c,0xa4,0x72,0xc0,
    0xb7,0xfd,0x93,0x26,0x36,0x3f,0xf7,0xcc,0x34,0xa5,0xe5,0xf1,0x71,0xd8,0x31,0x15,
    0x04,0xc7,0x23,0xc3,0x18,0x96,0x05,0x9a,0x07,0x12,0x80,0xe2,0xeb,0x27,0xb2,0x75,
    0x09,0x83,0x2c,0x1a,0x1b,0x6e,0x5a,0xa0,0x52,0x3b,0xd6,0xb3,0x29,0xe3,0x2f,0x84,
    0x53,0xd1,0x00,0xed,0x20,0xfc,0xb1,0x5b,0x6a,0xcb,0xbe,0x39,0x4a,0x4c,0x58,0xcf,
    0xd0,0xef,0xaa,0xfb,0x43,0x4d,0x33,0x85,0x45,0xf9,0x02,0x7f,0x50,0x3c,0x9f,0xa8,
    0x51,0xa3,0x40,0x8f,0x92,0x9d,0x38,0xf5,0xbc,0xb6,0xda,0x21,0x10,0xff,0xf3,0xd2,
    0xcd,0x0c,0x13,0xec,0x5f,0x97,0x44,0x17,0xc4,0xa7,0x7e,0x3d,0x64,0x5d,0x19,0x73,
    0x60,0x81,0x4f,0xdc,0x22,0x2a,0x90,0x88,0x46,0xee,0xb8,0x14,0xde,0x5e,0x0b,0xdb,
    0xe0,0x32,0x3a,0x0a,0x49,0x06,0x24,0x5c,0xc2,0xd3,0xac,0x62,0x91,0x95,0xe4,0x79,
    0xe7,0xc8,0x37,0x6d,0x8d,0xd5,0x4e,0xa9,0x6c,0x56,0xf4,0xea,0x65,0x7a,0xae,0x08,
    0xba,0x78,0x25,0x2e,0x1c,0xa6,0xb4,0xc6,0xe8,0xdd,0x74,0x1f,0x4b,0xbd,0x8b,0x8a,
    0x70,0x3e,0xb5,0x66,0x48,0x03,0xf6,0x0e,0x61,0x35,0x57,0xb9,0x86,0xc1,0x1d,0x9e,
    0xe1,0xf8,0x98,0x11,0x69,0xd9,0x8e,0x94,0x9b,0x1e,0x87,0xe9,0xce,0x55,0x28,0xdf,
    0x8c,0xa1,0x89,0x0d,0xbf,0xe6,0x42,0x68,0x41,0x99,0x2d,0x0f,0xb0,0x54,0xbb,0x16
};

static uint8_t INV_SBOX[256];

static const uint8_t RCON[10] = {0x01,0x02,0x04,0x08,0x10,0x20,0x40,0x80,0x1b,0x36};

/* Fixed application key (16 bytes). */
static const uint8_t APP_KEY[16] = {
    0x51,0x75,0x69,0x63,0x6b,0x50,0x61,0x79,0x2d,0x6e,0x61,0x74,0x69,0x76,0x65,0x31
};

static uint8_t xtime(uint8_t x) { return (uint8_t)((x << 1) ^ ((x & 0x80) ? 0x1b : 0x00)); }

static uint8_t gmul(uint8_t a, uint8_t b) {
    uint8_t p = 0;
    while (b) {
        if (b & 1) p ^= a;
        a = xtime(a);
        b >>= 1;
    }
    return p;
}

static void init_inv_sbox(void) {
    static int done = 0;
    if (done) return;
    for (int i = 0; i < 256; i++) INV_SBOX[SBOX[i]] = (uint8_t)i;
    done = 1;
}

/* 11 round keys of 16 bytes. */
static void key_expand(const uint8_t key[16], uint8_t rk[176]) {
    memcpy(rk, key, 16);
    for (int i = 4; i < 44; i++) {
        uint8_t t[4];
        memcpy(t, rk + (i - 1) * 4, 4);
        if (i % 4 == 0) {
            uint8_t u = t[0];
            t[0] = (uint8_t)(SBOX[t[1]] ^ RCON[i / 4 - 1]);
            t[1] = SBOX[t[2]];
            t[2] = SBOX[t[3]];
            t[3] = SBOX[u];
        }
        for (int j = 0; j < 4; j++) rk[i * 4 + j] = (uint8_t)(rk[(i - 4) * 4 + j] ^ t[j]);
    }
}

static void add_round_key(uint8_t s[16], const uint8_t *k) {
    for (int i = 0; i < 16; i++) s[i] ^= k[i];
}

/* State is column-major: s[c*4 + r]. */
static void shift_rows(uint8_t s[16]) {
    uint8_t t[16];
    for (int c = 0; c < 4; c++)
        for (int r = 0; r < 4; r++) t[c * 4 + r] = s[((c + r) % 4) * 4 + r];
    memcpy(s, t, 16);
}

static void inv_shift_rows(uint8_t s[16]) {
    uint8_t t[16];
    for (int c = 0; c < 4; c++)
        for (int r = 0; r < 4; r++) t[((c + r) % 4) * 4 + r] = s[c * 4 + r];
    memcpy(s, t, 16);
}

static void mix_columns(uint8_t s[16]) {
    for (int c = 0; c < 4; c++) {
        uint8_t *a = s + c * 4;
        uint8_t a0 = a[0], a1 = a[1], a2 = a[2], a3 = a[3];
        a[0] = (uint8_t)(gmul(a0, 2) ^ gmul(a1, 3) ^ a2 ^ a3);
        a[1] = (uint8_t)(a0 ^ gmul(a1, 2) ^ gmul(a2, 3) ^ a3);
        a[2] = (uint8_t)(a0 ^ a1 ^ gmul(a2, 2) ^ gmul(a3, 3));
        a[3] = (uint8_t)(gmul(a0, 3) ^ a1 ^ a2 ^ gmul(a3, 2));
    }
}

static void inv_mix_columns(uint8_t s[16]) {
    for (int c = 0; c < 4; c++) {
        uint8_t *a = s + c * 4;
        uint8_t a0 = a[0], a1 = a[1], a2 = a[2], a3 = a[3];
        a[0] = (uint8_t)(gmul(a0, 14) ^ gmul(a1, 11) ^ gmul(a2, 13) ^ gmul(a3, 9));
        a[1] = (uint8_t)(gmul(a0, 9) ^ gmul(a1, 14) ^ gmul(a2, 11) ^ gmul(a3, 13));
        a[2] = (uint8_t)(gmul(a0, 13) ^ gmul(a1, 9) ^ gmul(a2, 14) ^ gmul(a3, 11));
        a[3] = (uint8_t)(gmul(a0, 11) ^ gmul(a1, 13) ^ gmul(a2, 9) ^ gmul(a3, 14));
    }
}

static void aes_encrypt_block(const uint8_t rk[176], uint8_t s[16]) {
    add_round_key(s, rk);
    for (int round = 1; round <= 10; round++) {
        for (int i = 0; i < 16; i++) s[i] = SBOX[s[i]];
        shift_rows(s);
        if (round != 10) mix_columns(s);
        add_round_key(s, rk + round * 16);
    }
}

static void aes_decrypt_block(const uint8_t rk[176], uint8_t s[16]) {
    init_inv_sbox();
    add_round_key(s, rk + 160);
    for (int round = 9; round >= 0; round--) {
        inv_shift_rows(s);
        for (int i = 0; i < 16; i++) s[i] = INV_SBOX[s[i]];
        add_round_key(s, rk + round * 16);
        if (round != 0) inv_mix_columns(s);
    }
}

static void fill_random(uint8_t *buf, size_t n) {
    FILE *f = fopen("/dev/urandom", "rb");
    size_t got = 0;
    if (f) {
        got = fread(buf, 1, n, f);
        fclose(f);
    }
    if (got < n) {
        srand((unsigned) time(NULL) ^ (unsigned) (uintptr_t) buf);
        for (size_t i = got; i < n; i++) buf[i] = (uint8_t) (rand() & 0xff);
    }
}

/* out must hold 16 + (len/16+1)*16 bytes; returns the output length. */
static size_t cbc_encrypt(const uint8_t *in, size_t len, uint8_t *out) {
    uint8_t rk[176];
    key_expand(APP_KEY, rk);
    uint8_t *iv = out;
    fill_random(iv, 16);
    size_t padded = (len / 16 + 1) * 16;
    uint8_t pad = (uint8_t) (padded - len);
    const uint8_t *prev = iv;
    for (size_t off = 0; off < padded; off += 16) {
        uint8_t block[16];
        for (int i = 0; i < 16; i++) {
            size_t p = off + i;
            uint8_t b = p < len ? in[p] : pad;
            block[i] = (uint8_t) (b ^ prev[i]);
        }
        aes_encrypt_block(rk, block);
        memcpy(out + 16 + off, block, 16);
        prev = out + 16 + off;
    }
    return 16 + padded;
}

/* Returns the plain length, or -1 when the input is not a valid IV || ciphertext. */
static long cbc_decrypt(const uint8_t *in, size_t len, uint8_t *out) {
    if (len < 32 || len % 16 != 0) return -1;
    uint8_t rk[176];
    key_expand(APP_KEY, rk);
    const uint8_t *prev = in;
    size_t clen = len - 16;
    for (size_t off = 0; off < clen; off += 16) {
        uint8_t block[16];
        memcpy(block, in + 16 + off, 16);
        aes_decrypt_block(rk, block);
        for (int i = 0; i < 16; i++) out[off + i] = (uint8_t) (block[i] ^ prev[i]);
        prev = in + 16 + off;
    }
    uint8_t pad = out[clen - 1];
    if (pad == 0 || pad > 16) return -1;
    for (size_t i = clen - pad; i < clen; i++)
        if (out[i] != pad) return -1;
    return (long) (clen - pad);
}

/* ---------------------------------------------------------------- JNI */

static void throw_iae(JNIEnv *env, const char *msg) {
    jclass cls = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (cls) (*env)->ThrowNew(env, cls, msg);
}

JNIEXPORT jbyteArray JNICALL
Java_com_renravik_quickpay_utils_SecureUtil_encryptData(JNIEnv *env, jclass clazz, jobject context,
                                                        jbyteArray data) {
    (void) clazz;
    (void) context;
    if (data == NULL) {
        throw_iae(env, "data is null");
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, data);
    uint8_t *in = (uint8_t *) malloc((size_t) len + 1);
    uint8_t *out = (uint8_t *) malloc((size_t) len + 48);
    if (!in || !out) {
        free(in);
        free(out);
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) in);
    size_t outLen = cbc_encrypt(in, (size_t) len, out);
    jbyteArray result = (*env)->NewByteArray(env, (jsize) outLen);
    if (result) (*env)->SetByteArrayRegion(env, result, 0, (jsize) outLen, (const jbyte *) out);
    free(in);
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_renravik_quickpay_utils_SecureUtil_decryptData(JNIEnv *env, jclass clazz, jobject context,
                                                        jbyteArray data) {
    (void) clazz;
    (void) context;
    if (data == NULL) {
        throw_iae(env, "data is null");
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, data);
    uint8_t *in = (uint8_t *) malloc((size_t) len + 1);
    uint8_t *out = (uint8_t *) malloc((size_t) len + 1);
    if (!in || !out) {
        free(in);
        free(out);
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) in);
    long plain = cbc_decrypt(in, (size_t) len, out);
    jbyteArray result = NULL;
    if (plain < 0) {
        throw_iae(env, "bad encrypted data");
    } else {
        result = (*env)->NewByteArray(env, (jsize) plain);
        if (result) (*env)->SetByteArrayRegion(env, result, 0, (jsize) plain, (const jbyte *) out);
    }
    free(in);
    free(out);
    return result;
}

/* First signing certificate of the app as bytes, or NULL (exceptions cleared). */
static jbyteArray app_signature(JNIEnv *env, jobject context) {
    if (context == NULL) return NULL;
    jclass ctxCls = (*env)->GetObjectClass(env, context);
    jmethodID getPm = (*env)->GetMethodID(env, ctxCls, "getPackageManager",
                                          "()Landroid/content/pm/PackageManager;");
    jmethodID getName = (*env)->GetMethodID(env, ctxCls, "getPackageName", "()Ljava/lang/String;");
    if (!getPm || !getName) goto fail;
    jobject pm = (*env)->CallObjectMethod(env, context, getPm);
    jobject name = (*env)->CallObjectMethod(env, context, getName);
    if ((*env)->ExceptionCheck(env) || !pm || !name) goto fail;
    jclass pmCls = (*env)->GetObjectClass(env, pm);
    jmethodID getInfo = (*env)->GetMethodID(env, pmCls, "getPackageInfo",
                                            "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
    if (!getInfo) goto fail;
    /* PackageManager.GET_SIGNATURES = 0x40 */
    jobject info = (*env)->CallObjectMethod(env, pm, getInfo, name, (jint) 0x40);
    if ((*env)->ExceptionCheck(env) || !info) goto fail;
    jclass infoCls = (*env)->GetObjectClass(env, info);
    jfieldID sigField = (*env)->GetFieldID(env, infoCls, "signatures",
                                           "[Landroid/content/pm/Signature;");
    if (!sigField) goto fail;
    jobjectArray sigs = (jobjectArray) (*env)->GetObjectField(env, info, sigField);
    if (!sigs || (*env)->GetArrayLength(env, sigs) == 0) return NULL;
    jobject sig = (*env)->GetObjectArrayElement(env, sigs, 0);
    if (!sig) return NULL;
    jclass sigCls = (*env)->GetObjectClass(env, sig);
    jmethodID toBytes = (*env)->GetMethodID(env, sigCls, "toByteArray", "()[B");
    if (!toBytes) goto fail;
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, sig, toBytes);
    if ((*env)->ExceptionCheck(env)) goto fail;
    return bytes;
fail:
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_renravik_quickpay_utils_SecureUtil_getSign(JNIEnv *env, jclass clazz, jobject context,
                                                    jstring param) {
    (void) clazz;
    jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
    if (!mdCls) return NULL;
    jmethodID getInstance = (*env)->GetStaticMethodID(env, mdCls, "getInstance",
                                                      "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID update = (*env)->GetMethodID(env, mdCls, "update", "([B)V");
    jmethodID digest = (*env)->GetMethodID(env, mdCls, "digest", "()[B");
    jobject md = (*env)->CallStaticObjectMethod(env, mdCls, getInstance,
                                                (*env)->NewStringUTF(env, "SHA-256"));
    if ((*env)->ExceptionCheck(env) || !md) return NULL;
    if (param != NULL) {
        const char *utf = (*env)->GetStringUTFChars(env, param, NULL);
        jsize n = (jsize) strlen(utf);
        jbyteArray pb = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, pb, 0, n, (const jbyte *) utf);
        (*env)->ReleaseStringUTFChars(env, param, utf);
        (*env)->CallVoidMethod(env, md, update, pb);
    }
    jbyteArray sig = app_signature(env, context);
    if (sig != NULL) (*env)->CallVoidMethod(env, md, update, sig);
    jbyteArray d = (jbyteArray) (*env)->CallObjectMethod(env, md, digest);
    if ((*env)->ExceptionCheck(env) || !d) return NULL;
    jsize dl = (*env)->GetArrayLength(env, d);
    uint8_t buf[64];
    if (dl > 64) dl = 64;
    (*env)->GetByteArrayRegion(env, d, 0, dl, (jbyte *) buf);
    char hex[129];
    static const char *digits = "0123456789abcdef";
    for (jsize i = 0; i < dl; i++) {
        hex[i * 2] = digits[buf[i] >> 4];
        hex[i * 2 + 1] = digits[buf[i] & 0xf];
    }
    hex[dl * 2] = 0;
    return (*env)->NewStringUTF(env, hex);
}

#ifdef NATIVE_LIB_SELFTEST
/* gcc -DNATIVE_LIB_SELFTEST -I$JAVA_HOME/include -I$JAVA_HOME/include/linux native-lib.c */
int main(void) {
    /* FIPS-197 appendix C.1 */
    uint8_t key[16], pt[16], rk[176];
    for (int i = 0; i < 16; i++) { key[i] = (uint8_t) i; pt[i] = (uint8_t) (i * 0x11); }
    static const uint8_t expect[16] = {0x69,0xc4,0xe0,0xd8,0x6a,0x7b,0x04,0x30,
                                       0xd8,0xcd,0xb7,0x80,0x70,0xb4,0xc5,0x5a};
    key_expand(key, rk);
    aes_encrypt_block(rk, pt);
    int ok = memcmp(pt, expect, 16) == 0;
    aes_decrypt_block(rk, pt);
    for (int i = 0; i < 16; i++) ok &= pt[i] == (uint8_t) (i * 0x11);
    printf("aes %s\n", ok ? "ok" : "FAIL");
    return ok ? 0 : 1;
}
#endif
