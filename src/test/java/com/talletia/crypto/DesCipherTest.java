/*
 * Encrypts an ASCII password with both the single and the triple DES modes of the cipher helper,
 * using one 24-byte key, and expects decryption to restore it.
 */
package com.talletia.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DesCipherTest
{
    @Test
    public void desAndTripleDesRoundTrip() throws Exception
    {
        byte[] key = "123456781234567812345678".getBytes("ASCII");
        for (String algorithm : new String[] {"DES", "DESede"})
        {
            byte[] secret = DesCipher.encrypt(key, "password".getBytes("ASCII"), algorithm);
            assertEquals(algorithm, "password", new String(DesCipher.decrypt(key, secret, algorithm), "ASCII"));
        }
    }
}
