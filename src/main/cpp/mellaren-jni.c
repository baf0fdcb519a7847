/*
 * Native part of MELLARENMobileOTP: the database passphrase, the PIN crypt and the tracer check.
 *
 * crypt(bytes, time, mode): mode 0 encrypts, writing the 8-byte time first and then the bytes
 * XORed with a key stream seeded by the app secret and that time; mode 1 reads the time back from
 * the first 8 bytes, so what was encrypted at one time decrypts at any later time.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const uint64_t APP_SECRET = 0x6d656c6c6172656eULL;

static uint64_t next_key(uint64_t *state) {
    /* xorshift64* */
    *state ^= *state >> 12;
    *state ^= *state << 25;
    *state ^= *state >> 27;
    return *state * 0x2545F4914F6CDD1DULL;
}

static void xor_stream(uint64_t time, const jbyte *in, jbyte *out, jsize length) {
    uint64_t state = APP_SECRET ^ (time * 0x9E3779B97F4A7C15ULL);
    if (state == 0) state = APP_SECRET;
    uint64_t block = 0;
    for (jsize i = 0; i < length; i++) {
        if (i % 8 == 0) block = next_key(&state);
        out[i] = (jbyte) (in[i] ^ (jbyte) (block >> (8 * (i % 8))));
    }
}

JNIEXPORT jstring JNICALL
Java_com_mellaren_otp_app_jni_MELLARENMobileOTP_getEncryptKey(JNIEnv *env, jobject thiz) {
    char key[17];
    snprintf(key, sizeof key, "%016llx", (unsigned long long) (APP_SECRET * 0x9E3779B97F4A7C15ULL));
    return (*env)->NewStringUTF(env, key);
}

JNIEXPORT jbyteArray JNICALL
Java_com_mellaren_otp_app_jni_MELLARENMobileOTP_crypt(JNIEnv *env, jclass clazz, jbyteArray bytes,
                                                       jlong time, jint mode) {
    jsize length = (*env)->GetArrayLength(env, bytes);
    jbyte *in = (*env)->GetByteArrayElements(env, bytes, NULL);
    jbyteArray result;
    if (mode == 0) {
        jbyte *out = malloc(length + 8);
        for (int i = 0; i < 8; i++) out[i] = (jbyte) ((uint64_t) time >> (8 * i));
        xor_stream((uint64_t) time, in, out + 8, length);
        result = (*env)->NewByteArray(env, length + 8);
        (*env)->SetByteArrayRegion(env, result, 0, length + 8, out);
        free(out);
    } else if (length >= 8) {
        uint64_t written = 0;
        for (int i = 0; i < 8; i++) written |= ((uint64_t) (uint8_t) in[i]) << (8 * i);
        jbyte *out = malloc(length - 8 + 1);
        xor_stream(written, in + 8, out, length - 8);
        result = (*env)->NewByteArray(env, length - 8);
        (*env)->SetByteArrayRegion(env, result, 0, length - 8, out);
        free(out);
    } else {
        result = (*env)->NewByteArray(env, 0);
    }
    (*env)->ReleaseByteArrayElements(env, bytes, in, JNI_ABORT);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_mellaren_otp_app_jni_MELLARENMobileOTP_initialize(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "mellaren-jni 1");
}

JNIEXPORT jboolean JNICALL
Java_com_mellaren_otp_app_jni_MELLARENMobileOTP_isPtrace(JNIEnv *env, jclass clazz) {
    FILE *status = fopen("/proc/self/status", "r");
    char line[256];
    jboolean traced = JNI_FALSE;
    if (status == NULL) return JNI_FALSE;
    while (fgets(line, sizeof line, status) != NULL) {
        if (strncmp(line, "TracerPid:", 10) == 0) {
            traced = atoi(line + 10) != 0 ? JNI_TRUE : JNI_FALSE;
            break;
        }
    }
    fclose(status);
    return traced;
}
