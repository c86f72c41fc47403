package app.backup.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The password hash that backup encryption keys come from: PBKDF2 with HMAC-SHA256 over the
 * password, with the hex-decoded salt, 32 bytes out.
 */
@RunWith(RobolectricTestRunner.class)
public class Pbkdf2HashTest {

    @Test
    public void hashIsPbkdf2HmacSha256OfThePasswordAndHexSalt() {
        // Published test vectors for PBKDF2-HMAC-SHA256, P = "password", S = "salt".
        assertEquals("120fb6cffcf8b32c43e7225256c4f837a86548c92ccc35480805987cb70be17b",
                Pbkdf2Hash.createHash("password", "73616c74", 1).toLowerCase());
        assertEquals("c5e478d59288c841aa530db6845c4c8d962893a001ce4e11a4963873aa98134a",
                Pbkdf2Hash.createHash("password", "73616c74", 4096).toLowerCase());
        assertNull(Pbkdf2Hash.createHash(null, "73616c74", 1));
    }
}
