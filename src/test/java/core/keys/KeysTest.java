/*
 * Checks the key tables: Android key codes to labels and back, key classes, and the engine's ASCII
 * and scan codes. Both SDLKeys and ScanCodes keep an alt-held state between calls that changes
 * later results, so those tests press alt, check the changed codes, and release it before going
 * on.
 */
package core.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {

    /**
     * Only the key code matters to these tables; the action is always a press.
     */
    private static KeyEvent key(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    @Test
    public void labelsAndBack() {
        assertEquals("Q", AndroidKeys.keyEventToString(key(KeyEvent.KEYCODE_Q)));
        // The second argument gives the lowercase label.
        assertEquals("q", AndroidKeys.keyEventToString(key(KeyEvent.KEYCODE_Q), true));
        assertEquals("7", AndroidKeys.keyEventToString(key(KeyEvent.KEYCODE_7)));
        // Some keys take another key's label: the d-pad centre reads as ENTER and either alt key
        // as ALT, while unmapped keys such as F1 read as UNKNOWN.
        assertEquals("ENTER", AndroidKeys.keyEventToString(key(KeyEvent.KEYCODE_DPAD_CENTER)));
        assertEquals("ALT", AndroidKeys.keyEventToString(key(KeyEvent.KEYCODE_ALT_RIGHT)));
        assertEquals("UNKNOWN", AndroidKeys.keyEventToString(key(KeyEvent.KEYCODE_F1)));

        // Lookup by label ignores case, and ALT maps back to the left alt key only, so labelling
        // and lookup are not exact inverses; labels with no entry give 0.
        assertEquals(KeyEvent.KEYCODE_Q, AndroidKeys.keyLabelToKeyCode("q"));
        assertEquals(KeyEvent.KEYCODE_7, AndroidKeys.keyLabelToKeyCode("7"));
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, AndroidKeys.keyLabelToKeyCode("leftarrow"));
        assertEquals(KeyEvent.KEYCODE_ALT_LEFT, AndroidKeys.keyLabelToKeyCode("ALT"));
        assertEquals(0, AndroidKeys.keyLabelToKeyCode("BUTTON_A"));
        assertEquals(0, AndroidKeys.keyLabelToKeyCode("#"));
    }

    @Test
    public void keyClasses() {
        assertTrue(AndroidKeys.isDeviceKey(KeyEvent.KEYCODE_BACK));
        assertFalse(AndroidKeys.isDeviceKey(KeyEvent.KEYCODE_HOME));
        assertTrue(AndroidKeys.isVolumeKey(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(AndroidKeys.isVolumeKey(KeyEvent.KEYCODE_MENU));
        assertTrue(AndroidKeys.isDpadKey(KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(AndroidKeys.isDpadKey(KeyEvent.KEYCODE_ENTER));
        assertTrue(AndroidKeys.isSelectKey(KeyEvent.KEYCODE_BUTTON_A));
        assertFalse(AndroidKeys.isSelectKey(KeyEvent.KEYCODE_BUTTON_B));
        assertTrue(AndroidKeys.isMenuKey(KeyEvent.KEYCODE_BUTTON_START));
        assertFalse(AndroidKeys.isMenuKey(KeyEvent.KEYCODE_BUTTON_A));
    }

    @Test
    public void engineKeysWithAndWithoutAlt() {
        // The boolean says whether the key is pressed; holding left alt turns W into '2', and
        // toASCII then turns P into '0' while A stays 'a'.
        assertEquals('w', SDLKeys.keyCodeToASCII(KeyEvent.KEYCODE_W, true));
        assertEquals(SDLKeys.K_ALT, SDLKeys.keyCodeToASCII(KeyEvent.KEYCODE_ALT_LEFT, true));
        assertEquals('2', SDLKeys.keyCodeToASCII(KeyEvent.KEYCODE_W, true));
        assertEquals('0', SDLKeys.toASCII(KeyEvent.KEYCODE_P));
        assertEquals('a', SDLKeys.toASCII(KeyEvent.KEYCODE_A));
        // Releasing alt clears the shared state, so P reads as 'p' again and later tests start
        // unmodified.
        SDLKeys.keyCodeToASCII(KeyEvent.KEYCODE_ALT_LEFT, false);
        assertEquals('p', SDLKeys.toASCII(KeyEvent.KEYCODE_P));

        // Device keys take engine roles: back is escape, search is space and F1 is control.
        assertEquals(SDLKeys.K_ESCAPE, SDLKeys.toASCII(KeyEvent.KEYCODE_BACK));
        assertEquals(SDLKeys.K_SPACE, SDLKeys.toASCII(KeyEvent.KEYCODE_SEARCH));
        assertEquals(SDLKeys.K_UPARROW, SDLKeys.toASCII(KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(',', SDLKeys.toASCII(KeyEvent.KEYCODE_COMMA));
        assertEquals(SDLKeys.K_CTRL, SDLKeys.toASCII(KeyEvent.KEYCODE_F1));
    }

    @Test
    public void scanCodesBothWays() {
        // Right alt works the same way for scan codes: E becomes sc_3 while Z is unchanged.
        assertEquals(ScanCodes.sc_E, ScanCodes.keySymToScancode(KeyEvent.KEYCODE_E, true));
        assertEquals(ScanCodes.sc_Alt, ScanCodes.keySymToScancode(KeyEvent.KEYCODE_ALT_RIGHT, true));
        assertEquals(ScanCodes.sc_3, ScanCodes.keySymToScancode(KeyEvent.KEYCODE_E, true));
        assertEquals(ScanCodes.sc_Z, ScanCodes.keySymToScancode(KeyEvent.KEYCODE_Z, true));
        ScanCodes.keySymToScancode(KeyEvent.KEYCODE_ALT_RIGHT, false);
        assertEquals(ScanCodes.sc_E, ScanCodes.keySymToScancode(KeyEvent.KEYCODE_E, true));

        // These roles differ from SDLKeys: back gives space, menu gives escape and search gives
        // tab.
        assertEquals(ScanCodes.sc_Space, ScanCodes.keySymToScancode(KeyEvent.KEYCODE_BACK, true));
        assertEquals(ScanCodes.sc_Escape, ScanCodes.keySymToScancode(KeyEvent.KEYCODE_MENU, true));
        assertEquals(ScanCodes.sc_Tab, ScanCodes.keySymToScancode(KeyEvent.KEYCODE_SEARCH, true));
        assertEquals(ScanCodes.sc_Control, ScanCodes.keySymToScancode(KeyEvent.KEYCODE_F1, true));

        // The reverse map is not an exact inverse: control gives space, right shift gives left
        // shift, and codes with no entry give -1.
        assertEquals(KeyEvent.KEYCODE_MENU, ScanCodes.scanCode2Android(ScanCodes.sc_Escape));
        assertEquals(KeyEvent.KEYCODE_SPACE, ScanCodes.scanCode2Android(ScanCodes.sc_Control));
        assertEquals(KeyEvent.KEYCODE_SHIFT_LEFT, ScanCodes.scanCode2Android(ScanCodes.sc_RShift));
        assertEquals(KeyEvent.KEYCODE_ENTER, ScanCodes.scanCode2Android(ScanCodes.sc_Return));
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, ScanCodes.scanCode2Android(ScanCodes.sc_LeftArrow));
        assertEquals(-1, ScanCodes.scanCode2Android(ScanCodes.KEY_F1));
    }
}
