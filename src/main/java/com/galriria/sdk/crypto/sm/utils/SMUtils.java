/*
 * Parses X.509 certificates with the Bouncy Castle "BC" provider and checks whether their
 * signature algorithm OID is SM2 with SM3. It reports that match as a boolean or returns the
 * certificate's encoded public key. The path overloads check that the file exists, open a stream,
 * pass it to the stream overloads and close it in finally.
 */
package com.galriria.sdk.crypto.sm.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class SMUtils {
	// OID arc of the SM algorithms; ".501" is SM2 signature with SM3
	static final ASN1ObjectIdentifier sm_scheme = new ASN1ObjectIdentifier("1.2.156.10197.1");
	static final ASN1ObjectIdentifier sm2sign_with_sm3 = sm_scheme.branch("501");

	/**
	 * Gives false for null, empty or whitespace-only paths and for paths that don't exist; an
	 * existing directory still passes.
	 */
	private static boolean checkPath(String cerPath) {
		if (StringUtils.isNotBlank(cerPath)) {
			File cerFile = new File(cerPath);
			return cerFile.exists();
		}

		return false;
	}

	public static X509Certificate parseSMCertificate(InputStream inputStream)
			throws CertificateException, NoSuchProviderException {
		// The "BC" provider must be registered with java.security.Security, or getInstance throws
		// NoSuchProviderException.
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "BC");
		return (X509Certificate) certificateFactory.generateCertificate(inputStream);
	}

	public static boolean isSM2PublishKey(InputStream inputStream)
			throws CertificateException, NoSuchProviderException {
		X509Certificate x509Certificate = parseSMCertificate(inputStream);

		String signAlgOld = x509Certificate.getSigAlgOID();
		// Compares dotted strings, so only "1.2.156.10197.1.501" gives true.
		return sm2sign_with_sm3.getId().equals(signAlgOld);
	}

	public static boolean isSM2PublishKey(String cerPath)
			throws CertificateException, IOException, NoSuchProviderException {
		// A missing file gives false instead of an exception, so callers can't tell it apart from
		// a non-SM2 certificate.
		if (!checkPath(cerPath)) {
			return false;
		}

		InputStream inputStream = null;
		try {
			inputStream = Files.newInputStream(Paths.get(cerPath));
			return isSM2PublishKey(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	public static byte[] readSM2PublishKey(InputStream inputStream)
			throws CertificateException, NoSuchProviderException {
		X509Certificate x509Certificate = parseSMCertificate(inputStream);

		String signAlgOld = x509Certificate.getSigAlgOID();
		if (sm2sign_with_sm3.getId().equals(signAlgOld)) {
			return x509Certificate.getPublicKey().getEncoded();
		}

		// Null means the certificate parsed but its signature algorithm isn't SM2 with SM3.
		return null;
	}

	public static byte[] readSM2PublishKey(String cerPath)
			throws CertificateException, IOException, NoSuchProviderException {
		if (!checkPath(cerPath)) {
			// As in the stream overload, null also covers a blank or missing path.
			return null;
		}

		InputStream inputStream = null;
		try {
			inputStream = Files.newInputStream(Paths.get(cerPath));
			return readSM2PublishKey(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	public static boolean isSM2File(byte[] fileData, String password) {
		if (fileData == null || fileData.length == 0) {
			return false;
		}

		// the data counts as an SM2 file if a private key can be read from it
		try {
			// The key is discarded; any exception, checked or unchecked, makes the result false.
			SM2FileKeyUtils.getPrivateKey(fileData, password);
		} catch (Exception ex) {
			return false;
		}

		return true;
	}	
}
