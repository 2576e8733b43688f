/*
 * Detects and reads SM2 material: X.509 certificates whose signature algorithm is SM2-with-SM3,
 * and key files that SM2FileKeyUtils can open. Certificates are parsed through the "BC" provider,
 * which the static block sets up via Environment.initBCProvider() before first use. Each
 * path-based overload checks the path, opens the file, delegates to its stream overload and closes
 * the stream in finally. For a missing path or a non-matching certificate, check methods return
 * false and read methods return null, while certificate parse errors still propagate.
 */
package com.galriria.sdk;

import com.galriria.sdk.core.Environment;
import com.galriria.sdk.crypto.sm.utils.SM2FileKeyUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class SMUtils {

    static final ASN1ObjectIdentifier sm_scheme;
    static final ASN1ObjectIdentifier sm2sign_with_sm3;

    static {
        Environment.initBCProvider();
        //国密的OID第一位加 1.2.156.10197.1
        sm_scheme = new ASN1ObjectIdentifier("1.2.156.10197.1");
        //国密签名算法OID
        sm2sign_with_sm3 = sm_scheme.branch("501");
    }

    /**
     * Returns true only for a non-blank path that exists; a directory also passes here, and
     * opening it afterwards throws IOException.
     */
    private static boolean checkPath(String cerPath) {
        if (StringUtils.isNotBlank(cerPath)) {
            File cerFile = new File(cerPath);
            if (cerFile.exists()) {
                return true;
            }

        }
        return false;
    }

    public static X509Certificate parseSMCertificate(InputStream inputStream) throws CertificateException, NoSuchProviderException {
        // Requests the provider by the name "BC", so it depends on the static block; if that
        // provider is absent, NoSuchProviderException is raised.
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "BC");
        X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);

        return x509Certificate;
    }

    /**
     * 判断输入流是否为SM2的公钥证书
     *
     * @param inputStream
     * @return ture: 是SM2的公钥， false
     * @throws NoSuchProviderException
     * @throws CertificateException
     */
    public static boolean isSM2PublishKey(InputStream inputStream) throws CertificateException, NoSuchProviderException {
        X509Certificate x509Certificate = parseSMCertificate(inputStream);
        String signAlgOld = x509Certificate.getSigAlgOID();
        // Compares the certificate's signature algorithm, so the result tells how the certificate
        // was signed, not what type its key is.
        if (sm2sign_with_sm3.getId().equals(signAlgOld)) {
            return true;
        }
        return false;
    }

    /**
     * 判断该文件是否为SM2的公钥文件
     *
     * @param cerPath
     * @return ture: 是SM2的公钥， false
     * @throws IOException
     * @throws NoSuchProviderException
     * @throws CertificateException
     */
    public static boolean isSM2PublishKey(final String cerPath) throws CertificateException, IOException, NoSuchProviderException {
        if (!checkPath(cerPath)) {
            return false;
        }

        InputStream inputStream = null;
        try {
            inputStream = FileUtils.openInputStream(new File(cerPath));
            return isSM2PublishKey(inputStream);
        } finally {
            if (inputStream != null) {
                // Closing in finally releases the file even when parsing throws.
                inputStream.close();
            }
        }
    }

    /**
     * 读取公钥文件，输出字节数组。若不是SM2的公钥文件，输出null
     *
     * @param inputStream
     * @return 公钥字节数组或null
     * @throws NoSuchProviderException
     * @throws CertificateException
     */
    public static byte[] readSM2PublishKey(InputStream inputStream) throws CertificateException, NoSuchProviderException {
        X509Certificate x509Certificate = parseSMCertificate(inputStream);
        String signAlgOld = x509Certificate.getSigAlgOID();
        if (sm2sign_with_sm3.getId().equals(signAlgOld)) {
            // Returns the public key's encoded form only when the signature OID matches; any other
            // certificate gives null.
            return x509Certificate.getPublicKey().getEncoded();
        }
        return null;
    }

    /**
     * 读取公钥文件，输出字节数组。若不是SM2的公钥文件，输出null
     *
     * @param cerPath
     * @return
     * @throws IOException
     * @throws NoSuchProviderException
     * @throws CertificateException
     */
    public static byte[] readSM2PublishKey(final String cerPath) throws CertificateException, IOException, NoSuchProviderException {
        if (!checkPath(cerPath)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = FileUtils.openInputStream(new File(cerPath));
            return readSM2PublishKey(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * 读取privatekey 判断字节数组是属于SM2的P12文件
     *
     * @param fileData
     * @param password
     * @return
     */
    public static boolean isSM2File(byte[] fileData, String password) {
        if (fileData == null || fileData.length == 0) {
            return false;
        }
        try {
            // The returned key is discarded: success alone marks the data as SM2, and any
            // exception yields false.
            SM2FileKeyUtils.getPrivateKey(fileData, password);
        } catch (Exception e) {
            return false;
        }
        return true;

    }
}
