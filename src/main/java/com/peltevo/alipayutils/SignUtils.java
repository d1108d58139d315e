/*
 * sign decodes the base64 PKCS#8 key and builds an RSA private key from it. It then signs the
 * UTF-8 bytes of the content and returns the signature as base64.
 */
package com.peltevo.alipayutils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs an Alipay order text with the merchant's RSA private key (SHA1withRSA, base64).
 */
public class SignUtils {

	/** The signature, or "" when the key is no PKCS#8 RSA key (the order then goes unsigned). */
	public static String sign(String content, String privateKey) {
		// Any failure, from bad base64 to an unsupported algorithm, lands in the catch below.
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps line breaks out of the base64 text, so the signature is one line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
