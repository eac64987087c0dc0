/*
 * Translates key codes between Android and a PC-style scan-code set in both directions, using the
 * scan codes defined here as int constants. keySymToScancode must see every key-down and key-up,
 * Shift and Alt included, because it stores modifier state in static fields shared by all callers.
 * That Alt state turns some letter keys into digit scan codes. scanCode2Android maps a scan code
 * back to a single Android key code, or -1 when it has no entry. A round trip is therefore not
 * always the identity: right Shift comes back as left Shift, and an Alt-produced digit comes back
 * as the digit key.
 */
package core.keys;

import android.view.KeyEvent;

public class ScanCodes {
	
    /**
     * Zero value, kept apart from sc_Bad; keySymToScancode never returns it, since every one of
     * its cases assigns a non-zero code.
     */
    public static final int sc_None        = 0x00;
    
    /**
     * The codes from here to sc_Space rise in value. There are gaps where no constant is defined,
     * for example between sc_0 and sc_BackSpace and between sc_RShift and sc_Alt.
     */
    public static final int sc_Escape      = 0x01;
    public static final int sc_1           = 0x02;
    public static final int sc_2           = 0x03;
    public static final int sc_3           = 0x04;
    public static final int sc_4           = 0x05;
    public static final int sc_5           = 0x06;
    public static final int sc_6           = 0x07;
    public static final int sc_7           = 0x08;
    public static final int sc_8           = 0x09;
    public static final int sc_9           = 0x0a;
    public static final int sc_0           = 0x0b;
    public static final int sc_BackSpace   = 0x0e;
    public static final int sc_Tab			  = 0x0f;
    public static final int sc_Q           = 0x10;
    public static final int sc_W			  = 0x11;
    public static final int sc_E           = 0x12;
    public static final int sc_R			  = 0x13;
    public static final int sc_T           = 0x14;
    public static final int sc_Y	     	  = 0x15;
    public static final int sc_U      	  = 0x16;
    public static final int sc_I      	  = 0x17;
    public static final int sc_O      	  = 0x18;
    public static final int sc_P      	  = 0x19;
    public static final int sc_OpenBracket   	 = 0x1a;
    public static final int sc_CloseBracket 	 = 0x1b;
    public static final int sc_Return      = 0x1c;
    public static final int sc_Control     = 0x1d;
    public static final int sc_A           = 0x1e;
    public static final int sc_S        	   = 0x1f;
    public static final int sc_D        	   = 0x20;
    public static final int sc_F        	   = 0x21;
    public static final int sc_G        	   = 0x22;
    public static final int sc_H        	   = 0x23;
    public static final int sc_J        	   = 0x24;
    public static final int sc_K        	   = 0x25;
    public static final int sc_L        	   = 0x26;
    public static final int sc_SemiColon     = 0x27;
    public static final int sc_Quote      	  = 0x28;
    public static final int sc_Tilde		     = 0x29;
    public static final int sc_LShift        = 0x2a;
    public static final int sc_BackSlash     = 0x2b;
    public static final int sc_Z             = 0x2c;
    public static final int sc_X        	   = 0x2d;
    public static final int sc_C        	   = 0x2e;
    public static final int sc_V        	   = 0x2f;
    public static final int sc_B        	   = 0x30;
    public static final int sc_N        	   = 0x31;
    public static final int sc_M        	   = 0x32;
    public static final int sc_Comma         = 0x33;
    public static final int sc_Period        = 0x34;
    public static final int sc_Slash         = 0x35;
    public static final int sc_RShift        = 0x36;
    public static final int sc_Alt          = 0x38;
    public static final int sc_Space        = 0x39;
        
    /**
     * These navigation codes are not in ascending order. Only the four arrows have entries in
     * either method, so Home, PgUp, PgDn, End, Insert, Delete and CapsLock give -1 in
     * scanCode2Android and are never produced by keySymToScancode.
     */
    public static final int sc_UpArrow             =  0x67;
    public static final int sc_DownArrow           =  0x6c;
    public static final int sc_LeftArrow           =  0x69;
    public static final int sc_RightArrow          =  0x6a;
    public static final int sc_Home                =  0x47;
    public static final int sc_PgUp                =  0x49;
    public static final int sc_PgDn                =  0x51;
    public static final int sc_End                 =  0x4f;
    /**
     * sc_Enter has the same value as sc_Return, so one switch cannot hold case labels for both;
     * scanCode2Android uses sc_Enter, which also matches sc_Return.
     */
    public static final int sc_Enter               =  0x1C;
    public static final int sc_Insert				 =  0x52;
    public static final int sc_Delete			   =  0x53;
    public static final int sc_CapsLock    			 =  0x3A;
    
    /**
     * Neither method maps the function keys, so scanCode2Android returns -1 for each of them.
     */
    public static final int KEY_F1             = 0x3B;
    public static final int KEY_F2             = 0x3C;
    public static final int KEY_F3             = 0x3D;
    public static final int KEY_F4             = 0x3E;
    public static final int KEY_F5             = 0x3F;
    public static final int KEY_F6             = 0x40;
    public static final int KEY_F7             = 0x41;
    public static final int KEY_F8             = 0x42;
    public static final int KEY_F9             = 0x43;
    public static final int KEY_F10            = 0x44;
    public static final int KEY_F11            = 0x57;
    public static final int KEY_F12            = 0x58;
    
    /**
     * Each flag is a single bit above the 0x00..0xff range the scan codes use, so it can be OR'd
     * onto a code without changing the low byte, e.g. sc_A | KEY_SHIFTED = 0x11e. Neither method
     * adds these flags, and scanCode2Android returns -1 for a flagged value, so callers must mask
     * with 0xff before calling it.
     */
    public static final int  KEY_SHIFTED = 0x100;
    public static final int  KEY_ALTED = 0x200;
    public static final int  KEY_CTRLED = 0x400;

   
    
    public static final int sc_Bad = 0xff;
    
    public static final int key_None = 0;
    
	/**
	 * Latest Shift state recorded by keySymToScancode; it is static, so every caller shares it.
	 */
	private static boolean mShiftKeyPressed = false;
	/**
	 * Alt state read by the letter mappings below. It stays true from an Alt key-down until the
	 * matching key-up is passed in, so a lost key-up leaves those letters producing digits.
	 */
	private static boolean mAltKeyPressed = false;

	/*
	 * android keycode to PC key scancode
	 */
	public static int keySymToScancode(int key, boolean bKeyDown) {
		int ch = sc_Bad;
		
		// This switch only updates modifier state. It runs before the mapping switch so that the
		// state is current for this same event. Shift and Alt keys are then matched again in the
		// second switch, which reports both left and right keys as sc_RShift and sc_Alt.
		switch (key) {
		case KeyEvent.KEYCODE_SHIFT_LEFT:
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			mShiftKeyPressed = bKeyDown;
			break;
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			mAltKeyPressed = bKeyDown;
			break;
		}

		// with Alt held, some letter keys produce digits
		switch (key) {
        case KeyEvent.KEYCODE_PERIOD:
            ch = sc_Period;
            break;
        case KeyEvent.KEYCODE_DEL:
            ch = sc_BackSpace;
            break;
        case KeyEvent.KEYCODE_COMMA:
            ch = sc_Comma;
            break;
        case KeyEvent.KEYCODE_A:
            ch = sc_A;
            break;
        case KeyEvent.KEYCODE_B:
            ch = sc_B;
            break;
        case KeyEvent.KEYCODE_C:
            ch = sc_C;
            break;
        case KeyEvent.KEYCODE_D:
            ch = sc_D;
            break;
        case KeyEvent.KEYCODE_E:
            // Worked example: after a call with KEYCODE_ALT_LEFT and bKeyDown true, KEYCODE_E
            // yields sc_3 (0x04); after the Alt key-up call it yields sc_E (0x12). The Alt digits
            // follow the top letter row, with Q W E R T Y U I O P giving 1 through 0.
            ch = mAltKeyPressed ? sc_3 : sc_E;
            break;
        case KeyEvent.KEYCODE_F:
            ch = sc_F;
            break;
        case KeyEvent.KEYCODE_G:
            ch = sc_G;
            break;
        case KeyEvent.KEYCODE_H:
            ch = sc_H;
            break;
        case KeyEvent.KEYCODE_I:
            ch = mAltKeyPressed ? sc_8 : sc_I;
            break;
        case KeyEvent.KEYCODE_J:
            ch = sc_J;
            break;
        case KeyEvent.KEYCODE_K:
            ch = mAltKeyPressed ? sc_K : sc_K;
            break;
        case KeyEvent.KEYCODE_L:
            ch = sc_L;
            break;
        case KeyEvent.KEYCODE_M:
            ch = sc_M;
            break;
        case KeyEvent.KEYCODE_N:
            ch = sc_N;
            break;
        case KeyEvent.KEYCODE_O:
            ch = mAltKeyPressed ? sc_9 : sc_O;
            break;
        case KeyEvent.KEYCODE_P:
            ch = mAltKeyPressed ? sc_0 : sc_P;
            break;
        case KeyEvent.KEYCODE_Q:
            ch = mAltKeyPressed ? sc_1 : sc_Q;
            break;
        case KeyEvent.KEYCODE_R:
            ch = mAltKeyPressed ? sc_4 : sc_R;
            break;
        case KeyEvent.KEYCODE_S:
            ch = sc_S;
            break;
        case KeyEvent.KEYCODE_T:
            ch = mAltKeyPressed ? sc_5 : sc_T;
            break;
        case KeyEvent.KEYCODE_U:
            ch = mAltKeyPressed ? sc_7 : sc_U;
            break;
        case KeyEvent.KEYCODE_V:
            ch = sc_V;
            break;
        case KeyEvent.KEYCODE_W:
            ch = mAltKeyPressed ? sc_2 : sc_W;
            break;
        case KeyEvent.KEYCODE_X:
            ch = sc_X;
            break;
        case KeyEvent.KEYCODE_Y:
            ch = mAltKeyPressed ? sc_6 : sc_Y;
            break;
        case KeyEvent.KEYCODE_Z:
            ch = mAltKeyPressed ? sc_Z : sc_Z;
            break;

        // Digit keys map directly and ignore Alt, so KEYCODE_1 and Alt+Q both give sc_1.
        case KeyEvent.KEYCODE_0:
            ch = sc_0;
            break;
        case KeyEvent.KEYCODE_1:
            ch = sc_1;
            break;
        case KeyEvent.KEYCODE_2:
            ch = sc_2;
            break;
        case KeyEvent.KEYCODE_3:
            ch = sc_3;
            break;
        case KeyEvent.KEYCODE_4:
            ch = sc_4;
            break;
        case KeyEvent.KEYCODE_5:
            ch = sc_5;
            break;
        case KeyEvent.KEYCODE_6:
            ch = sc_6;
            break;
        case KeyEvent.KEYCODE_7:
            ch = sc_7;
            break;
        case KeyEvent.KEYCODE_8:
            ch = sc_8;
            break;
        case KeyEvent.KEYCODE_9:
            ch = sc_9;
            break;

        case KeyEvent.KEYCODE_SLASH:
            ch = sc_Slash;
            break;


        case KeyEvent.KEYCODE_TAB:
            ch = mAltKeyPressed ? sc_Tab : sc_Tab;
            break;
        // Back and Space both produce sc_Space, which scanCode2Android turns into KEYCODE_SPACE,
        // so Back does not survive a round trip.
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_SPACE:
            ch = sc_Space;
            break;
        // Enter and the D-pad centre both give sc_Return.
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            ch = mAltKeyPressed ? sc_Return: sc_Return;
            break;
		
		// Search produces the same code as the Tab key.
		case KeyEvent.KEYCODE_SEARCH:
		    ch = sc_Tab;			    
		    break;
		    
		case KeyEvent.KEYCODE_SHIFT_LEFT:
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			ch = sc_RShift;
			break;
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			ch = sc_Alt;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			ch = sc_DownArrow;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			ch = sc_UpArrow;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			ch = sc_LeftArrow;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			ch = sc_RightArrow;
			break;
		// Menu produces sc_Escape, and scanCode2Android maps sc_Escape back to KEYCODE_MENU.
		case KeyEvent.KEYCODE_MENU:
			ch = sc_Escape; 
			break;
		default:
			ch = sc_Control;
			break;
		}
		return ch;
	}


	/*
	 * PC key scancode to android keycode, -1 if unmapped
	 */
	public static int scanCode2Android(int sc) {
		int ch = key_None;
		// Each case yields one Android key code. Values with no case fall to -1; these include the
		// function keys, the Home/End group, CapsLock, punctuation such as sc_Quote and
		// sc_SemiColon, and any value carrying a KEY_ flag.
		switch (sc) {
        // Both Shift codes map to the left key, so KEYCODE_SHIFT_RIGHT becomes sc_RShift in
        // keySymToScancode and comes back here as KEYCODE_SHIFT_LEFT.
        case ScanCodes.sc_LShift:
        case ScanCodes.sc_RShift:
            ch = KeyEvent.KEYCODE_SHIFT_LEFT;
            break;
        case ScanCodes.sc_Period:
            ch = KeyEvent.KEYCODE_PERIOD;
            break;
        case ScanCodes.sc_Comma:
            ch = KeyEvent.KEYCODE_COMMA;
            break;
        case ScanCodes.sc_A:
            ch = KeyEvent.KEYCODE_A;
            break;
        case ScanCodes.sc_B:
            ch = KeyEvent.KEYCODE_B;
            break;
        case ScanCodes.sc_C:
            ch = KeyEvent.KEYCODE_C;
            break;
        case ScanCodes.sc_D:
            ch = KeyEvent.KEYCODE_D;
            break;
        case ScanCodes.sc_E:
            ch = KeyEvent.KEYCODE_E;
            break;
        case ScanCodes.sc_F:
            ch = KeyEvent.KEYCODE_F;
            break;
        case ScanCodes.sc_G:
            ch = KeyEvent.KEYCODE_G;
            break;
        case ScanCodes.sc_H:
            ch = KeyEvent.KEYCODE_H;
            break;
        case ScanCodes.sc_I:
            ch = KeyEvent.KEYCODE_I;
            break;
        case ScanCodes.sc_J:
            ch = KeyEvent.KEYCODE_J;
            break;
        case ScanCodes.sc_K:
            ch = KeyEvent.KEYCODE_K;
            break;
        case ScanCodes.sc_L:
            ch = KeyEvent.KEYCODE_L;
            break;
        case ScanCodes.sc_M:
            ch = KeyEvent.KEYCODE_M;
            break;
        case ScanCodes.sc_N:
            ch = KeyEvent.KEYCODE_N;
            break;
        case ScanCodes.sc_O:
            ch = KeyEvent.KEYCODE_O;
            break;
        case ScanCodes.sc_P:
            ch = KeyEvent.KEYCODE_P;
            break;
        case ScanCodes.sc_Q:
            ch = KeyEvent.KEYCODE_Q;
            break;
        case ScanCodes.sc_R:
            ch = KeyEvent.KEYCODE_R;
            break;
        case ScanCodes.sc_S:
            ch = KeyEvent.KEYCODE_S;
            break;
        case ScanCodes.sc_T:
            ch = KeyEvent.KEYCODE_T;
            break;
        case ScanCodes.sc_U:
            ch = KeyEvent.KEYCODE_U;
            break;
        case ScanCodes.sc_V:
            ch = KeyEvent.KEYCODE_V;
            break;
        case ScanCodes.sc_W:
            ch = KeyEvent.KEYCODE_W;
            break;
        case ScanCodes.sc_X:
            ch = KeyEvent.KEYCODE_X;
            break;
        case ScanCodes.sc_Y:
            ch = KeyEvent.KEYCODE_Y;
            break;
        case ScanCodes.sc_Z:
            ch = KeyEvent.KEYCODE_Z;
            break;

        // Worked example: with Alt held, KEYCODE_W becomes sc_2 in keySymToScancode, and sc_2 maps
        // here to KEYCODE_2, not KEYCODE_W.
        case ScanCodes.sc_0:
            ch = KeyEvent.KEYCODE_0;
            break;
        case ScanCodes.sc_1:
            ch = KeyEvent.KEYCODE_1;
            break;
        case ScanCodes.sc_2:
            ch = KeyEvent.KEYCODE_2;
            break;
        case ScanCodes.sc_3:
            ch = KeyEvent.KEYCODE_3;
            break;
        case ScanCodes.sc_4:
            ch = KeyEvent.KEYCODE_4;
            break;
        case ScanCodes.sc_5:
            ch = KeyEvent.KEYCODE_5;
            break;
        case ScanCodes.sc_6:
            ch = KeyEvent.KEYCODE_6;
            break;
        case ScanCodes.sc_7:
            ch = KeyEvent.KEYCODE_7;
            break;
        case ScanCodes.sc_8:
            ch = KeyEvent.KEYCODE_8;
            break;
        case ScanCodes.sc_9:
            ch = KeyEvent.KEYCODE_9;
            break;

        case ScanCodes.sc_Slash:
            ch = KeyEvent.KEYCODE_SLASH;
            break;

        case ScanCodes.sc_Space:
        case ScanCodes.sc_Control:
            ch = KeyEvent.KEYCODE_SPACE;
            break;
        case ScanCodes.sc_Alt:
            ch = KeyEvent.KEYCODE_ALT_LEFT;
            break;

        // Because sc_Enter equals sc_Return, this case also handles sc_Return, the code
        // keySymToScancode produces for Enter and the D-pad centre.
        case ScanCodes.sc_Enter:
            ch = KeyEvent.KEYCODE_ENTER;
            break;
        case ScanCodes.sc_Escape:
            ch =  KeyEvent.KEYCODE_MENU;
            break;
        case ScanCodes.sc_Tab:
            ch = KeyEvent.KEYCODE_TAB;
            break;
        case ScanCodes.sc_BackSpace:
            ch = KeyEvent.KEYCODE_DEL;
            break;
		
		case ScanCodes.sc_UpArrow:
			ch = KeyEvent.KEYCODE_DPAD_UP;
			break;
		case ScanCodes.sc_DownArrow:
			ch = KeyEvent.KEYCODE_DPAD_DOWN;
			break;
		case ScanCodes.sc_LeftArrow:
			ch = KeyEvent.KEYCODE_DPAD_LEFT;
			break;
		case ScanCodes.sc_RightArrow:
			ch = KeyEvent.KEYCODE_DPAD_RIGHT;
			break;			
		// Unmapped codes give -1 rather than key_None, because every path reassigns ch.
		default:
			ch = -1;
			break;
		}
		return ch;
	}

}
