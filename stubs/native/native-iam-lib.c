/*
 * Stand-in for the sign-in SDK's native library libnative-iam-lib.so, which the project does not
 * have (CryptoUtil: System.loadLibrary("native-iam-lib"), native String getkey()). It holds no key:
 * when loaded it makes a random one (32 letters and digits, i.e. an AES-256 key as CryptoUtil's
 * getkey().getBytes() needs) from /dev/urandom, and getkey returns it for the life of the process.
 * Built by the pom (execution native-iam-lib) with gcc and the JDK's JNI headers.
 */
#include <jni.h>
#include <stdio.h>

#define KEY_LENGTH 32

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
static char key[KEY_LENGTH + 1];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    unsigned char bytes[KEY_LENGTH];
    FILE *random = fopen("/dev/urandom", "rb");
    if (random == NULL) {
        return JNI_ERR;
    }
    size_t read = fread(bytes, 1, KEY_LENGTH, random);
    fclose(random);
    if (read != KEY_LENGTH) {
        return JNI_ERR;
    }
    for (int i = 0; i < KEY_LENGTH; i++) {
        key[i] = ALPHABET[bytes[i] % (sizeof(ALPHABET) - 1)];
    }
    key[KEY_LENGTH] = '\0';
    return JNI_VERSION_1_6;
}

JNIEXPORT jstring JNICALL Java_com_zoho_accounts_zohoaccounts_CryptoUtil_getkey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, key);
}
