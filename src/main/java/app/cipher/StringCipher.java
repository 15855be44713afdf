/*
 * Defines encryption of a string to bytes and back, each using a byte-array key, plus a check on
 * string keys.
 */
package app.cipher;

public interface StringCipher {
    byte[] encrypt(String value, byte[] key);

    String decrypt(byte[] value, byte[] key);

    boolean isValidKey(String key);
}
