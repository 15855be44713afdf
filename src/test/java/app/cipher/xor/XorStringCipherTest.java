/*
 * Checks that XorStringCipher XORs the UTF-8 bytes of a string with a key repeated from its start,
 * and that decrypt restores the string.
 */
package app.cipher.xor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class XorStringCipherTest {
    @Test
    public void repeatingKeyXorRoundTripsUtf8() {
        XorStringCipher cipher = new XorStringCipher();
        byte[] key = {1, 2, 3};
        // é takes two UTF-8 bytes, so the six bytes run through the three-byte key exactly twice.
        byte[] plain = "héllo".getBytes(StandardCharsets.UTF_8);
        byte[] expected = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            expected[i] = (byte) (plain[i] ^ key[i % 3]);
        }
        byte[] encrypted = cipher.encrypt("héllo", key);
        assertArrayEquals(expected, encrypted);
        assertEquals("héllo", cipher.decrypt(encrypted, key));
    }
}
