/*
 * Stand-in for libNameSolution, the P2P and DDNS name-solution library behind
 * com.mm.Component.NameSolution.INameSolution (only the natives the app calls). It stands for the
 * P2P and DDNS services: it keeps what it is given in memory and answers from it. Setting a device's
 * policy to a new value calls the monitor given to setP2PMonitor back with onGetPolicy.
 * GetDeviceList answers with the devices that AddDevsequence put under that domain, user and
 * password, as a JSON array of {"name","sn"}; it refuses (null) a user it holds no device of under
 * that password. Nothing outside this machine is contacted.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define FN(name) Java_com_mm_Component_NameSolution_INameSolution_##name
#define MAX_ITEMS 256

static struct { char sn[64]; int policy; } policies[MAX_ITEMS];
static int policyCount;
static jobject monitor;
static jboolean useSSL, useCA;
static char relayIp[128], relayKey[256], caPath[256], caName[512];
static int preLoginChannel = -1;
static char uploadUrl[256], uploadToken[2048];
static int uploadPort;
static struct { char domain[128], user[128], password[128], name[128], sn[64]; } ddns[MAX_ITEMS];
static int ddnsCount;

static void copy(JNIEnv *env, jstring s, char *dst, size_t size)
{
    const char *c;
    dst[0] = 0;
    if (s == NULL)
        return;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(dst, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL FN(setP2PMonitor)(JNIEnv *env, jobject self, jobject m)
{
    if (monitor != NULL)
        (*env)->DeleteGlobalRef(env, monitor);
    monitor = m == NULL ? NULL : (*env)->NewGlobalRef(env, m);
}

JNIEXPORT void JNICALL FN(setDevicePolicy)(JNIEnv *env, jobject self, jstring deviceId, jint policy)
{
    char sn[64];
    int i = 0;
    copy(env, deviceId, sn, sizeof sn);
    while (i < policyCount && strcmp(policies[i].sn, sn) != 0)
        i++;
    if (i < policyCount && policies[i].policy == policy)
        return;
    if (i == policyCount) {
        if (policyCount == MAX_ITEMS)
            return;
        strcpy(policies[policyCount++].sn, sn);
    }
    policies[i].policy = policy;
    if (monitor != NULL) {
        jclass c = (*env)->GetObjectClass(env, monitor);
        jmethodID m = (*env)->GetMethodID(env, c, "onGetPolicy", "(Ljava/lang/String;I)V");
        if (m != NULL)
            (*env)->CallVoidMethod(env, monitor, m, deviceId, policy);
        (*env)->DeleteLocalRef(env, c);
    }
}

JNIEXPORT void JNICALL FN(resetAllPolicy)(JNIEnv *env, jobject self)
{
    policyCount = 0;
}

JNIEXPORT void JNICALL FN(setUseSSL)(JNIEnv *env, jobject self, jboolean enable)
{
    useSSL = enable;
}

JNIEXPORT void JNICALL FN(setTcpRelayInfo)(JNIEnv *env, jobject self, jstring ip, jstring key)
{
    copy(env, ip, relayIp, sizeof relayIp);
    copy(env, key, relayKey, sizeof relayKey);
}

JNIEXPORT void JNICALL FN(setCaPath)(JNIEnv *env, jobject self, jstring path, jstring name, jboolean enable)
{
    copy(env, path, caPath, sizeof caPath);
    copy(env, name, caName, sizeof caName);
    useCA = enable;
}

JNIEXPORT void JNICALL FN(startPreLoginService)(JNIEnv *env, jobject self, jint channel)
{
    preLoginChannel = channel;
}

JNIEXPORT void JNICALL FN(stopPreLoginService)(JNIEnv *env, jobject self)
{
    preLoginChannel = -1;
}

JNIEXPORT jint JNICALL FN(uploadP2PInfo)(JNIEnv *env, jobject self, jstring url, jint port, jstring token)
{
    copy(env, url, uploadUrl, sizeof uploadUrl);
    copy(env, token, uploadToken, sizeof uploadToken);
    uploadPort = port;
    return 0;
}

JNIEXPORT jstring JNICALL FN(AddDevsequence)(JNIEnv *env, jobject self, jstring domain, jstring user, jstring password,
                                             jstring name, jstring sn)
{
    if (ddnsCount == MAX_ITEMS)
        return NULL;
    copy(env, domain, ddns[ddnsCount].domain, sizeof ddns[0].domain);
    copy(env, user, ddns[ddnsCount].user, sizeof ddns[0].user);
    copy(env, password, ddns[ddnsCount].password, sizeof ddns[0].password);
    copy(env, name, ddns[ddnsCount].name, sizeof ddns[0].name);
    copy(env, sn, ddns[ddnsCount].sn, sizeof ddns[0].sn);
    ddnsCount++;
    return (*env)->NewStringUTF(env, "");
}

/* Appends s as a JSON string (quotes and backslashes escaped). */
static size_t put_json(char *out, size_t n, size_t size, const char *s)
{
    n += snprintf(out + n, n < size ? size - n : 0, "\"");
    for (; *s; s++)
        n += snprintf(out + n, n < size ? size - n : 0, (*s == '"' || *s == '\\') ? "\\%c" : "%c", *s);
    return n + snprintf(out + n, n < size ? size - n : 0, "\"");
}

JNIEXPORT jstring JNICALL FN(GetDeviceList)(JNIEnv *env, jobject self, jstring domain, jstring user, jstring password)
{
    static char out[MAX_ITEMS * 400 + 8];
    char d[128], u[128], p[128];
    size_t n = 0;
    int i, first = 1;
    copy(env, domain, d, sizeof d);
    copy(env, user, u, sizeof u);
    copy(env, password, p, sizeof p);
    n += snprintf(out, sizeof out, "[");
    for (i = 0; i < ddnsCount; i++) {
        if (strcmp(ddns[i].domain, d) != 0 || strcmp(ddns[i].user, u) != 0 || strcmp(ddns[i].password, p) != 0)
            continue;
        n += snprintf(out + n, sizeof out - n, "%s{\"name\":", first ? "" : ",");
        n = put_json(out, n, sizeof out, ddns[i].name);
        n += snprintf(out + n, sizeof out - n, ",\"sn\":");
        n = put_json(out, n, sizeof out, ddns[i].sn);
        n += snprintf(out + n, sizeof out - n, "}");
        first = 0;
    }
    if (first)
        return NULL;
    snprintf(out + n, sizeof out - n, "]");
    return (*env)->NewStringUTF(env, out);
}
