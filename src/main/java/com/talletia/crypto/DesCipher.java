/*
 * Encrypts and decrypts byte arrays with single DES or triple DES (DESede), passing the name tm
 * both as the key algorithm and as the cipher transformation, so the provider's default mode and
 * padding apply. Every failure inside the cipher work, such as a short key, bad padding or an
 * unknown algorithm, is printed and turned into a null result.
 */
package com.talletia.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {

    public static byte[] encrypt(final byte[] key, final byte[] src, final String tm) {
        return encryptDesEde(key, src, tm);
    }

    /**
     * Returns null without any cipher work unless key, src and tm are all non-null and tm is
     * exactly DES or DESede. DESKeySpec needs at least 8 key bytes and DESedeKeySpec at least 24;
     * a shorter key throws inside the try and gives null.
     */
    private static byte[] encryptDesEde(final byte[] key, final byte[] src, final String tm) {
        byte[] ret = null;
        if (key != null && src != null && tm != null && ("DES".equals(tm) || "DESede".equals(tm))) {
            final StringBuilder algName = new StringBuilder(tm);

            try {
                final Cipher desCipher = Cipher.getInstance(algName.toString());
                final KeySpec keySpec = "DES".equals(tm) ? new DESKeySpec(key) : new DESedeKeySpec(key);
                final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(tm);
                final SecretKey myDesKey = keyFactory.generateSecret(keySpec);
                desCipher.init(Cipher.ENCRYPT_MODE, myDesKey);

                ret = desCipher.doFinal(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static byte[] decrypt(final byte[] key, final byte[] src, final String tm) {
        return decryptWith(key, src, tm);
    }

    /**
     * Decryption does not restrict tm: DES goes through a key factory, and any other name wraps
     * the raw key bytes in a SecretKeySpec labelled with that name, which must match what the
     * cipher expects.
     */
    private static byte[] decryptWith(final byte[] key, final byte[] src, final String tm) {
        byte[] ret = null;
        final StringBuilder algName = new StringBuilder(tm);
        try {
            final SecretKey secKey = "DES".equals(tm)
                    ? SecretKeyFactory.getInstance(tm).generateSecret(new DESKeySpec(key))
                    : new SecretKeySpec(key, algName.toString());
            final Cipher desCipher = Cipher.getInstance(algName.toString());
            desCipher.init(Cipher.DECRYPT_MODE, secKey);

            ret = desCipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
