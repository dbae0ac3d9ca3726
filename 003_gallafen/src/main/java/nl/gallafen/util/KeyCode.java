/*
 * Wraps one AWT virtual key code and converts it to and from text. parse reads a single character
 * as its own char code, a "0x" string as hex, and any other string as a key name matched
 * case-insensitively by prefix or substring; it returns null when nothing matches. describe goes
 * the other way: letters and digits come out as their character, named keys as upper-case names,
 * and anything else as hex. Equality, hashing and ordering use only the wrapped code, so two
 * instances for the same key behave as one in sets, maps and sorted collections.
 */
package nl.gallafen.util;

/**
 * Wrap an AWT KeyCode (see java.awt.event.KeyEvent).
 * <p>
 * Immutable.
 */
public final class KeyCode implements Comparable
{
   /**
    * The raw key code. It is the only state, and it drives hashCode, equals and compareKey.
    */
   private final int code;

   /**
    * Only upper-case A to Z count, because AWT's VK_A to VK_Z equal those character codes.
    */
   private static boolean isLetter(final int ch)
   {
      return ch >= 'A' && ch <= 'Z';
   }

   /**
    * VK_0 to VK_9 equal the character codes of '0' to '9', so a digit check on the code works
    * directly.
    */
   private static boolean isDigit(final int ch)
   {
      return ch >= '0' && ch <= '9';
   }

   /**
    * Returns null for null, empty or unrecognised input. The value -1 marks "no match" until the
    * final check.
    */
   public static KeyCode parse(final String s)
   {
      int code = -1;

      if (s == null || s.isEmpty()) return null;

      // A one-character string uses its char value unchanged, with no upper-casing, so "A" gives
      // 65 but "a" gives 97.
      if (s.length() == 1)
      {
         code = (int)s.charAt(0);
      }
      else if (s.startsWith("0x"))
      {
         // The "0x" prefix check is case-sensitive. A failed hex parse yields -1, so parse returns
         // null. The long is narrowed to int, which keeps only its low 32 bits.
         code = (int) SafeParsers.parseHexLong(s.substring(2), -1);
      }
      else
      {
         // Names are upper-cased first, so "enter", "Enter" and "ENTER" match alike. The branches
         // below are tried in order and the first match wins, so a substring test such as
         // contains("END") takes any name containing END before later tests see it.
         final String indicator = s.toUpperCase();

         if (indicator.startsWith("BACK"))
         {
            // Searching from index 4 skips "BACK", so "BACKSPACE" and "BACK_SPACE" both match.
            // Other names starting with BACK leave code at -1.
            if (indicator.indexOf("SPACE", 4) >= 0) code = java.awt.event.KeyEvent.VK_BACK_SPACE;
            else if (indicator.indexOf("SLASH", 4) >= 0) code = java.awt.event.KeyEvent.VK_BACK_SLASH;
            else if (indicator.indexOf("QUOTE", 4) >= 0) code = java.awt.event.KeyEvent.VK_BACK_QUOTE;
         }
         else if (indicator.startsWith("ENTER"))
            code = java.awt.event.KeyEvent.VK_ENTER;
         else if (indicator.startsWith("TAB"))
            code = java.awt.event.KeyEvent.VK_TAB;
         else if (indicator.startsWith("CAPS"))
            code = java.awt.event.KeyEvent.VK_CAPS_LOCK;
         else if (indicator.startsWith("ESC"))
            code = java.awt.event.KeyEvent.VK_ESCAPE;
         else if (indicator.startsWith("SPACE"))
            code = java.awt.event.KeyEvent.VK_SPACE;
         else if (indicator.startsWith("PAGE"))
         {
            // As with BACK, the search starts after "PAGE", so "PAGE_UP" and "PAGEUP" both work.
            if (indicator.indexOf("UP", 4) >= 0) code = java.awt.event.KeyEvent.VK_PAGE_UP;
            else if (indicator.indexOf("DOWN", 4) >= 0) code = java.awt.event.KeyEvent.VK_PAGE_DOWN;
         }
         else if (indicator.contains("END"))
            code = java.awt.event.KeyEvent.VK_END;
         else if (indicator.contains("HOME"))
            code = java.awt.event.KeyEvent.VK_HOME;
         else if (indicator.startsWith("COMMA"))
            code = java.awt.event.KeyEvent.VK_COMMA;
         else if (indicator.startsWith("MIN"))
            code = java.awt.event.KeyEvent.VK_MINUS;
         else if (indicator.startsWith("PERIOD"))
            code = java.awt.event.KeyEvent.VK_PERIOD;
         else if (indicator.startsWith("SLASH"))
            code = java.awt.event.KeyEvent.VK_SLASH;
         else if (indicator.startsWith("DELETE"))
         {
            // Only a full DELETE prefix lands here. The next branch sends any other name
            // containing DEL to backspace unless it starts with FORWARD, so "DEL" gives
            // VK_BACK_SPACE and "FORWARD_DEL" gives VK_DELETE.
            code = java.awt.event.KeyEvent.VK_DELETE;
         }
         else if (indicator.contains("DEL"))
            if (indicator.startsWith("FORWARD"))
               code = java.awt.event.KeyEvent.VK_DELETE;
            else
               code = java.awt.event.KeyEvent.VK_BACK_SPACE;
         else if (indicator.startsWith("SEMI"))
            code = java.awt.event.KeyEvent.VK_SEMICOLON;
         else if (indicator.startsWith("EQUAL"))
            code = java.awt.event.KeyEvent.VK_EQUALS;
         else if ((indicator.startsWith("F") && isDigit(indicator.charAt(1))))
         {
            // charAt(1) is in range because one-character input was handled above.
            final int fNr = SafeParsers.parseIntRange(indicator, 1, 0);
            // Numbers outside 1 to 24 leave code at -1, so parse returns null.
            if (fNr >= 1 && fNr <= 24)
            {
               if (fNr <= 12)
               {
                  // AWT numbers F1 to F12 as one contiguous block and F13 to F24 as another, so
                  // each block needs its own base. For example, "F15" gives VK_F13 + 2.
                  code = java.awt.event.KeyEvent.VK_F1 + fNr - 1;
               }
               else
                  code = java.awt.event.KeyEvent.VK_F13 + fNr - 13;
            }
         }
         else if (indicator.startsWith("INS"))
            code = java.awt.event.KeyEvent.VK_INSERT;
         else if (indicator.startsWith("HELP"))
            code = java.awt.event.KeyEvent.VK_HELP;
         else if (indicator.startsWith("QUOTE") || indicator.startsWith("APOS"))
            code = java.awt.event.KeyEvent.VK_QUOTE;
         else if (indicator.startsWith("GRAVE"))
            code = java.awt.event.KeyEvent.VK_BACK_QUOTE;
         else if (indicator.endsWith("BRACKET"))
         {
            // Brackets are tested before the arrow-key substring tests, so "LEFT_BRACKET" is not
            // read as the left arrow. A name ending in BRACKET with any other prefix gives null.
            if (indicator.startsWith("OPEN") || indicator.startsWith("LEFT"))
               code = java.awt.event.KeyEvent.VK_OPEN_BRACKET;
            else if (indicator.startsWith("CLOSE") || indicator.startsWith("RIGHT"))
               code = java.awt.event.KeyEvent.VK_CLOSE_BRACKET;
         }
         else if (indicator.contains("LEFT"))
            code = java.awt.event.KeyEvent.VK_LEFT;
         else if (indicator.contains("UP"))
            code = java.awt.event.KeyEvent.VK_UP;
         else if (indicator.contains("RIGHT"))
         {
            // The arrow keys are matched by substring in the order LEFT, UP, RIGHT, DOWN, so
            // "ARROW_UP" gives VK_UP.
            code = java.awt.event.KeyEvent.VK_RIGHT;
         }
         else if (indicator.contains("DOWN"))
            code = java.awt.event.KeyEvent.VK_DOWN;
      }

      // Any negative result is rejected, including a hex value whose narrowed int is negative.
      return code >= 0 ? new KeyCode(code) : null;
   }

   /**
    * Unlike parse, this accepts any int, negatives included, without checks.
    */
   public static KeyCode of(final int code)
   {
      return new KeyCode(code);
   }


   private KeyCode(final int code)
   {
      this.code = code;
   }


   public int getCode()
   {
      return code;
   }

   public String describe()
   {
      // Letters and digits print as the character itself, which parse reads back through its
      // one-character branch.
      if (isPrintable()) return Character.toString((char)code);

      String desc;
      // The names below are spellings that parse also accepts, such as "BACK_SPACE", "PAGE_DOWN"
      // and "OPEN_BRACKET".
      switch (code)
      {
         case java.awt.event.KeyEvent.VK_ENTER:
            desc= "ENTER";
            break;

         case java.awt.event.KeyEvent.VK_BACK_SPACE:
            desc= "BACK_SPACE";
            break;

         case java.awt.event.KeyEvent.VK_TAB:
            desc= "TAB";
            break;

         case java.awt.event.KeyEvent.VK_CAPS_LOCK:
            desc= "CAPS";
            break;

         case java.awt.event.KeyEvent.VK_ESCAPE:
            desc= "ESC";
            break;

         case java.awt.event.KeyEvent.VK_SPACE:
            desc= "SPACE";
            break;

         case java.awt.event.KeyEvent.VK_PAGE_UP:
            desc= "PAGE_UP";
            break;

         case java.awt.event.KeyEvent.VK_PAGE_DOWN:
            desc= "PAGE_DOWN";
            break;

         case java.awt.event.KeyEvent.VK_END:
            desc= "END";
            break;

         case java.awt.event.KeyEvent.VK_HOME:
            desc= "HOME";
            break;

         case java.awt.event.KeyEvent.VK_COMMA:
            desc= "COMMA";
            break;

         case java.awt.event.KeyEvent.VK_MINUS:
            desc= "MINUS";
            break;

         case java.awt.event.KeyEvent.VK_PERIOD:
            desc= "PERIOD";
            break;

         case java.awt.event.KeyEvent.VK_SLASH:
            desc= "SLASH";
            break;

         case java.awt.event.KeyEvent.VK_DELETE:
            desc= "DELETE";
            break;

         case java.awt.event.KeyEvent.VK_SEMICOLON:
            desc= "SEMICOLON";
            break;

         case java.awt.event.KeyEvent.VK_EQUALS:
            desc= "EQUALS";
            break;

         case java.awt.event.KeyEvent.VK_F1:
         case java.awt.event.KeyEvent.VK_F2:
         case java.awt.event.KeyEvent.VK_F3:
         case java.awt.event.KeyEvent.VK_F4:
         case java.awt.event.KeyEvent.VK_F5:
         case java.awt.event.KeyEvent.VK_F6:
         case java.awt.event.KeyEvent.VK_F7:
         case java.awt.event.KeyEvent.VK_F8:
         case java.awt.event.KeyEvent.VK_F9:
         case java.awt.event.KeyEvent.VK_F10:
         case java.awt.event.KeyEvent.VK_F11:
         case java.awt.event.KeyEvent.VK_F12:
            // The code's offset from VK_F1 gives the number. For example, VK_F3 gives "F" + (1 +
            // 2) = "F3".
            desc= "F"+(1+code - java.awt.event.KeyEvent.VK_F1);
            break;

         case java.awt.event.KeyEvent.VK_F13:
         case java.awt.event.KeyEvent.VK_F14:
         case java.awt.event.KeyEvent.VK_F15:
         case java.awt.event.KeyEvent.VK_F16:
         case java.awt.event.KeyEvent.VK_F17:
         case java.awt.event.KeyEvent.VK_F18:
         case java.awt.event.KeyEvent.VK_F19:
         case java.awt.event.KeyEvent.VK_F20:
         case java.awt.event.KeyEvent.VK_F21:
         case java.awt.event.KeyEvent.VK_F22:
         case java.awt.event.KeyEvent.VK_F23:
         case java.awt.event.KeyEvent.VK_F24:
            // The second block counts from VK_F13, so VK_F15 gives "F15".
            desc= "F"+(13+code - java.awt.event.KeyEvent.VK_F13);
            break;

         case java.awt.event.KeyEvent.VK_INSERT:
            desc= "INSERT";
            break;

         case java.awt.event.KeyEvent.VK_HELP:
            desc= "HELP";
            break;

         case java.awt.event.KeyEvent.VK_QUOTE:
            desc= "QUOTE";
            break;

         case java.awt.event.KeyEvent.VK_BACK_QUOTE:
            desc= "BACK_QUOTE";
            break;

         case java.awt.event.KeyEvent.VK_BACK_SLASH:
            desc= "BACK_SLASH";
            break;

         case java.awt.event.KeyEvent.VK_OPEN_BRACKET:
            desc= "OPEN_BRACKET";
            break;

         case java.awt.event.KeyEvent.VK_CLOSE_BRACKET:
            desc= "CLOSE_BRACKET";
            break;

         default:
            // Unnamed codes use the "0x" prefix that parse's hex branch recognises.
            desc= Codecs.toHexWithPrefix(code, 2, "0x");
            break;
      }

      return desc;
   }

   /**
    * Only upper-case letters and digits count as printable. Every other code, including VK_SPACE,
    * goes through describe's switch.
    */
   public boolean isPrintable()
   {
      return isLetter(code) || isDigit(code);
   }
   @Override
   public int hashCode()
   {
      // The code itself is the hash, which matches equals comparing codes.
      return code;
   }

   @Override
   public boolean equals(final Object obj)
   {
      // An exact class match is required before the cast, so any non-KeyCode or null gives false.
      return this == obj ||
            (obj != null && getClass() == obj.getClass() && isSameKey((KeyCode)obj));
   }

   /**
    * other must not be null.
    */
   public boolean isSameKey(final KeyCode other)
   {
      return code == other.code;
   }

   public int compareKey(final KeyCode that)
   {
      // Orders keys by numeric code, not by their described names.
      return Comparisons.compareInt(code, that.code);
   }

   @Override
   public String toString()
   {
      // Gives names such as "ENTER" rather than numbers in logs and string concatenation.
      return describe();
   }

   @Override
   public int compareTo(final Object o)
   {
      // Raw Comparable: passing anything other than a KeyCode throws ClassCastException from the
      // cast.
      return compareKey((KeyCode)o);
   }
}

// EOF
