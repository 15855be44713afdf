/*
 * Defines a contract that loads a byte array identified by a string tag.
 */
package app.cipher;

public interface KeyProvider {
    byte[] loadBytes(final String tag);
}
