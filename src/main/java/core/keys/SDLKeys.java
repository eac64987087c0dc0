/*
 * Converts Android key codes to the integer key values listed here: ASCII for letters, digits,
 * punctuation and some control keys, and larger values for arrows and modifiers. keyCodeToASCII
 * first records Alt and Shift presses in static flags and then calls toASCII, whose letter mapping
 * reads the Alt flag. So the flag left by earlier events changes later results. The flags are
 * shared by all callers and stay set until a release event clears them.
 */
package core.keys;

import android.view.KeyEvent;

public class SDLKeys {

	public static final String TAG = "SDLkeys";
	
	/**
	 * K_SPACE, K_TAB, K_ESCAPE, K_ENTER and K_BACKSPACE equal their ASCII codes (32, 9, 27, 13,
	 * 8); the arrows and modifiers lie above 255, and insert to end sit at 147..152.
	 */
	public static final int K_SPACE	= 32;
	public static final int K_TAB = 9;
	public static final int K_PAUSE	= 255;
	public static final int K_ESCAPE = 27;
	public static final int K_ENTER = 13;
	public static final int K_BACKSPACE	= 8;
	public static final int K_CTRL = 306;
	public static final int K_ALT = 308;
	public static final int K_SHIFT = 304;
	public static final int K_INS = 147;
	public static final int K_DEL = 148;
	public static final int K_PGDN = 149;
	public static final int K_PGUP = 150;
	public static final int K_LEFTARROW = 276;
	public static final int K_RIGHTARROW = 275;
	public static final int K_UPARROW = 273;
	public static final int K_DOWNARROW	= 274;
	public static final int K_HOME = 151;
	public static final int K_END = 152;
	
	/**
	 * Has the same value as K_SPACE.
	 */
	public static final int K_DEV_BACK = 32;
	
	/**
	 * Function keys run in order 282..296, so Fn is SDLK_F1 + n - 1.
	 */
	public static final int SDLK_F1 = 282;
	public static final int SDLK_F2 = 283;
	public static final int SDLK_F3	= 284;
	public static final int SDLK_F4	= 285;
	public static final int SDLK_F5	= 286;
	public static final int SDLK_F6 = 287;
	public static final int SDLK_F7 = 288;
	public static final int SDLK_F8 = 289;
	public static final int SDLK_F9 = 290;
	public static final int SDLK_F10 = 291;
	public static final int SDLK_F11 = 292;
	public static final int SDLK_F12 = 293;
	public static final int SDLK_F13 = 294;
	public static final int SDLK_F14 = 295;
	public static final int SDLK_F15 = 296;
	
	/**
	 * Keypad codes run 256..265 in order, so keypad digit n is SDLK_KP0 + n.
	 */
	public static final int SDLK_KP0 = 256;
	public static final int SDLK_KP1 = 257;
	public static final int SDLK_KP2 = 258;
	public static final int SDLK_KP3 = 259;
	public static final int SDLK_KP4 = 260;
	public static final int SDLK_KP5 = 261;
	public static final int SDLK_KP6 = 262;
	public static final int SDLK_KP7 = 263;
	public static final int SDLK_KP8 = 264;
	public static final int SDLK_KP9 = 265;
	
	// ASCII key codes
	public static final int sc_A = 97;
	/**
	 * The sc_ letter values are lower-case ASCII (sc_A is 97, 'a'), so toASCII always returns
	 * letters in lower case.
	 */
	public static final int sc_B = 98;
	public static final int sc_C = 99;
	public static final int sc_D = 100;
	public static final int sc_E = 101;
	public static final int sc_F = 102;
	public static final int sc_G = 103;
	public static final int sc_H = 104;
	public static final int sc_I = 105;
	public static final int sc_J = 106;
	public static final int sc_K = 107;
	public static final int sc_L = 108;
	public static final int sc_M = 109;
	public static final int sc_N = 110;
	public static final int sc_O = 111;
	public static final int sc_P = 112;
	public static final int sc_Q = 113;
	public static final int sc_R = 114;
	public static final int sc_S = 115;
	public static final int sc_T = 116;
	public static final int sc_U = 117;
	public static final int sc_V = 118;
	public static final int sc_W = 119;
	public static final int sc_X = 120;
	public static final int sc_Y = 121;
	public static final int sc_Z = 122;
	
	/**
	 * The sc_ digits are the ASCII codes of '0'..'9', 48..57.
	 */
	public static final int sc_0 = 48;
	public static final int sc_1 = 49;
	public static final int sc_2 = 50;
	public static final int sc_3 = 51;
	public static final int sc_4 = 52;
	public static final int sc_5 = 53;
	public static final int sc_6 = 54;
	public static final int sc_7 = 55;
	public static final int sc_8 = 56;
	public static final int sc_9 = 57;
	
	/**
	 * Set only by keyCodeToASCII; being static, they are shared by all callers and kept between
	 * calls until the matching release arrives.
	 */
	private static boolean mAltKeyPressed = false;
	private static boolean mShiftKeyPressed = false;
	
	/**
	 * Every Alt event, releases included, must pass through here with the right down value, or the
	 * flag stays set; calling toASCII directly skips the update. Example: an Alt press and then Q
	 * yields sc_1 (49); after the Alt release Q yields sc_Q (113).
	 */
	public static int keyCodeToASCII( int keycode, boolean down) {
		
		switch( keycode ) {
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			mAltKeyPressed = down;
			break;
		case KeyEvent.KEYCODE_SHIFT_LEFT:
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			mShiftKeyPressed = down;
			break;
		default:
			break;
		}
				
		// The flag update runs before the lookup so that any letter after it sees the new state;
		// Alt itself still returns K_ALT and Shift returns K_SHIFT.
		return toASCII( keycode );
	}
	
	public static int toASCII( int keycode ) {
		int ret = 0;
		switch( keycode ) {
		case KeyEvent.KEYCODE_ALT_RIGHT:
		case KeyEvent.KEYCODE_ALT_LEFT:
			ret = K_ALT;
			break;
		case KeyEvent.KEYCODE_DEL:
			ret = K_BACKSPACE;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			ret = K_DOWNARROW;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			ret = K_LEFTARROW;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			ret = K_RIGHTARROW;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			ret = K_UPARROW;
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			ret = K_ENTER;
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back and menu both give K_ESCAPE.
			ret = K_ESCAPE;
			break;
		case KeyEvent.KEYCODE_MENU:
			ret = K_ESCAPE;
			break;
		case KeyEvent.KEYCODE_SHIFT_LEFT:
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			ret = K_SHIFT;
			break;
		case KeyEvent.KEYCODE_TAB:
			ret = K_TAB;
			break;
		case KeyEvent.KEYCODE_SPACE:
			ret = K_SPACE;
			break;
		// Search yields the same value as Space.
		case KeyEvent.KEYCODE_SEARCH:
			ret = K_SPACE;
			break;
		case KeyEvent.KEYCODE_CTRL_LEFT:
		case KeyEvent.KEYCODE_CTRL_RIGHT:
			ret = K_CTRL;
			break;
				
		case KeyEvent.KEYCODE_A:
			ret = sc_A;
			break;
		case KeyEvent.KEYCODE_B:
			ret = sc_B;
			break;
		case KeyEvent.KEYCODE_C:
			ret = sc_C;
			break;
		case KeyEvent.KEYCODE_D:
			ret = sc_D;
			break;
		case KeyEvent.KEYCODE_E:
			// With Alt held, the letter row Q to P yields the digits 1 to 0 in keyboard order: Q
			// 1, W 2, E 3, R 4, T 5, Y 6, U 7, I 8, O 9, P 0. The other letters ignore Alt.
			ret = mAltKeyPressed ? sc_3 : sc_E;
			break;
		case KeyEvent.KEYCODE_F:
			ret = sc_F;
			break;
		case KeyEvent.KEYCODE_G:
			ret = sc_G;
			break;
		case KeyEvent.KEYCODE_H:
			ret = sc_H;
			break;
		case KeyEvent.KEYCODE_I:
			ret = mAltKeyPressed ? sc_8 : sc_I;
			break;
		case KeyEvent.KEYCODE_J:
			ret = sc_J;
			break;
		case KeyEvent.KEYCODE_K:
			ret = sc_K;
			break;
		case KeyEvent.KEYCODE_L:
			ret = sc_L;
			break;
		case KeyEvent.KEYCODE_M:
			ret = sc_M;
			break;
		case KeyEvent.KEYCODE_N:
			ret = sc_N;
			break;
		case KeyEvent.KEYCODE_O:
			ret = mAltKeyPressed ? sc_9 : sc_O;
			break;
		case KeyEvent.KEYCODE_P:
			ret = mAltKeyPressed ? sc_0 : sc_P;
			break;
		case KeyEvent.KEYCODE_Q:
			ret = mAltKeyPressed ? sc_1 : sc_Q;
			break;
		case KeyEvent.KEYCODE_R:
			ret = mAltKeyPressed ? sc_4 : sc_R;
			break;
		case KeyEvent.KEYCODE_S:
			ret = sc_S;
			break;
		case KeyEvent.KEYCODE_T:
			ret = mAltKeyPressed ? sc_5 : sc_T;
			break;
		case KeyEvent.KEYCODE_U:
			ret = mAltKeyPressed ? sc_7 : sc_U;
			break;
		case KeyEvent.KEYCODE_V:
			ret = sc_V;
			break;
		case KeyEvent.KEYCODE_W:
			ret = mAltKeyPressed ? sc_2 : sc_W;
			break;
		case KeyEvent.KEYCODE_X:
			ret = sc_X;
			break;
		case KeyEvent.KEYCODE_Y:
			ret = mAltKeyPressed ? sc_6 : sc_Y;
			break;
		case KeyEvent.KEYCODE_Z:
			ret = sc_Z;
			break;
			
		case KeyEvent.KEYCODE_COMMA:
			// Char literals widen to their ASCII codes: ',' is 44, '.' is 46 and '/' is 47.
			ret = ',';
			break;
		case KeyEvent.KEYCODE_PERIOD:
			ret = '.';
			break;			
		case KeyEvent.KEYCODE_SLASH:
			ret = '/';
			break;
			
		case KeyEvent.KEYCODE_0:
			// Digit keys return '0'..'9', the same values as sc_0..sc_9, whatever the Alt state.
			ret = '0';
			break;
		case KeyEvent.KEYCODE_1:		
			ret = '1';
			break;		
		case KeyEvent.KEYCODE_2:		
			ret = '2';
			break;		
		case KeyEvent.KEYCODE_3:		
			ret = '3';
			break;		
		case KeyEvent.KEYCODE_4:		
			ret = '4';
			break;		
		case KeyEvent.KEYCODE_5:		
			ret = '5';
			break;		
		case KeyEvent.KEYCODE_6:		
			ret = '6';
			break;		
		case KeyEvent.KEYCODE_7:		
			ret = '7';
			break;		
		case KeyEvent.KEYCODE_8:		
			ret = '8';
			break;		
		case KeyEvent.KEYCODE_9:		
			ret = '9';
			break;
		// any other key is reported as CTRL
		default:
			ret = K_CTRL;
			break;
		}
		return ret;
	}

}
