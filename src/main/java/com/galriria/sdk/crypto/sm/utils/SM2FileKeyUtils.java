/*
 * Extracts an SM2 private key from a PKCS12 file held in memory, using the BC keystore once the
 * static block has run Environment.initBCProvider, and returns the key's encoded form as Base64
 * text.
 */
package com.galriria.sdk.crypto.sm.utils;

import com.galriria.sdk.core.Environment;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.util.Enumeration;

import org.apache.commons.codec.binary.Base64;

public class SM2FileKeyUtils {

	static {
		Environment.initBCProvider();
	}

	/**
	 * reads the SM2 private key of a PKCS12 file, Base64 encoded (PKCS8)
	 */
	public static String getPrivateKey(byte[] fileData, String password) throws Exception {
		char[] pwd = password == null ? null : password.toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
		ks.load(new ByteArrayInputStream(fileData), pwd);
		Enumeration<String> aliases = ks.aliases();
		// Only the first alias enumerated is used; an empty store leaves alias null.
		String alias = aliases.hasMoreElements() ? aliases.nextElement() : null;
		Key key = ks.getKey(alias, pwd);
		// SM2 keys are elliptic curve keys
		if (key == null || !key.getAlgorithm().startsWith("EC")) {
			throw new IllegalArgumentException("not a sm2 private key file");
		}
		// getEncoded gives the PKCS#8 bytes, the form that SmAlgorithmSupportImpl.getPrivateKey
		// reads back with PKCS8EncodedKeySpec.
		return Base64.encodeBase64String(key.getEncoded());
	}
}
