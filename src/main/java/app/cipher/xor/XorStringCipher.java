/*
 * Implements the string cipher as a repeating-key XOR over UTF-8 bytes. XOR is its own inverse, so
 * decrypt runs the same routine as encrypt and then decodes the result as UTF-8.
 */
package app.cipher.xor;

import app.cipher.StringCipher;

import java.nio.charset.StandardCharsets;

public final class XorStringCipher implements StringCipher {
    // XORs the bytes in place with the key, repeating the key as needed
    public static byte[] xorBytes(byte[] bytes, byte[] key) {
        int bytesLen = bytes.length;
        int keyLen = key.length;
        // j walks the key and wraps back to 0 at its end, so a 3-byte key is applied to bytes
        // 0,1,2,0,1,2 and so on. An empty key with non-empty input makes key[0] throw.
        for (int i = 0, j = 0; i < bytesLen; i++, j++) {
            if (j >= keyLen) {
                j = 0;
            }

            bytes[i] ^= key[j];
        }

        return bytes;
    }

    @Override
    public byte[] encrypt(String value, byte[] key) {
        return xorBytes(value.getBytes(StandardCharsets.UTF_8), key);
    }

    @Override
    public String decrypt(byte[] value, byte[] key) {
        // The value array is XORed in place before decoding, so the caller's ciphertext array ends
        // up holding plaintext bytes.
        return new String(xorBytes(value, key), StandardCharsets.UTF_8);
    }

    @Override
    public boolean isValidKey(String key) {
        return true;
    }
}
