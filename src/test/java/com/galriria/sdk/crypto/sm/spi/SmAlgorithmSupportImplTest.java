/*
 * Generates a fresh SM2 key pair through the BC provider and encodes both keys in Base64 as the
 * SDK expects them. It then drives the SM support from Environment through digest, sign and
 * verify, and round trips of asymmetric and symmetric encryption.
 */
package com.galriria.sdk.crypto.sm.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galriria.sdk.core.Environment;
import com.galriria.sdk.crypto.EncryptionAlgorithm;
import com.galriria.sdk.crypto.SdkEncryptDecryptSupport;
import com.galriria.sdk.crypto.codec.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import org.junit.Test;

/**
 * The SM2/SM3/SM4 support that the SDK loads for an SM merchant.
 */
public class SmAlgorithmSupportImplTest {

    @Test
    public void signsEncryptsAndDecryptsWithAnSm2KeyPair() throws Exception {
        // BC must be registered before the KeyPairGenerator.getInstance call below, which names
        // the "BC" provider and would otherwise throw NoSuchProviderException.
        Environment.initBCProvider();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair keyPair = generator.generateKeyPair();
        // getEncoded gives the standard encodings: PKCS#8 for the private key and X.509 for the
        // public key.
        String privateKey = Base64.encode(keyPair.getPrivate().getEncoded());
        String publicKey = Base64.encode(keyPair.getPublic().getEncoded());

        SdkEncryptDecryptSupport support = Environment.getSdkEncryptDecryptSupport(EncryptionAlgorithm.SM);
        byte[] digest = support.digest("merchantId#requestId#".getBytes(Environment.DEFAULT_CHARSET));
        // A 32-byte result means a 256-bit digest.
        assertEquals(32, digest.length);
        String sign = support.sign(digest, privateKey);
        assertTrue(support.verify(digest, publicKey, sign));
        // The signature is checked against the digest of other data and must fail, so verify truly
        // compares against the data it is given.
        assertFalse(support.verify(support.digest(new byte[] {1}), publicKey, sign));

        // The 16-character text is encrypted with the public key and decrypted with the private
        // key. The recovered text is then used as the symmetric key for the last round trip.
        String key = support.asymmetricDecrypt(support.asymmetricEncrypt("K3y0fSixteenChrs", publicKey), privateKey);
        assertEquals("K3y0fSixteenChrs", key);
        assertEquals("{\"orderAmount\":\"100\"}", support.symmetricDecrypt(support.symmetricEncrypt("{\"orderAmount\":\"100\"}", key), key));
    }
}
