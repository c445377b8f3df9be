/*
 * Round-trips the API cipher. Encrypting the same JSON twice gives different output because each
 * call uses its own IV, yet both outputs decrypt back with the same key. The output carries no
 * padding or non-URL-safe characters.
 */
package crypto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherUtilTest {
    /**
     * The one key string used for both encrypting and decrypting.
     */
    static final String KEY = "YOUR_API_ENCRYPTION_KEY";

    @Test
    public void apiParamsDecryptToWhatWasEncrypted() throws Exception {
        // Korean text checks that non-ASCII characters survive the round trip.
        String json = "{\"user_key\":\"12\",\"os_type\":\"A\",\"nick\":\"한글 nick\"}";
        String first = AesCipherUtil.encrypt4Api(KEY, json);
        String second = AesCipherUtil.encrypt4Api(KEY, json);
        assertNotEquals("a fresh IV each time", first, second);
        assertFalse("URL-safe, unpadded", first.matches(".*[=+/].*"));
        assertEquals(json, AesCipherUtil.decrypt4Api(KEY, first));
        assertEquals(json, AesCipherUtil.decrypt4Api(KEY, second));
    }

    @Test
    public void inputShorterThanTheIvFails() throws Exception {
        try {
            // A seven-character input is too short to hold an IV. Splitting it fails with an array
            // exception before any decryption.
            AesCipherUtil.decrypt4Api(KEY, "c2hvcnQ");
            fail("a too-short input must throw");
        } catch (ArrayIndexOutOfBoundsException | NegativeArraySizeException expected) {
        }
    }
}
