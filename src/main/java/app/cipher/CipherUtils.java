/*
 * Declares a final class with no members in the cipher package.
 */
package app.cipher;

public final class CipherUtils {
}
