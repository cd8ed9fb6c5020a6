/*
 * Exposes a native cryptography library to Java through JNI. The native methods bind to the
 * library that the static initializer loads, and the numeric constants and length getters sit
 * alongside them. Loading happens once, when the class is first initialized, so every native call
 * on an instance runs after the library is in place.
 */
package wellevel.crypto;

import kr.co.telvonix.network.NioApplication;
import kr.co.telvonix.network.common.LogUtil;

public class CNSCryptoJNI {
    private int privateKeyLen;
    private int publicKeyLen;
    /**
     * These constants are final instance fields, not static, so reading any of them needs an
     * object of this class, and creating that object forces the library load.
     */
    public final int CIPHER_ID_AES = 276;
    public final int CIPHER_ID_SEED = 277;
    public final int CIPHER_ID_ARIA = 278;
    public final int CIPHER_ID_DES = 279;
    public final int CIPHER_ID_TDES = 280;
    public final int MAC_ID_SHA1 = 286;
    public final int MAC_ID_SHA256 = 287;
    public final int HASH_ID_SHA1 = 291;
    public final int HASH_ID_SHA256 = 292;
    public final int RNG_ID_CTRDRBG = 293;
    public final int RNG_ID_HMACDRBG = 294;
    public final int ASYM_ID_RSAES_OAEP = 296;
    public final int SIGN_ID_RSASSA_PSS = 302;
    public final int MODE_ID_ECB = 306;
    public final int MODE_ID_CBC = 307;
    public final int AI_NO_PADDING = 1;
    public final int AI_PKCS_PADDING = 2;
    public final int RSA_1024 = 1024;
    public final int RSA_2048 = 2048;
    /**
     * Starts at 0, and the two key-length fields above default to 0. No Java code in this class
     * writes any of the three, so the getters return whatever value each field holds.
     */
    private int plainDataLen = 0;

    /**
     * Each native method resolves against the library loaded in the static block, which Java runs
     * before the first instance can exist.
     */
    public native String cnsCryptoGetVersion();

    public native int cnsCryptoDecryptData(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int firstValue, int secondValue, byte[] fourthBytes, int thirdValue);

    public native int cnsCryptoEncryptData(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int firstValue, int secondValue, byte[] fourthBytes, int thirdValue);

    public native int cnsCryptoGenerateKey(byte[] keyBytes);

    public native int cnsCryptoGenerateKeyForSeed(byte[] firstBytes, byte[] secondBytes);

    public native int cnsCryptoGetExpectEncSize(int dataLen);

    public native int cnsCryptoGetRandom(int value, byte[] firstBytes, byte[] secondBytes);

    public native int cnsCryptoHASHGen(byte[] firstBytes, byte[] secondBytes, int value);

    public native int cnsCryptoHMACGen(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int value);

    public native int cnsCryptoHMACVerify(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int value);

    public native int cnsCryptoRSADecryptData(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int firstValue, int secondValue);

    public native int cnsCryptoRSAEncryptData(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int firstValue, int secondValue);

    public native int cnsCryptoRSAGenerateKey(byte[] firstBytes, byte[] secondBytes, int firstValue, int secondValue);

    public native int cnsCryptoRSASignture(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int firstValue, int secondValue);

    public native int cnsCryptoRSAVerify(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, int firstValue, int secondValue);

    /**
     * Does no setup of its own; creating the first instance is what triggers the static
     * initializer.
     */
    public CNSCryptoJNI() {
    }

    public int GetPlainDataLen() {
        return this.plainDataLen;
    }

    public int GetPublicKeyLen() {
        return this.publicKeyLen;
    }

    public int GetPrivateKeyLen() {
        return this.privateKeyLen;
    }

    // Points the native crypto module at its library and data files, then loads it
    static {
        // Only logs the two directories. getApplication() must already return the application
        // here, or the initializer throws and the class stays unusable.
        LogUtil.e("CNSCryptoJNI", NioApplication.getApplication().getApplicationInfo().dataDir + "===");
        LogUtil.e("CNSCryptoJNI", NioApplication.getApplication().getApplicationInfo().nativeLibraryDir + "===");
        // Both properties are set before loadLibrary so they already exist when the library
        // starts. The module path points into the native library directory and the data file into
        // the app's files directory.
        System.setProperty("CNS_CRYPTO_MODULE", "" + NioApplication.getApplication().getApplicationInfo().nativeLibraryDir + "/libMobileCryptoX_A32.so");
        System.setProperty("CNS_CRYPTO_DATA", NioApplication.getApplication().getFilesDir() + "/libMobileCryptoX_A32.dat");
        System.loadLibrary("CNSCryptoA");
    }
}
