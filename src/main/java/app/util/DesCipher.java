package app.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Enciphers account-book passwords with DES and a key of its own, so that the stored value can be
 * compared with the encipherment of what the user types. Deterministic: ECB, Base64 text.
 */
public class DesCipher {
	private static final byte[] KEY = "SolviraAccountBook".getBytes();
	private Cipher encryptCipher;

	public void initEncryptCipher() {
		try {
			encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		} catch (Exception e) {
			LogUtils.log("initEncryptCipher: " + e);
		}
	}

	public String encrypt(String text) {
		try {
			return Base64.encodeToString(encryptCipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.log("encrypt: " + e);
			return "";
		}
	}
}
