/*
 * Robolectric tests that FileStorageManager writes an encrypted file under the external storage
 * directory and reads it back, and that decrypting an absent file throws FileNotFoundException.
 */
package cn.com.talletia.android.filestorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileStorageManagerTest {

    private FileStorageManager manager;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        manager = new FileStorageManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void roundTripEncryptedAtExternalPath() throws Exception {
        // Mixed Chinese and ASCII text checks that non-ASCII characters survive the round trip.
        String text = "{\"user\":\"张三 u1\"}";
        assertTrue(manager.encryptStringToFile("store/dir", "data.cfg", text));

        // The directory argument is resolved against external storage, which gives
        // store/dir/data.cfg there.
        File file = new File(Environment.getExternalStorageDirectory(), "store/dir/data.cfg");
        String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char, so a plaintext key would show up here as "user".
        assertFalse(raw.contains("user"));
        assertEquals(text, manager.decryptStringFromFile("store/dir", "data.cfg"));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileThrowsFileNotFound() throws Exception {
        manager.decryptStringFromFile("store/dir", "absent.cfg");
    }
}
