/*
 * Converts between key names and AWT virtual key codes, each held by an immutable KeyCode value.
 * parse accepts a single character, a 0x-prefixed hex code or a case-insensitive name, and returns
 * null for anything it cannot map. getName goes the other way, and parse reads back every fixed
 * name it produces, plus the letter, digit and F-key names, as the same code. Instances are not
 * cached, so equality, hashing and ordering depend only on the code.
 */
package nl.gallafen.util;

import java.awt.event.KeyEvent;

public final class KeyCode implements Comparable {
	private static boolean isUpperLetter(int ch) {
		return (ch >= 'A' && ch <= 'Z');
	}

	private static boolean isDigit(int ch) {
		return (ch >= '0' && ch <= '9');
	}

	/**
	 * Returns null for null or empty input and for any name no branch recognizes, because each of
	 * those paths leaves keyCode negative.
	 */
	public static KeyCode parse(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		int keyCode;
		if (name.length() == 1) {
			// A single character is used as the code as it stands, with no case conversion, so "A"
			// gives the character value of 'A', which AWT uses for VK_A.
			keyCode = name.charAt(0);
		} else if (name.startsWith("0x")) {
			// Parses the hex text after the prefix with -1 as the fallback, so a malformed value
			// ends in null.
			keyCode = ValueParser.parseHexInt(name.substring(2), -1);
		} else {
			// Branches are tried in order and the first match wins, so order matters: BACK names
			// come before SPACE, DELETE before the broader DEL test, PAGE before UP and DOWN, and
			// the BRACKET names before the LEFT and RIGHT arrow tests.
			final String upper = name.toUpperCase();
			if (upper.startsWith("BACK")) {
				// Searching from index 4 skips the BACK prefix, so both BACKSPACE and BACK_SPACE
				// match.
				if (upper.indexOf("SPACE", 4) >= 0) { // BACK_SPACE
					keyCode = KeyEvent.VK_BACK_SPACE;
				}
				else if (upper.indexOf("SLASH", 4) >= 0) { // BACK_SLASH
					keyCode = KeyEvent.VK_BACK_SLASH;
				}
				else if (upper.indexOf("QUOTE", 4) >= 0) { // BACK_QUOTE
					keyCode = KeyEvent.VK_BACK_QUOTE;
				}
				else {
					keyCode = -1;
				}
			}
			else if (upper.startsWith("ENTER")) { // ENTER
				keyCode = KeyEvent.VK_ENTER;
			}
			else if (upper.startsWith("TAB")) { // TAB
				keyCode = KeyEvent.VK_TAB;
			}
			else if (upper.startsWith("CAPS")) { // CAPS
				keyCode = KeyEvent.VK_CAPS_LOCK;
			}
			else if (upper.startsWith("ESC")) { // ESC
				keyCode = KeyEvent.VK_ESCAPE;
			}
			else if (upper.startsWith("SPACE")) { // SPACE
				keyCode = KeyEvent.VK_SPACE;
			}
			else if (upper.startsWith("PAGE")) {
				if (upper.indexOf("UP", 4) >= 0) {
					keyCode = KeyEvent.VK_PAGE_UP;
				}
				else if (upper.indexOf("DOWN", 4) >= 0) {
					keyCode = KeyEvent.VK_PAGE_DOWN;
				}
				else {
					keyCode = -1;
				}
			}
			else if (upper.contains("END")) {
				keyCode = KeyEvent.VK_END;
			}
			else if (upper.contains("HOME")) {
				keyCode = KeyEvent.VK_HOME;
			}
			else if (upper.startsWith("COMMA")) {
				keyCode = KeyEvent.VK_COMMA;
			}
			else if (upper.startsWith("MIN")) {
				keyCode = KeyEvent.VK_MINUS;
			}
			else if (upper.startsWith("PERIOD")) {
				keyCode = KeyEvent.VK_PERIOD;
			}
			else if (upper.startsWith("SLASH")) {
				keyCode = KeyEvent.VK_SLASH;
			}
			else if (upper.startsWith("DELETE")) {
				keyCode = KeyEvent.VK_DELETE;
			}
			else if (upper.contains("DEL")) {
				// Reached only by names that contain DEL but do not start with DELETE, so
				// FORWARD_DELETE gives VK_DELETE while a bare DEL gives VK_BACK_SPACE.
				if (upper.startsWith("FORWARD")) {
					keyCode = KeyEvent.VK_DELETE;
				}
				else {
					keyCode = KeyEvent.VK_BACK_SPACE;
				}
			}
			else if (upper.startsWith("SEMI")) {
				keyCode = KeyEvent.VK_SEMICOLON;
			}
			else if (upper.startsWith("EQUAL")) {
				keyCode = KeyEvent.VK_EQUALS;
			}
			else if (upper.startsWith("F") && isDigit(upper.charAt(1))) {
				// The name has at least two characters here, so charAt(1) above is in range; F5
				// gives VK_F1 + 4 and F13 gives VK_F13.
				int fnumber = ValueParser.parseInt(upper.substring(1), 0);
				// An unparsable number falls back to 0 and is rejected here along with F0 and F25
				// and above.
				if (fnumber < 1 || fnumber > 24) {
					keyCode = -1;
				}
				else if (fnumber <= 12) {
					// AWT keeps F1 to F12 and F13 to F24 in separate code blocks, so each range is
					// offset from its own base.
					keyCode = KeyEvent.VK_F1 + (fnumber - 1);
				}
				else {
					keyCode = KeyEvent.VK_F13 + (fnumber - 13);
				}
			}
			else if (upper.startsWith("INS")) {
				keyCode = KeyEvent.VK_INSERT;
			}
			else if (upper.startsWith("HELP")) {
				keyCode = KeyEvent.VK_HELP;
			}
			else if (upper.startsWith("QUOTE") || upper.startsWith("APOS")) {
				keyCode = KeyEvent.VK_QUOTE;
			}
			else if (upper.startsWith("GRAVE")) {
				keyCode = KeyEvent.VK_BACK_QUOTE;
			}
			else if (upper.endsWith("BRACKET")) {
				// This branch comes before the arrow tests, so LEFT_BRACKET becomes
				// VK_OPEN_BRACKET, not VK_LEFT.
				if (upper.startsWith("OPEN") || upper.startsWith("LEFT")) {
					keyCode = KeyEvent.VK_OPEN_BRACKET;
				}
				else if (upper.startsWith("CLOSE") || upper.startsWith("RIGHT")) {
					keyCode = KeyEvent.VK_CLOSE_BRACKET;
				}
				else {
					keyCode = -1;
				}
			}
			else if (upper.contains("LEFT")) {
				// Arrow names match anywhere in the name, so ARROW_LEFT gives VK_LEFT.
				keyCode = KeyEvent.VK_LEFT;
			}
			else if (upper.contains("UP")) {
				keyCode = KeyEvent.VK_UP;
			}
			else if (upper.contains("RIGHT")) {
				keyCode = KeyEvent.VK_RIGHT;
			}
			else if (upper.contains("DOWN")) {
				keyCode = KeyEvent.VK_DOWN;
			}
			else {
				keyCode = -1;
			}
		}
		if (keyCode < 0) {
			return null;
		}
		return KeyCode.of(keyCode);
	}

	/**
	 * Builds a new instance on every call, so compare KeyCodes with equals, not ==.
	 */
	public static KeyCode of(int code) {
		return new KeyCode(code);
	}

	private final int code;

	private KeyCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Letters and digits name themselves. Other codes use the fixed names below or F-key numbers,
	 * and anything else falls back to a 0x-prefixed hex form from Codec.
	 */
	public String getName() {
		final String name;
		if (isPrintable()) {
			name = Character.toString((char) code);
		}
		else switch (code) {
			case KeyEvent.VK_PAGE_UP:          name = "PAGE_UP";           break;
			case KeyEvent.VK_PAGE_DOWN:        name = "PAGE_DOWN";         break;
			case KeyEvent.VK_END:              name = "END";               break;
			case KeyEvent.VK_HOME:             name = "HOME";              break;
			case KeyEvent.VK_LEFT:             name = "LEFT";              break;
			case KeyEvent.VK_UP:               name = "UP";                break;
			case KeyEvent.VK_RIGHT:            name = "RIGHT";             break;
			case KeyEvent.VK_DOWN:             name = "DOWN";              break;
			case KeyEvent.VK_BACK_SPACE:       name = "BACK_SPACE";        break;
			case KeyEvent.VK_TAB:              name = "TAB";               break;
			case KeyEvent.VK_ENTER:            name = "ENTER";             break;
			case KeyEvent.VK_ESCAPE:           name = "ESC";               break;
			case KeyEvent.VK_SPACE:            name = "SPACE";             break;
			case KeyEvent.VK_DELETE:           name = "DELETE";            break;
			case KeyEvent.VK_BACK_QUOTE:       name = "BACK_QUOTE";        break;
			case KeyEvent.VK_QUOTE:            name = "QUOTE";             break;
			case KeyEvent.VK_OPEN_BRACKET:     name = "OPEN_BRACKET";      break;
			case KeyEvent.VK_CLOSE_BRACKET:    name = "CLOSE_BRACKET";     break;
			case KeyEvent.VK_BACK_SLASH:       name = "BACK_SLASH";        break;
			case KeyEvent.VK_COMMA:            name = "COMMA";             break;
			case KeyEvent.VK_SLASH:            name = "SLASH";             break;
			case KeyEvent.VK_SEMICOLON:        name = "SEMICOLON";         break;
			case KeyEvent.VK_EQUALS:           name = "EQUALS";            break;
			case KeyEvent.VK_MINUS:            name = "MINUS";             break;
			case KeyEvent.VK_PERIOD:           name = "PERIOD";            break;
			case KeyEvent.VK_INSERT:           name = "INSERT";            break;
			case KeyEvent.VK_HELP:             name = "HELP";              break;
			case KeyEvent.VK_CAPS_LOCK:        name = "CAPS";              break;
			default:
				if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12) {
					name = "F" + (1 + code - KeyEvent.VK_F1);
				}
				else if (code >= KeyEvent.VK_F13 && code <= KeyEvent.VK_F24) {
					name = "F" + (13 + code - KeyEvent.VK_F13);
				}
				else {
					// Fallback for codes without a name; parse reads a 0x prefix back as hex.
					name = Codec.toHexPadded(code, 2, "0x");
				}
		}
		return name;
	}

	/**
	 * Only A to Z and 0 to 9 count, the keys whose AWT codes equal their character values.
	 */
	public boolean isPrintable() {
		return isUpperLetter(code) || isDigit(code);
	}

	@Override
	public int hashCode() {
		// The code itself is the hash, which stays consistent with equals because equals compares
		// codes only.
		return code;
	}

	@Override
	public boolean equals(Object o) {
		final boolean result;
		if (this == o) {
			result = true;
		}
		else if (o != null && getClass() == o.getClass()) {
			result = isSameCode((KeyCode) o);
		}
		else {
			result = false;
		}
		return result;
	}

	public boolean isSameCode(KeyCode other) {
		return (code == other.code);
	}

	public int compareCodes(KeyCode other) {
		return EqualityHelper.compare(code, other.code);
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Casts without checking, so comparing with anything but a KeyCode throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		return compareCodes((KeyCode) o);
	}

}
