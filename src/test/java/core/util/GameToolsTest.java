/*
 * Checks GameTools' file and device helpers under Robolectric. These cover unzipping a stream into
 * a folder while refusing entries that lead outside it, and reading and copying bundled assets
 * with two flag arguments. They also cover free-space and external-storage checks, view toggling,
 * keyboard and D-pad detection from configuration qualifiers, the host address, and logging of a
 * public key. zip() builds archives in memory so that each case lists only the entries it needs.
 */
package core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class GameToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Names ending in "/" become empty directory entries; every other entry holds its own name in
     * UTF-8, so a test can check an extracted file against its path. The returned stream reads
     * from the start.
     */
    private static ByteArrayInputStream zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String name : names) {
            zip.putNextEntry(new ZipEntry(name));
            if (!name.endsWith("/")) {
                zip.write(name.getBytes("UTF-8"));
            }
        }
        zip.close();
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void unzipsInsideTheFolderOnly() throws Exception {
        File dest = tmp.newFolder("game");
        // "maps/e1/" has no entry of its own, yet the nested file is expected at its path, so
        // unzip has to produce the missing parent folders.
        GameTools.unzip(zip("maps/", "maps/e1/e1m1.bsp", "readme.txt"), dest);
        assertEquals("maps/e1/e1m1.bsp", new String(Files.readAllBytes(new File(dest, "maps/e1/e1m1.bsp").toPath()), "UTF-8"));
        assertTrue(new File(dest, "readme.txt").isFile());

        try {
            // "../game2/x" resolves to a sibling of dest. unzip must throw an IOException naming
            // the entry, and the check after it confirms nothing was written outside dest.
            GameTools.unzip(zip("../game2/x"), dest);
            fail();
        } catch (IOException expected) {
            assertEquals("Invalid zip entry ../game2/x", expected.getMessage());
        }
        assertFalse(new File(tmp.getRoot(), "game2").exists());
        try {
            // The destination is an existing file rather than a folder, so extraction has to fail
            // with an IOException; its message isn't checked.
            GameTools.unzip(zip("a"), new File(dest, "readme.txt"));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void copiesAndLoadsAssets() throws Exception {
        File dir = new File(tmp.getRoot(), "assets");
        // loadBinaryAsset returns the whole asset as bytes, and null rather than an exception for
        // a name that doesn't exist.
        byte[] ini = GameTools.loadBinaryAsset(app, "locations.ini");
        assertTrue(new String(ini, "UTF-8").contains("Chicago"));
        assertNull(GameTools.loadBinaryAsset(app, "missing.ini"));

        // dir doesn't exist yet; this call must create dir/locations.ini with the asset's exact
        // bytes.
        GameTools.copyAsset(app, "locations.ini", dir, true, false);
        File copy = new File(dir, "locations.ini");
        assertArrayEquals(ini, Files.readAllBytes(copy.toPath()));

        FileOutputStream out = new FileOutputStream(copy);
        out.write("old".getBytes("UTF-8"));
        out.close();
        // With the same flags, a second copy leaves the 3-byte "old" content in place, so this
        // combination does not replace an existing file. Passing the file itself with the flags
        // false, true does restore the asset's bytes.
        GameTools.copyAsset(app, "locations.ini", dir, true, false);
        assertEquals(3, copy.length());
        GameTools.copyAsset(app, "locations.ini", copy, false, true);
        assertArrayEquals(ini, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void freeSpaceAndSdCard() throws Exception {
        String path = tmp.getRoot().getPath();
        // Arguments are total 1000, free 600 and available 500 blocks; the expected 500 × 4096 =
        // 2048000 bytes shows the available count is used, with 4096-byte blocks. 2048000 /
        // 1048576 ≈ 1.95 truncates to 1 MB.
        ShadowStatFs.registerStats(path, 1000, 600, 500);
        assertEquals(500L * 4096, GameTools.getFreeSpaceInBytes(path));
        assertEquals(1, GameTools.getFreeSpaceInMB(path));
        // A path with no registered stats reports 0 bytes instead of throwing.
        assertEquals(0, GameTools.getFreeSpaceInBytes(path + "/none"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // When storage is mounted, hasSDCard answers true and also creates the named folder under
        // external storage; when storage is removed it answers false.
        assertTrue(GameTools.hasSDCard("games/q1"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "games/q1").isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(GameTools.hasSDCard("games/q1"));
    }

    @Test
    public void viewsKeyboardsHostAndKeys() throws Exception {
        View v = new View(app);
        // The expected cycle is VISIBLE → GONE → VISIBLE, and INVISIBLE also goes to VISIBLE;
        // passing null must not throw.
        GameTools.toggleView(v);
        assertEquals(View.GONE, v.getVisibility());
        GameTools.toggleView(v);
        assertEquals(View.VISIBLE, v.getVisibility());
        v.setVisibility(View.INVISIBLE);
        GameTools.toggleView(v);
        assertEquals(View.VISIBLE, v.getVisibility());
        GameTools.toggleView(null);

        // Qualifiers set the keyboard and navigation configuration that both detectors read
        // through Resources.
        RuntimeEnvironment.setQualifiers("qwerty-dpad");
        assertTrue(GameTools.hasPhysicalKeyboard(app.getResources()));
        assertTrue(GameTools.hasDPad(app.getResources()));
        RuntimeEnvironment.setQualifiers("nokeys-nonav");
        assertFalse(GameTools.hasPhysicalKeyboard(app.getResources()));
        assertFalse(GameTools.hasDPad(app.getResources()));

        // Asserts only that the result is not the loopback address.
        assertNotEquals("127.0.0.1", GameTools.getHostIPAddress());

        ShadowLog.clear();
        // A real RSA key in X.509 encoding must log "Public Key:"; three arbitrary bytes must log
        // "Invalid X509 Public key" instead of throwing. Logs are cleared first so both lines are
        // read in order under the "GameTools" tag.
        GameTools.dumpX509PublicKey(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
        GameTools.dumpX509PublicKey(new byte[] {1, 2, 3});
        assertTrue(ShadowLog.getLogsForTag("GameTools").get(0).msg.startsWith("Public Key:"));
        assertTrue(ShadowLog.getLogsForTag("GameTools").get(1).msg.startsWith("Invalid X509 Public key"));
    }
}
