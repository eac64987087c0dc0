/*
 * Drives ModInstaller.installGame against a LocalServer that serves gzipped paks and an assets
 * zip, then checks the files under a temporary root, the listener count and any error box. Each
 * test registers its modules in the static ModInstaller.mods map, runs install, and reads the
 * outcome from the latest AlertDialog, which is null on success. The failure tests tell an HTTP
 * error reply apart from an unreachable server by the message of that box.
 */
package core.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.util.DialogTool;
import core.util.LocalServer;

import game.engine.core.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModInstallerInstallTest {

    /**
     * Gives each test a fresh directory that serves as the install root, so files from one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created in setUp and stopped in tearDown; serve registers bytes under a path and returns its
     * URL, url only builds a URL, and hits counts the requests made to a path.
     */
    private LocalServer server;
    private Activity activity;
    private String root;
    /**
     * Atomic so that a count written by the listener is seen by the polling loop in install,
     * whichever thread makes the callback.
     */
    private final AtomicInteger installed = new AtomicInteger();

    /** Records OnModInstalled; there is no licence here. */
    private final ModInstaller.InstallListener listener = new ModInstaller.InstallListener() {
        public void OnModInstalled() { installed.incrementAndGet(); }
        public boolean isLicensed() { return false; }
    };

    @Before
    public void setUp() throws IOException {
        server = new LocalServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = tmp.getRoot().getPath();
        // The registry is static, so it is emptied before each test to drop modules registered by
        // earlier ones.
        ModInstaller.mods.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bytes);
        gz.write(data);
        gz.close();
        return bytes.toByteArray();
    }

    /**
     * Takes name and text pairs and makes one entry per pair, so an odd argument count fails at
     * index i + 1; for example, four strings give two entries.
     */
    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Pak files are named by position, so two URLs give pak0.pak and pak1.pak, and lens[i] is the
     * expected unpacked length of pak i; the module's dir equals its id, and the two trailing
     * nulls leave it with no map lists.
     */
    private Module register(String id, String[] urls, long[] lens, String[] deps, String assets) {
        String[] paks = new String[urls.length];
        for (int i = 0; i < paks.length; i++) {
            paks[i] = "pak" + i + ".pak";
        }
        Module m = new Module(id, id + " mod", id, paks, lens, urls, deps, assets, null, null);
        // Registering by id is what lets installGame find the module and lets a dependency such as
        // "dep" be resolved by name.
        ModInstaller.mods.put(id, m);
        return m;
    }

    /** Runs the install as the Install button would, behind its licence check. */
    private AlertDialog install(String mod) throws InterruptedException {
        DialogTool.showInstallPakDialog(activity, listener, mod, root, "Install " + mod);
        ModInstaller.installGame(root, activity, new String[] {mod}, false, listener);
        // Right after installGame returns, the activity must already show the inst3 text and a
        // visible bar, so this runs before any download has finished.
        assertEquals(activity.getString(R.string.inst3), ((TextView) activity.findViewById(R.id.tv_install)).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_install).getVisibility());
        // Polls up to 500 rounds of 20 ms, about ten seconds, and stops once OnModInstalled has
        // fired or an alert box has appeared; idling the main looper each round lets work posted
        // to the UI thread run.
        for (int i = 0; i < 500 && installed.get() == 0 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void installsPaksAssetsAndDependencies() throws Exception {
        byte[] pak0 = "pak zero data".getBytes("UTF-8");
        byte[] pak1 = new byte[100000];
        byte[] depPak = "dependency".getBytes("UTF-8");
        byte[] depGz = gzip(depPak);
        // The dependency's declared length is that of its unpacked data, not of the gzip bytes
        // served.
        register("dep", new String[] {server.serve("/dep/pak0.pak.gz", depGz)},
                new long[] {depPak.length}, new String[] {}, null);
        Module game = register("game",
                new String[] {server.serve("/game/pak0.pak.gz", gzip(pak0)), server.serve("/game/pak1.pak.gz", gzip(pak1))},
                new long[] {pak0.length, pak1.length}, new String[] {"dep"},
                server.serve("/game/assets.zip", zip("readme.txt", "hello", "maps/e1m1.bsp", "map")));

        // A null dialog means no error box was shown.
        assertEquals(null, install("game"));

        // Only one call is counted, although the dependency is installed too.
        assertEquals(1, installed.get());
        assertEquals("pak zero data", new String(Files.readAllBytes(new File(root, "game/pak0.pak").toPath()), "UTF-8"));
        assertEquals(pak1.length, new File(root, "game/pak1.pak").length());
        // Assets are unpacked into the root itself, keeping their subfolders, and the zip is gone
        // afterwards.
        assertEquals("map", new String(Files.readAllBytes(new File(root, "maps/e1m1.bsp").toPath()), "UTF-8"));
        assertTrue(new File(root, "readme.txt").exists());
        assertFalse(new File(root, "assets.zip").exists());
        assertTrue(new File(root, "dep/pak0.pak").exists());
        assertTrue(ModInstaller.modInstalled(root, game));
        // The last download, the dependency's, sized the bar at its estimated unpacked length.
        assertEquals((int) (depGz.length * 2.1), ((ProgressBar) activity.findViewById(R.id.pb_install)).getMax());
    }

    @Test
    public void missingPakEndsInTheErrorBoxAfterRetries() throws Exception {
        // The path is never served, so every request gets an error reply.
        register("game", new String[] {server.url("/game/pak0.pak.gz")}, new long[] {10}, null, null);

        AlertDialog box = install("game");

        assertEquals("Installer Error", shadowOf(box).getTitle());
        assertTrue(shadowOf(box).getMessage().toString().startsWith("Asset download failed"));
        // Three requests for one pak mean the download was tried three times before the error box
        // appeared, with the retry toast shown along the way.
        assertEquals(3, server.hits("/game/pak0.pak.gz"));
        assertEquals(activity.getString(R.string.inst_retry_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, installed.get());
        assertFalse(new File(root, "game/pak0.pak").exists());
    }

    @Test
    public void unreachableServerEndsInAnIoError() throws Exception {
        // The URL is taken before the server stops, so it points at a closed port and the failure
        // is a connection error, reported as "I/O Error" rather than "Asset download failed".
        String url = server.url("/game/pak0.pak.gz");
        server.stop();
        register("game", new String[] {url}, new long[] {10}, null, null);

        AlertDialog box = install("game");

        assertTrue(shadowOf(box).getMessage().toString().startsWith("I/O Error"));
        assertEquals(0, installed.get());
    }
}
