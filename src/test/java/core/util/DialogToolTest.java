/*
 * Checks DialogTool's screens and notices against a Robolectric activity. These are the install
 * screen, which checks free space and network before it enables Install, the yes/no, plain and
 * fatal message boxes, toasts shown now or after a delay, spinner loading and browser launch. Each
 * test calls a helper and then reads the result back through views, shadows or the main looper.
 * The looper has to be idled before any posted work runs. setUp registers module "m", which every
 * install-screen call names.
 */
package core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import core.install.Module;
import core.install.ModInstaller;

import game.engine.core.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogToolTest {

    /**
     * A fresh root folder for each test; its path gets StatFs stats registered so the install
     * screen's free-space check has numbers to read.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built and set up before each test; the install screen puts its views into this activity, and
     * text() finds them by id.
     */
    private Activity activity;

    /** The install screen's buttons end the process; no test presses them. */
    private final ModInstaller.InstallListener listener = new ModInstaller.InstallListener() {
        public void OnModInstalled() { }
        public boolean isLicensed() { return false; }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Puts a module under key "m" into the static ModInstaller.mods map, with one entry sized
        // 1 << 20 bytes (1 MB); put replaces any earlier entry with the same key.
        ModInstaller.mods.put("m", new Module("m", "m", "m", new String[] {"a"}, new long[] {1 << 20},
                new String[] {"u"}, null, null, null, null));
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the activity has no view with that id.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void installScreenWarnsOfSpaceAndNetwork() {
        String root = tmp.getRoot().getPath();
        // The arguments are path, total blocks, free blocks and available blocks; 1000 available
        // blocks of 4096 bytes is about 3.9 MB, more than the 1 MB module, so the warning stays
        // empty and Install stays enabled.
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        DialogTool.showInstallPakDialog(activity, listener, "m", root, "Install the game data");
        assertEquals("Install the game data", text(R.id.tv_install));
        assertEquals("", text(R.id.tv_install1));
        assertTrue(activity.findViewById(R.id.ib_install).isEnabled());
        assertEquals("Install", ((Button) activity.findViewById(R.id.ib_install)).getText());
        assertEquals("Cancel", ((Button) activity.findViewById(R.id.ib_cancel)).getText());
        assertTrue(activity.findViewById(R.id.pb_install) instanceof ProgressBar);

        // 100 available blocks × 4096 = 409600 bytes, which truncates to 0 MB, below the 1 MB
        // module, so the warning shows "[0 MB]" and Install is disabled.
        ShadowStatFs.registerStats(root, 1000, 100, 100);
        DialogTool.showInstallPakDialog(activity, listener, "m", root, "Install");
        assertTrue(text(R.id.tv_install1).startsWith("WARNING: Not enough free space on storage [0 MB]"));
        assertFalse(activity.findViewById(R.id.ib_install).isEnabled());

        // With no active network and a path that has no registered stats, the warning text must
        // begin with the network message and Install must stay disabled.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DialogTool.showInstallPakDialog(activity, listener, "m", tmp.getRoot() + "/none", "Install");
        assertTrue(text(R.id.tv_install1).startsWith("No network connectivity available."));
        assertFalse(activity.findViewById(R.id.ib_install).isEnabled());
    }

    @Test
    public void messageBoxes() {
        final List<String> chosen = new ArrayList<String>();
        Runnable yes = new Runnable() { public void run() { chosen.add("yes"); } };
        Runnable no = new Runnable() { public void run() { chosen.add("no"); } };
        // The Post variant queues the dialog on the main looper, so the looper is idled before the
        // latest dialog is fetched.
        DialogTool.PostMessageBoxYesNo(activity, "Quit?", "Really quit?", yes, no);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Really quit?", shadowOf(box).getMessage());
        // The box cannot be cancelled, so it can only be closed by choosing Yes or No.
        assertFalse(shadowOf(box).isCancelable());
        assertEquals("Yes", box.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Clicking No appends "no" first; the second box's Yes then appends "yes". The idle
        // flushes any posted callbacks, and "[no, yes]" proves each runnable ran once, in click
        // order.
        box.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The direct MessageBoxYesNo shows its box without posting, so getLatestAlertDialog finds
        // it without an idle.
        DialogTool.MessageBoxYesNo(activity, "Quit?", "Really quit?", yes, no);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[no, yes]", chosen.toString());

        DialogTool.PostMessageBox(activity, "Note", "Saved");
        shadowOf(Looper.getMainLooper()).idle();
        box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Note", shadowOf(box).getTitle());
        // The looper is idled after the click so the dismissal completes before isShowing is
        // checked.
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isShowing());

        // A fatal-error box is titled "Fatal Error" and can't be cancelled, so it remains showing.
        DialogTool.PostSysErrorMessageBox(activity, "Disk full");
        shadowOf(Looper.getMainLooper()).idle();
        box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fatal Error", shadowOf(box).getTitle());
        assertFalse(shadowOf(box).isCancelable());
        assertTrue(box.isShowing());
    }

    @Test
    public void toastsSpinnersAndBrowser() {
        DialogTool.PostToast(activity, "now");
        // The first idle runs only the immediate toast, so the latest text is "now". idleFor then
        // advances looper time by the 1000 ms delay, which lets "later" through.
        DialogTool.PostToastDelayed(activity, "later", 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("now", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("later", ShadowToast.getTextOfLatestToast());

        Spinner spinner = new Spinner(activity);
        // This overload takes a string array; the last argument selects index 1, which is "Hard".
        DialogTool.loadSpinner(activity, spinner, new String[] {"Easy", "Hard"}, 1);
        assertEquals("Hard", spinner.getSelectedItem());
        // This overload takes an array resource id. The expected value is read from the same
        // resources rather than written out, because the array's contents come from the platform.
        DialogTool.loadSpinner(activity, spinner, android.R.array.emailAddressTypes, 0);
        assertEquals(activity.getResources().getStringArray(android.R.array.emailAddressTypes)[0],
                spinner.getSelectedItem().toString());

        // launchBrowser starts an ACTION_VIEW intent with the URL as data; getNextStartedActivity
        // pops that recorded intent so its action and data can be checked.
        DialogTool.launchBrowser(activity, "http://cams.example/");
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://cams.example/", browse.getDataString());
    }
}
