/*
 * Translates between Android key codes and the string labels used for key bindings, and sorts key
 * codes into device, volume, d-pad, select and menu groups. keyEventToString maps an event to a
 * label, taking letter and digit labels from the event's display label and the rest from a fixed
 * switch. keyLabelToKeyCode maps a smaller set of labels back to a code. The class holds only
 * constants and stateless static methods.
 */
package core.keys;

import android.util.Log;
import android.view.KeyEvent;

public class AndroidKeys {

	public static final String TAG = "AndroidKeys";
	
	/**
	 * Labels returned by keyEventToString, of which keyLabelToKeyCode accepts the arrows, SPACE,
	 * ALT, CTRL and ENTER; the punctuation labels are the characters themselves.
	 */
	public static final String KEY_ALT = "ALT";
	public static final String KEY_BACK = "BACK";
	public static final String KEY_BUTTON_A = "BUTTON_A";
	public static final String KEY_BUTTON_B = "BUTTON_B";
	public static final String KEY_BUTTON_L1 = "BUTTON_L1";
	public static final String KEY_BUTTON_L2 = "BUTTON_L2";
	public static final String KEY_BUTTON_R1 = "BUTTON_R1";
	public static final String KEY_BUTTON_R2 = "BUTTON_R2";
	public static final String KEY_BUTTON_SEL = "BUTTON_SELECT";
	public static final String KEY_BUTTON_START = "BUTTON_START";
	public static final String KEY_BUTTON_X = "BUTTON_X";
	public static final String KEY_BUTTON_Y = "BUTTON_Y";
	public static final String KEY_CAMERA = "CAMERA";
	public static final String KEY_COMMA = ",";
	public static final String KEY_CTRL  = "CTRL";
	public static final String KEY_DOWNARROW = "DOWNARROW";
	public static final String KEY_ENTER = "ENTER";
	public static final String KEY_LEFTARROW = "LEFTARROW";
	public static final String KEY_PERIOD = ".";
	public static final String KEY_RIGHTARROW = "RIGHTARROW";
	public static final String KEY_SEARCH = "SEARCH";
	public static final String KEY_SLASH = "/";
	public static final String KEY_SPACE = "SPACE";
	public static final String KEY_UPARROW = "UPARROW";
	public static final String KEY_VOLDOWN = "VOL_DOWN";
	public static final String KEY_VOLUP = "VOL_UP";
	public static final String KEY_UNKNOWN = "UNKNOWN";
	
	// key codes
	public static final int KEYCODE_BUTTON_A = 96;
	public static final int KEYCODE_BUTTON_B = 97;
	public static final int KEYCODE_BUTTON_X = 99;
	public static final int KEYCODE_BUTTON_Y = 100;
	public static final int KEYCODE_BUTTON_L1 = 102;
	public static final int KEYCODE_BUTTON_R1 = 103;
	public static final int KEYCODE_BUTTON_L2 = 104;
	public static final int KEYCODE_BUTTON_R2 = 105;
	
	/**
	 * BUTTON_L1 to BUTTON_R2 repeat the values of KEYCODE_BUTTON_L1 to KEYCODE_BUTTON_R2, and
	 * BUTTON_SYSTEM has the same value as KEYCODE_HOME below.
	 */
	public static final int BUTTON_L1 = 102;
	public static final int BUTTON_R1 = 103;
	public static final int BUTTON_L2 = 104;
	public static final int BUTTON_R2 = 105;
	public static final int BUTTON_SYSTEM = 3;
	
	// Ouya special keys
	public static final int OUYA_BUTTON_O = 96;
	/**
	 * The Ouya aliases share values with the generic buttons above: O with BUTTON_A (96), A with
	 * BUTTON_B (97), U with BUTTON_X (99) and Y with BUTTON_Y (100).
	 */
	public static final int OUYA_BUTTON_U = 99;
	public static final int OUYA_BUTTON_Y = 100;
	public static final int OUYA_BUTTON_A = 97;
	public static final int KEYCODE_HOME = 3;
	
	// axes
	public static final int AXIS_LS_X = 0; 
	public static final int AXIS_LS_Y = 1; 
	public static final int AXIS_Z    = 11;
	public static final int AXIS_RX   = 12;
	public static final int AXIS_RY   = 13;
	public static final int AXIS_RZ   = 14;
	
	/**
	 * Same as the two-argument form with lowerLetters false, so letters come back upper case.
	 */
	public static String keyEventToString( KeyEvent event ) {
		
		return keyEventToString( event, false );
	}
	
	/**@brief Converts android key event object to key string label
	  *
	  */
	public static String keyEventToString( KeyEvent event, boolean lowerLetters ) {
		// Three paths give the label: letters get a one-character label whose case lowerLetters
		// picks, digits get a one-character label as is, and every other code goes through the
		// switch. Unlisted codes give KEY_UNKNOWN plus a warning.
		String ret = null;
		int key = event.getKeyCode();
		// letters and digits use the display label so the keyboard layout is respected
		if( key >= KeyEvent.KEYCODE_A && key <= KeyEvent.KEYCODE_Z ) {
			ret = new String( new char[] { event.getDisplayLabel() } );			
			if( lowerLetters ) {
				ret = ret.toLowerCase();
			} else {
				ret = ret.toUpperCase(); 
			}
		}
		else if( key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9 ) {
			// Digits keep the display label unchanged; lowerLetters does not apply to them.
			ret = new String( new char[] { event.getDisplayLabel() } );
		} else {
			switch( key ) {
				
			// Left and right variants of Alt and Ctrl collapse to one label each, so the reverse
			// mapping can only return the left code.
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				ret = KEY_ALT;
				break;
			case KeyEvent.KEYCODE_BACK:
				ret = KEY_BACK;
				break;
			case KeyEvent.KEYCODE_BUTTON_A:
				ret = KEY_BUTTON_A;
				break;
			case KeyEvent.KEYCODE_BUTTON_B:
				ret = KEY_BUTTON_B;
				break;
			case KeyEvent.KEYCODE_BUTTON_X:
				ret = KEY_BUTTON_X;
				break;
			case KeyEvent.KEYCODE_BUTTON_Y:
				ret = KEY_BUTTON_Y;
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
				ret = KEY_BUTTON_L1;
				break;
			case KeyEvent.KEYCODE_BUTTON_L2:
				ret = KEY_BUTTON_L2;
				break;
			case KeyEvent.KEYCODE_BUTTON_R1: 
				ret = KEY_BUTTON_R1;
				break;
			case KeyEvent.KEYCODE_BUTTON_R2:
				ret = KEY_BUTTON_R2;
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				ret = KEY_BUTTON_START;
				break;
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				ret = KEY_BUTTON_SEL;
				break;
			case KeyEvent.KEYCODE_CAMERA:
				ret = KEY_CAMERA;
				break;
			case KeyEvent.KEYCODE_COMMA:
				ret = KEY_COMMA;
				break;
			case KeyEvent.KEYCODE_CTRL_LEFT:
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				ret = KEY_CTRL;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				ret = KEY_DOWNARROW;
				break;
			case KeyEvent.KEYCODE_ENTER:
			// The d-pad centre press shares the ENTER label with the Enter key.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				ret = KEY_ENTER;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				ret = KEY_LEFTARROW;
				break;
			case KeyEvent.KEYCODE_PERIOD:
				ret = KEY_PERIOD;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				ret = KEY_RIGHTARROW;
				break;
			case KeyEvent.KEYCODE_SEARCH:
				ret = KEY_SEARCH;
				break;
			case KeyEvent.KEYCODE_SLASH:
				ret = KEY_SLASH;
				break;
			case KeyEvent.KEYCODE_SPACE:
				ret = KEY_SPACE;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				ret = KEY_UPARROW;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				ret = KEY_VOLDOWN;
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				ret = KEY_VOLUP;
				break;
			default:
				ret = KEY_UNKNOWN;
				Log.w( TAG, "Unable to find label for android key code:" + key );
				break;	
			}			
		}		
		return ret;
	}
	
	public static int keyLabelToKeyCode( String key ) {
		// Case-insensitive; any label it does not know logs a warning and returns 0. Labels such
		// as "BACK" or "," are not recognised and come back as 0.
		int ret = 0;
		if( key.equalsIgnoreCase( KEY_UPARROW ) ) {
			ret = KeyEvent.KEYCODE_DPAD_UP;
		} else if( key.equalsIgnoreCase( KEY_DOWNARROW ) ) {
			ret = KeyEvent.KEYCODE_DPAD_DOWN;
		} else if( key.equalsIgnoreCase( KEY_RIGHTARROW ) ) {
			ret = KeyEvent.KEYCODE_DPAD_RIGHT;
		} else if( key.equalsIgnoreCase( KEY_LEFTARROW ) ) {
			ret = KeyEvent.KEYCODE_DPAD_LEFT;
		} else if( key.equalsIgnoreCase( KEY_SPACE ) ) {
			ret = KeyEvent.KEYCODE_SPACE;
		} else if( key.equalsIgnoreCase( KEY_ALT ) ) {
			ret = KeyEvent.KEYCODE_ALT_LEFT;
		} else if( key.equalsIgnoreCase( KEY_CTRL ) ) {
			ret = KeyEvent.KEYCODE_CTRL_LEFT;
		} else if( key.equalsIgnoreCase( KEY_ENTER ) ) {
			ret = KeyEvent.KEYCODE_ENTER;
		} else if( key.length() == 1 ) {
			// Upper-casing first lets "c" and "C" both resolve; Android letter and digit codes are
			// contiguous, so an offset gives the code: "C" is KEYCODE_A + 2, that is KEYCODE_C.
			int ascii = key.toUpperCase().charAt( 0 );
			if( ascii >= 'A' && ascii <= 'Z' ) {
				ret = KeyEvent.KEYCODE_A + ( ascii - 'A' );
			} else if( ascii >= '0' && ascii <= '9' ) {
				ret = KeyEvent.KEYCODE_0 + ( ascii - '0' );
			} else {
				Log.w( TAG, "Unable to find android key for label:" + key );
			}
		} else {
			Log.w( TAG, "Unable to find android key for label:" + key );
		}
		return ret;
	}
	
	public static boolean isDeviceKey( int keycode ) {
		// Back is in this group, and keyEventToString also labels it BACK.
		return keycode == KeyEvent.KEYCODE_VOLUME_UP ||
			   keycode == KeyEvent.KEYCODE_VOLUME_DOWN ||
			   keycode == KeyEvent.KEYCODE_MENU ||
			   keycode == KeyEvent.KEYCODE_BACK;
	}
	
	public static boolean isVolumeKey( int keycode ) {
		return keycode == KeyEvent.KEYCODE_VOLUME_UP ||
			   keycode == KeyEvent.KEYCODE_VOLUME_DOWN;
	}
	
	public static boolean isDpadKey( int keycode ) {
		// Includes DPAD_CENTER, which isSelectKey does not, although keyEventToString labels a
		// centre press "ENTER".
		return keycode == KeyEvent.KEYCODE_DPAD_UP ||
			   keycode == KeyEvent.KEYCODE_DPAD_DOWN ||
			   keycode == KeyEvent.KEYCODE_DPAD_LEFT ||
			   keycode == KeyEvent.KEYCODE_DPAD_RIGHT ||
			   keycode == KeyEvent.KEYCODE_DPAD_CENTER;
	}
	
	public static boolean isSelectKey( int keycode ) {
		return keycode == KeyEvent.KEYCODE_ENTER ||
			   keycode == KeyEvent.KEYCODE_BUTTON_SELECT ||
			   keycode == KeyEvent.KEYCODE_BUTTON_A;
	}
	
	/**
	 * MENU is also in isDeviceKey; the B and START buttons count as menu keys here too.
	 */
	public static boolean isMenuKey( int keycode ) {
		return keycode == KeyEvent.KEYCODE_MENU ||
			   keycode == KeyEvent.KEYCODE_BUTTON_B ||
			   keycode == KeyEvent.KEYCODE_BUTTON_START;
	}	
}
