/*
 * Converts between the train model and the text and numeric codes used when syncing it:
 * space-separated property lines, comma lists, truncated names, decoder and protocol names,
 * function and symbol numbers, vehicle, loco and accessory type codes, address lists, per-element
 * state indices and CV programming commands. Every member is static and the only shared state is
 * the logger, so calls need no order. Most conversions come in pairs, a parse or lookup method and
 * a matching number or string writer, and each pair has to be changed together so values keep
 * mapping back. Unknown input mostly gives null, a NONE constant, a default or -1 rather than an
 * exception.
 */
package nl.gallafen.train.ecos.sync;

import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.property.Property;
import nl.gallafen.util.property.PropertyLine;
import nl.gallafen.train.ecos.Controller;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainEntity;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.WagonType;

/**
 * Static-only helper; the private constructor at the end blocks instances.
 */
final class TrainCodec {

  private static final Logger LOGGER = Logger.getLogger(TrainCodec.class.getName());

  /**
   * Returned by functionNumberFromName and symbolNumberFromName when the channel itself is null.
   */
  public static final int INVALID = -1;
  public static final int ZERO = 0;
  public static final int ONE = 1;

  /**
   * A truncated name is 15 kept characters plus the '~' marker, so it is exactly MAX_NAME_LENGTH
   * long; findByTruncatedName relies on that length to recognise one.
   */
  public static final int MAX_NAME_LENGTH = 16;
  public static final int NAME_TRUNCATED_LENGTH = 15;

  public static final String CV_KEY = "cv";
  public static final String MODE_KEY = "mode";
  public static final String ADDR_KEY = "addr";

  public static final String READ_DCC_DIRECT = "readdccdirect";
  public static final String WRITE_DCC_DIRECT = "writedccdirect";
  public static final String WRITE_MM = "writemm";

  public static final String READ_DCC_POM_LOCO = "readdccpomloco";
  public static final String WRITE_DCC_POM_LOCO = "writedccpomloco";
  public static final String READ_DCC_POM_ACCESSORY = "readdccpomaccessory";
  public static final String WRITE_DCC_POM_ACCESSORY = "writedccpomaccessory";

  public static final String STAY_IN_PROG = "stayinprog";
  public static final String POWER_DOWN = "powerdown";

  public static final String SPEED = "speed";

  /**
   * Accessory names are stored as three parts of at most six characters each, so the longest name
   * that survives splitAccessoryName is 18 characters.
   */
  private static final int PART_COUNT = 3;
  private static final int PART_LENGTH = 6;

  private static final char SEPARATOR = '_';
  private static final char ELLIPSIS = '~';
  private static final char QUOTE = '"';
  private static final char SPACE = ' ';
  private static final char COMMA = ',';

  private static final String LOCO_TYPE_PREFIX = "LOCO_TYPE_";
  private static final String LOCO_TYPE_ELECTRIC = "LOCO_TYPE_E";
  private static final String LOCO_TYPE_DIESEL = "LOCO_TYPE_DIESEL";
  private static final String LOCO_TYPE_STEAM = "LOCO_TYPE_STEAM";
  private static final String LOCO_TYPE_MISC = "LOCO_TYPE_MISC";

  private static final String IMAGE_TYPE_INT = "IMAGE_TYPE_INT";
  private static final String IMAGE_TYPE_INT_LIST = IMAGE_TYPE_INT + COMMA;

  public static String truncateName(VehicleModel object) {

    return truncateName(object.getName());
  }

  /**
   * Names of up to 16 characters pass through unchanged; longer ones keep their first 15
   * characters plus '~', e.g. an 18-character "ABCDEFGHIJKLMNOPQR" becomes "ABCDEFGHIJKLMNO~".
   * fullName must not be null, since length() is called on it.
   */
  public static String truncateName(String fullName) {

    if (fullName.length() <= MAX_NAME_LENGTH) {
      return fullName;
    }
    return fullName.substring(0, NAME_TRUNCATED_LENGTH) + ELLIPSIS;
  }

  /**
   * True when the element's address chain has no second link; the slip-turnout and signal code
   * paths below treat such elements differently.
   */
  private static boolean isUnassigned(TrackElement element) {

    return element.getAddresses().getNext() == null;
  }

  /**
   * Reverses truncateName. Returns null on an empty collection; otherwise a 16-character text
   * ending in '~' is matched against locos whose full name is longer than 16 characters, starts
   * with the 15 kept characters and belongs to the same controller instance (compared by
   * reference). The first such loco in list order wins.
   */
  public static Locomotive findByTruncatedName(
      TrainEntity locos, Controller controller, String truncated) {

    if (locos.size() == 0) {
      return null;
    }
    if (truncated.length() == MAX_NAME_LENGTH && truncated.charAt(15) == ELLIPSIS) {
      String start = truncated.substring(0, NAME_TRUNCATED_LENGTH);
      for (Locomotive loco : (Iterable<Locomotive>) locos.toList()) {
        String fullName = loco.getName();
        if (fullName.length() > MAX_NAME_LENGTH
            && loco.getController() == controller
            && fullName.startsWith(start)) {
          return loco;
        }
      }
    }
    // Any other text, or a truncated text with no matching loco, falls back to a plain lookup by
    // the given text as the key.
    return (Locomotive) locos.get(truncated);
  }

  /**
   * Parses "code key[value] key[\"quoted\"] word" into a numeric code and an ordered list of
   * properties. For "10 id[5] name[\"a\"\"b\"] flag" the result is code 10 with id=5, name=a"b and
   * a property keyed "flag" with an empty value. Returns null only when a quote is the very last
   * character of a quoted value.
   */
  public static PropertyLine parseProperties(String text) {

    int start = text.indexOf(SPACE);
    // With no space the whole text is the code, parsed with default 0, and there are no
    // properties.
    if (start < 0) {
      return PropertyLine.of(ValueParser.parseInt(text, 0), ImmutableList.empty());
    }
    int end = text.length();
    // The post-increment moves start past the space, so key scanning begins at the first character
    // after the code.
    int code = ValueParser.parseInt(text.substring(0, start++), 0);
    String key = null;
    ImmutableList properties = ImmutableList.empty();
    StringBuilder sb = null;
    boolean quoted = false;
    for (int pos = start; pos < end; pos++) {
      char ch = text.charAt(pos);
      // Outside a value, each space restarts the key, so a key is the text between the last space
      // and '['; bare words before it are dropped by this reset.
      if (key == null) {
        if (ch == SPACE) {
          start = pos + 1;
        } else if (ch == '[') {
          // A key with no later ']' stays open to the end of the text and is not added to the
          // result.
          key = text.substring(start, pos);
          start = pos + 1;
          // a quote right after '[' starts a quoted value
          if (start < end && text.charAt(start) == QUOTE) {
            quoted = true;
            pos = start;
            start++;
          } else {
            quoted = false;
          }
        }
      } else if (quoted) {
        // Inside quotes only a quote is significant, so ']' and spaces may appear in the value. A
        // quote followed by any character other than ']' or another quote is kept as part of the
        // value.
        if (ch == QUOTE) {
          int next = pos + 1;
          // A quote as the last character cannot be followed by ']', so the whole line is
          // rejected.
          if (next >= end) {
            LOGGER.warning("Unterminated property line : " + text);
            return null;
          }
          char following = text.charAt(next);
          // The closing quote plus ']' ends the value; any text gathered from earlier doubled
          // quotes is joined in front of the last stretch.
          if (following == ']') {
            String value = text.substring(start, pos);
            if (sb != null) {
              sb.append(value);
              value = sb.toString();
              sb = null;
            }
            properties = properties.append(new Property(key, value));
            key = null;
            start = next + 1;
            // pos is set to the ']' so the loop's increment resumes right after it.
            pos = next;
          } else if (following == QUOTE) {
            // doubled quote: keep one quote and continue the value
            if (sb == null) sb = new StringBuilder();
            // substring(start, next) ends just after the first quote of the pair, so exactly one
            // quote is kept and the second is skipped by moving start past it.
            sb.append(text.substring(start, next));
            start = next + 1;
            pos = next;
          }
        }
      } else if (ch == ']') {
        String value = text.substring(start, pos);
        properties = properties.append(new Property(key, value));
        start = pos + 1;
        key = null;
      }
    }
    // A trailing bare word, with no bracket after it, becomes a property whose key is that word
    // and whose value is empty.
    if (key == null && start < end) {
      String value = text.substring(start);
      properties = properties.append(new Property(value, ""));
    }
    return PropertyLine.of(code, properties);
  }

  /**
   * Parses "1, 2,3" into [1, 2, 3]; a space moves the start of the current item past it. Returns
   * null if any item is not an integer, so an empty text or a trailing comma, which leaves an
   * empty item, gives null.
   */
  public static int[] parseIntList(String text) {

    try {
      // countCommas returns the number of commas plus one, which is exactly the number of items.
      int[] addresses = new int[countCommas(text)];
      int index = 0;
      int start = 0;
      int length = text.length();
      for (int pos = 0; pos < length; pos++) {
        char ch = text.charAt(pos);
        if (ch == COMMA) {
          addresses[index++] = Integer.parseInt(text.substring(start, pos));
          start = pos + 1;
        } else if (ch == SPACE) {
          start = pos + 1;
        }
      }
      // The last item has no comma after it and is parsed after the loop.
      addresses[index] = Integer.parseInt(text.substring(start));

      return addresses;
    }

    catch (NumberFormatException nfe) {
      return null;
    }
  }

  /**
   * Same splitting as parseIntList without number parsing; "a, b" gives ["a", "b"] and an empty
   * text gives one empty string.
   */
  public static String[] splitList(String text) {

    String[] list = new String[countCommas(text)];
    int index = 0;
    int start = 0;
    int length = text.length();
    for (int pos = 0; pos < length; pos++) {
      char ch = text.charAt(pos);
      if (ch == COMMA) {
        list[index++] = text.substring(start, pos);
        start = pos + 1;
      } else if (ch == SPACE) {
        start = pos + 1;
      }
    }
    list[index] = text.substring(start);

    return list;
  }

  /**
   * Starts at 1 so the result is the item count: "a,b,c" has two commas and returns 3.
   */
  private static int countCommas(String text) {

    int commas = 1;
    int pos = -1;
    while ((pos = text.indexOf(COMMA, pos + 1)) >= 0) {
      commas++;
    }
    return commas;
  }

  /**
   * Maps protocol names to decoder types: "MM28", "MM27", "MM14" and "MMFKT" to the Motorola
   * types, "DCC128", "DCC28" and "DCC14" to the DCC types, any text starting "MFX", and exactly
   * "SX32" or "MULTI". Null, empty or unmatched text, e.g. "MM99", gives null. decoderTypeName
   * writes these names back.
   */
  public static nl.gallafen.train.model.protocol.DecoderType parseDecoderType(String val) {

    nl.gallafen.train.model.protocol.DecoderType type = null;
    if (val != null && val.length() != 0) {
      if (val.startsWith("MM")) {
        String tail = val.substring(2);
        if (tail.equals("28")) {
          type = nl.gallafen.train.model.protocol.MotorolaType.MM28;
        } else if (tail.equals("27")) {
          type = nl.gallafen.train.model.protocol.MotorolaType.MM27;
        } else if (tail.equals("14")) {
          type = nl.gallafen.train.model.protocol.MotorolaType.MM14;
        } else if (tail.equals("FKT")) {
          type = nl.gallafen.train.model.protocol.MotorolaType.FKT;
        }
      } else if (val.startsWith("MFX")) {
        type = nl.gallafen.train.model.protocol.MfxType.INSTANCE;
      } else if (val.startsWith("DCC")) {
        String tail = val.substring(3);
        if (tail.equals("128")) {
          type = nl.gallafen.train.model.protocol.DccType.DCC128;
        } else if (tail.equals("28")) {
          type = nl.gallafen.train.model.protocol.DccType.DCC28;
        } else if (tail.equals("14")) {
          type = nl.gallafen.train.model.protocol.DccType.DCC14;
        }
      } else if (val.equals("SX32")) {
        type = nl.gallafen.train.model.protocol.SelectrixType.INSTANCE;
      } else if (val.equals("MULTI")) {
        type = nl.gallafen.train.model.protocol.MultiType.INSTANCE;
      }
    }
    return type;
  }

  /**
   * Only the protocol family is read here, so "MM28" and "MMFKT" both give MOTOROLA; "MULTI" has
   * no family and gives null.
   */
  public static nl.gallafen.train.model.protocol.MotorolaVersion parseDecoderFamily(String val) {

    nl.gallafen.train.model.protocol.MotorolaVersion type = null;
    if (val != null && val.length() != 0) {
      if (val.startsWith("MM")) {
        type = nl.gallafen.train.model.protocol.MotorolaVersion.MOTOROLA;
      } else if (val.startsWith("MFX")) {
        type = nl.gallafen.train.model.protocol.MotorolaVersion.MFX;
      } else if (val.startsWith("DCC")) {
        type = nl.gallafen.train.model.protocol.MotorolaVersion.DCC;
      } else if (val.equals("SX32")) {
        type = nl.gallafen.train.model.protocol.MotorolaVersion.SELECTRIX;
      }
    }
    return type;
  }

  /**
   * Decides the vehicle kind from a type string. For "LOCO_TYPE_E,IMAGE_TYPE_INT,61" the number
   * after the last comma is 61, so the result is WAGON; a code of 3 gives CAR only when cars is
   * true. Anything else is a locomotive.
   */
  public static VehicleType2 parseVehicleType(String val, boolean cars) {

    if (val.startsWith(LOCO_TYPE_PREFIX)) {
      int comma = val.lastIndexOf(COMMA);
      if (comma >= 0) {
        // Text after the last comma that is not a number reads as 0, which selects LOCOMOTIVE.
        int code = ValueParser.parseInt(val.substring(comma + 1).trim(), 0);
        if (code == 54 || code == 55 || code == 60 || code == 61) {
          return VehicleType2.WAGON;
        }
        if (cars && code == 3) {
          return VehicleType2.CAR;
        }
      } else if (LOCO_TYPE_PREFIX.length() < val.length()
          && val.charAt(LOCO_TYPE_PREFIX.length()) == 'M') {
        return VehicleType2.WAGON;
      }
    } else if (ValueParser.parseInt(val, 0) == 64) {
      return VehicleType2.WAGON;
    }
    return VehicleType2.LOCOMOTIVE;
  }

  /**
   * Maps a numeric type to a loco kind by range: up to 10 steam, 11-25 diesel, 26-60 electric,
   * 61-67 none, 68-72 steam, 73-79 diesel, 80-86 electric, above 86 null. typeCodeOf's values 6,
   * 16 and 42 land in the steam, diesel and electric ranges, so they read back unchanged.
   */
  public static LocomotiveType locoTypeOfNumber(int val) {

    LocomotiveType type = null;
    if (val <= 10) {
      type = LocomotiveType.STEAM;
    } else if (val <= 25) {
      type = LocomotiveType.DIESEL;
    } else if (val <= 60) {
      type = LocomotiveType.ELECTRIC;
    } else if (val < 68) {
      // no type for this range
    } else if (val <= 72) {
      type = LocomotiveType.STEAM;
    } else if (val <= 79) {
      type = LocomotiveType.DIESEL;
    } else if (val <= 86) {
      type = LocomotiveType.ELECTRIC;
    }
    return type;
  }

  /**
   * Accepts either the prefixed form, decided by the one character after "LOCO_TYPE_", so
   * "LOCO_TYPE_STEAM,IMAGE_TYPE_INT,0" gives STEAM, or a bare non-negative number handled by
   * locoTypeOfNumber.
   */
  public static LocomotiveType parseLocoType(String val) {

    LocomotiveType type = null;
    if (val.startsWith(LOCO_TYPE_PREFIX)) {
      int pos = LOCO_TYPE_PREFIX.length();
      if (pos < val.length()) {
        switch (val.charAt(pos)) {
          case 'S':
            type = LocomotiveType.STEAM;
            break;
          case 'D':
            type = LocomotiveType.DIESEL;
            break;
          case 'E':
            type = LocomotiveType.ELECTRIC;
            break;
          case 'M':
            type = LocomotiveType.MISC;
            break;
        }
      }
    } else {
      // -1 as the default means non-numeric text is rejected here instead of being treated as 0.
      int number = ValueParser.parseInt(val, -1);
      if (number >= 0) {
        type = locoTypeOfNumber(number);
      }
    }
    return type;
  }

  /**
   * Writes a code that locoTypeOfNumber maps back to the same kind; MISC and other kinds have no
   * code and give -1.
   */
  public static int typeCodeOf(LocomotiveType val) {

    switch (val) {
      case STEAM:
        return 6;
      case DIESEL:
        return 16;
      case ELECTRIC:
        return 42;
      default:
        return -1;
    }
  }

  /**
   * The same code is returned for every wagon and car type; parseVehicleType reads a plain 64 as a
   * wagon.
   */
  public static int defaultCode(WagonType val) {
    return 64;
  }

  public static int defaultCode(CarType val) {
    return 64;
  }

  /**
   * Builds the prefixed type string; the first character after the prefix, S, D, E or M, is what
   * parseLocoType reads back, and the last number is the image index.
   */
  public static String toLocoTypeString(LocomotiveType type) {

    switch (type) {
      case STEAM:
        return LOCO_TYPE_STEAM + COMMA + IMAGE_TYPE_INT_LIST + "0";
      case DIESEL:
        return LOCO_TYPE_DIESEL + COMMA + IMAGE_TYPE_INT_LIST + "1";
      case ELECTRIC:
        return LOCO_TYPE_ELECTRIC + COMMA + IMAGE_TYPE_INT_LIST + "2";
      default:
        return LOCO_TYPE_MISC + COMMA + IMAGE_TYPE_INT_LIST + "3";
    }
  }

  /**
   * Auto-coded wagons get image 55, known ones 61 and others 54; after a LOCO_TYPE_ prefix these
   * are codes that parseVehicleType reads as wagons.
   */
  public static String toImageString(WagonType type) {

    if (type.isAutoCode()) {
      return IMAGE_TYPE_INT_LIST + "55";
    }
    return type.isKnown() ? IMAGE_TYPE_INT_LIST + "61" : IMAGE_TYPE_INT_LIST + "54";
  }

  public static String toImageString(CarType type) {

    return IMAGE_TYPE_INT_LIST + "3";
  }

  /**
   * Chooses the name from the config's protocol family and then compares by identity with the type
   * constants. The bare MOTOROLA family constant is written as "MM14", any other Motorola config
   * as "MMFKT" and any other DCC config as "DCC28"; the names are the ones parseDecoderType
   * accepts.
   */
  public static String decoderTypeName(nl.gallafen.train.model.protocol.DecoderConfig config) {

    switch (config.getVersion()) {
      case MFX:
        return "MFX";
      case MOTOROLA:
        if (config == nl.gallafen.train.model.protocol.MotorolaType.MM28) return "MM28";
        if (config == nl.gallafen.train.model.protocol.MotorolaType.MM27) return "MM27";
        if (config == nl.gallafen.train.model.protocol.MotorolaType.MM14
            || config == nl.gallafen.train.model.protocol.MotorolaVersion.MOTOROLA) return "MM14";
        return "MMFKT";
      case DCC:
        if (config == nl.gallafen.train.model.protocol.DccType.DCC128
            || config == nl.gallafen.train.model.protocol.DccType.DCC128_ALT) return "DCC128";
        if (config == nl.gallafen.train.model.protocol.DccType.DCC14) return "DCC14";
        return "DCC28";
      case SELECTRIX:
        return "SX32";
      case MULTI:
        return "MULTI";
      default:
        return "";
    }
  }

  /**
   * Dispatches on how a function code is read: as a description number, a symbol number or an
   * icon. An unlisted view gives null.
   */
  public static Channel functionForKind(int code, FunctionCatalog map, FunctionView kind) {

    switch (kind) {
      case DESCRIPTION:
        return functionDescription(code, map);
      case SYMBOL:
        return functionSymbol(code, map);
      case ICON:
        return functionIcon(code, map);
      default:
        return null;
    }
  }

  /**
   * Both branches are null, so every code gives null.
   */
  public static Channel functionIcon(int code, FunctionCatalog map) {

    // icons are not mapped to functions
    return code >= 0 ? null : null;
  }

  /**
   * Maps a function description number to a catalog channel by dotted name. Negative codes give
   * null; unlisted codes and 6 and 554 give Channel.NONE. Whatever map.find returns for a name is
   * passed on unchanged.
   */
  public static Channel functionDescription(int code, FunctionCatalog map) {
    if (code < 0) return null;

    switch (code) {
      case 3:
        return map.find("light.main");
      case 4:
        return map.find("light.1");
      case 5:
        return map.find("light.2");
      case 6:
        return Channel.NONE;
      case 7:
        return map.find("sound.1");
      case 8:
        return map.find("sound.music");
      case 9:
        return map.find("sound.announce");
      case 10:
        return map.find("slow");
      case 11:
        return map.find("direct");
      case 32:
        return map.find("decouple");
      case 33:
        return map.find("smoke");
      case 34:
        return map.find("pantograph");
      case 35:
        return map.find("light.head");
      case 36:
        return map.find("sound.bell");
      case 37:
        return map.find("sound.horn");
      case 38:
        return map.find("sound.whistle");
      case 39:
        return map.find("sound.door");
      case 40:
        return map.find("sound.fan");
      case 42:
        return map.find("sound.coal");
      case 260:
        return map.find("light.interior");
      case 261:
        return map.find("light.number");
      case 263:
        return map.find("sound.brake");
      case 300:
        return map.find("sound.fade");
      case 553:
        return map.find("sound.air");
      case 554:
        return Channel.NONE;
      case 772:
        return map.find("light.dashboard");
      case 773:
        return map.find("light.driving.wheel");
      case 809:
        return map.find("sound.compressor");
      case 1029:
        return map.find("light.shunt");
      case 1031:
        return map.find("sound.steam.blow");
      case 1033:
        return map.find("sound.radio");
      case 1287:
        return map.find("sound.coupler");
      case 1321:
        return map.find("sound.pump");
      case 1543:
        return map.find("sound.track");
      case 1607:
        return map.find("sound.notch.up");
      case 1608:
        return map.find("sound.notch.down");
      case 1796:
        return map.find("light.table");
      case 1797:
        return map.find("light.3");
      case 1799:
        return map.find("sound.3");
      case 2055:
        return map.find("sound.whistle.short");
      case 3591:
        return map.find("sound.generator");
      case 3847:
        return map.find("sound.buffer");
      case 4134:
        return map.find("sound.steam.whistle");
      case 11015:
        return map.find("sound.curve");
      case 11271:
        return map.find("sound.4");
      case 11527:
        return map.find("sound.cylinder");
      case 11783:
        return map.find("sound.sand");
      case 12039:
        return map.find("sound.5");
      case 16387:
        return map.find("light.main.rear");
      case 16419:
        return map.find("light.head.rear");
      case 32771:
        return map.find("light.main.front");
      case 32803:
        return map.find("light.head.front");
      default:
        return Channel.NONE;
    }
  }

  /**
   * Reverse of functionDescription: a null channel gives INVALID, an empty name gives 2. Prefix
   * tests are ordered from specific to general, so "light.head.rear" gives 16419 while a plain
   * "light.head" gives 35. An unmatched light name gives 4, an unmatched sound name 7 and anything
   * else 2.
   */
  public static int functionNumberFromName(Channel channel) {

    if (channel == null) {
      return INVALID;
    }
    String name = channel.getName();
    if (name == null || name.length() == 0) {
      return 2;
    }
    if (name.startsWith("light")) {
      // The front and rear variants must be tested inside the general "light.main" branch, because
      // all three share that prefix.
      if (name.startsWith("light.main")) {
        return name.startsWith("light.main.front")
            ? 32771
            : name.startsWith("light.main.rear") ? 16387 : 3;
      } else if (name.startsWith("light.head")) {
        return name.startsWith("light.head.front")
            ? 32803
            : name.startsWith("light.head.rear") ? 16419 : 35;
      } else if (name.equals("light.interior")) {
        return 260;
      } else if (name.equals("light.number") || name.equals("light.destination")) {
        // Two names share 261 and "light.firebox" shares 42 with "sound.coal", so
        // functionDescription cannot give back every name.
        return 261;
      } else if (name.equals("light.firebox")) {
        return 42;
      } else if (name.equals("light.driving.wheel")) {
        return 773;
      } else if (name.startsWith("light.shunt")) {
        return 1029;
      } else if (name.startsWith("light.dashboard")) {
        return 772;
      } else if (name.startsWith("light.table")) {
        return 1796;
      } else if (name.startsWith("light.3")) {
        return 1797;
      } else if (name.startsWith("light.2")) {
        return 5;
      }
      return 4;
    } else if (name.startsWith("sound")) {
      if (name.equals("sound.bell")) {
        return 36;
      } else if (name.startsWith("sound.horn")) {
        return 37;
      } else if (name.startsWith("sound.music")) {
        return 8;
      } else if (name.startsWith("sound.compressor")) {
        return 809;
      } else if (name.startsWith("sound.generator")) {
        return 3591;
      } else if (name.startsWith("sound.brake")) {
        return 263;
      } else if (name.startsWith("sound.coupler")) {
        return 1287;
      } else if (name.startsWith("sound.buffer")) {
        return 3847;
      } else if (name.startsWith("sound.whistle")) {
        return name.startsWith("sound.whistle.short") ? 2055 : 38;
      } else if (name.startsWith("sound.announce")) {
        return 9;
      } else if (name.startsWith("sound.door")) {
        return 39;
      } else if (name.startsWith("sound.fan")) {
        return 40;
      } else if (name.startsWith("sound.coal")) {
        return 42;
      } else if (name.startsWith("sound.brake")) {
        return 263;
      } else if (name.startsWith("sound.fade")) {
        return 300;
      } else if (name.startsWith("sound.air")) {
        return 553;
      } else if (name.startsWith("sound.steam.blow")) {
        return 1031;
      } else if (name.startsWith("sound.radio")) {
        return 1033;
      } else if (name.startsWith("sound.coupler")) {
        return 1287;
      } else if (name.equals("sound.pump")) {
        return 1321;
      } else if (name.startsWith("sound.track")) {
        return 1543;
      } else if (name.startsWith("sound.notch.up")) {
        return 1607;
      } else if (name.startsWith("sound.notch.down")) {
        return 1608;
      } else if (name.equals("sound.3")) {
        return 1799;
      } else if (name.startsWith("sound.buffer")) {
        return 3847;
      } else if (name.startsWith("sound.steam.whistle")) {
        return 4134;
      } else if (name.startsWith("sound.curve")) {
        return 11015;
      } else if (name.equals("sound.4")) {
        return 11271;
      } else if (name.startsWith("sound.cylinder")) {
        return 11527;
      } else if (name.equals("sound.sand")) {
        return 11783;
      } else if (name.equals("sound.5")) {
        return 12039;
      }
      return 7; // sound
    } else if (name.equals("direct")) {
      return 11;
    } else if (name.startsWith("decouple")) {
      return 32;
    } else if (name.startsWith("pantograph")) {
      return 34;
    } else if (name.equals("slow")) {
      return 10;
    } else if (name.equals("smoke")) {
      return 33;
    }
    return 2; // none of the above
  }

  /**
   * Maps a symbol number to a channel. Negative codes and 0 give null, unlisted codes give
   * Channel.NONE; some numbers share a channel, e.g. 7 and 10 both give the horn and 12 and 17
   * both give smoke.
   */
  public static Channel functionSymbol(int code, FunctionCatalog map) {
    if (code < 0) return null;

    switch (code) {
      case 0:
        return null;
      case 1:
        return map.find("direct");
      case 2:
        return map.find("light.main");
      case 3:
        return map.find("light.head");
      case 4:
        return map.find("light.1");
      case 5:
        return map.find("light.interior");
      case 6:
        return map.find("sound.bell");
      case 7:
      case 10:
        return map.find("sound.horn");
      case 8:
        return map.find("decouple");
      case 9:
        return map.find("pantograph");
      case 11:
        return map.find("slow");
      case 12:
      case 17:
        return map.find("smoke");
      case 13:
        return map.find("sound.1");
      case 14:
        return map.find("sound.music");
      case 15:
        return map.find("sound.brake");
      case 16:
        return map.find("light.cabin");
      case 18:
        return map.find("sound.2");
      case 19:
        return map.find("sound.coupler");
      case 20:
        return map.find("light.number");
      case 21:
        return map.find("sound.buffer");
      case 22:
        return map.find("sound.whistle");
      case 27:
      case 28:
        return map.find("sound.engine");
      case 29:
        return map.find("sound.coal");
      case 31:
        return map.find("sound.announce");
      case 32:
        return map.find("sound.door");
      default:
        return Channel.NONE;
    }
  }

  /**
   * Reverse of functionSymbol, returning the first number of each shared pair (horn 7, smoke 12,
   * engine 27). Null gives INVALID, an empty or unmatched name 0, an unmatched light name 4 and an
   * unmatched sound name 13. Matching is mostly exact, except that any "light.head..." name gives
   * 3.
   */
  public static int symbolNumberFromName(Channel channel) {

    if (channel == null) {
      return INVALID;
    }
    String name = channel.getName();
    if (name == null || name.length() == 0) {
      return 0; // No symbol
    }
    if (name.startsWith("light")) {
      if (name.equals("light.main")) {
        return 2;
      } else if (name.startsWith("light.head")) {
        return 3;
      } else if (name.equals("light.cabin")) {
        return 16;
      } else if (name.equals("light.interior")) {
        return 5;
      } else if (name.equals("light.number")) {
        return 20;
      }
      return 4;
    } else if (name.startsWith("sound")) {
      if (name.equals("sound.bell")) {
        return 6;
      } else if (name.equals("sound.horn")) {
        return 7;
      } else if (name.equals("sound.music")) {
        return 14;
      } else if (name.equals("sound.brake")) {
        return 15;
      } else if (name.equals("sound.coupler")) {
        return 19;
      } else if (name.equals("sound.buffer")) {
        return 21;
      } else if (name.equals("sound.whistle")) {
        return 22;
      } else if (name.equals("sound.engine")) {
        return 27;
      } else if (name.equals("sound.coal")) {
        return 29;
      } else if (name.startsWith("sound.announce")) {
        return 31;
      } else if (name.startsWith("sound.door")) {
        return 32;
      } else if (name.equals("sound.2")) {
        return 18;
      }
      return 13; // sound
    } else if (name.equals("direct")) {
      return 1;
    } else if (name.startsWith("decouple")) {
      return 8;
    } else if (name.startsWith("pantograph")) {
      return 9;
    } else if (name.equals("slow")) {
      return 11;
    } else if (name.equals("smoke")) {
      return 12;
    }
    return 0; // none of the above
  }

  /**
   * Non-numeric or negative text returns defaultType without consulting the code table.
   */
  public static ElementType parseAccessoryType(String val, ElementType defaultType) {

    int code = ValueParser.parseInt(val, -1);
    if (code < 0) return defaultType;

    ElementType type = accessoryTypeOf(code);
    return type != null ? type : defaultType;
  }

  /**
   * Maps an accessory code to an element kind by range: up to 4 turnout, 5-13 signal, 14-16 light,
   * 17 decoupler, 18 relay, 19-20 turnout, 21-26 signal, 27-28 relay, 29-32 signal, above 32
   * UNKNOWN. Every branch assigns a type.
   */
  public static ElementType accessoryTypeOf(int code) {

    ElementType type = null;
    if (code <= 4) {
      type = ElementType.TURNOUT;
    } else if (code <= 8) {
      type = ElementType.SIGNAL;
    } else if (code <= 12) {
      type = ElementType.SIGNAL;
    } else if (code <= 13) {
      type = ElementType.SIGNAL;
    } else if (code <= 16) {
      type = ElementType.LIGHT;
    } else if (code == 17) {
      type = ElementType.DECOUPLER;
    } else if (code == 18) {
      type = ElementType.RELAY;
    } else if (code <= 20) {
      type = ElementType.TURNOUT;
    } else if (code <= 26) {
      type = ElementType.SIGNAL;
    } else if (code <= 28) {
      type = ElementType.RELAY;
    } else if (code <= 32) {
      type = ElementType.SIGNAL;
    } else {
      type = ElementType.UNKNOWN;
    }
    return type;
  }

  /**
   * Walks the Address3 chain from the head and lists each address as "12g", "12r" or both;
   * addresses for which isNone() is true are skipped.
   */
  public static ImmutableList toAddressNames(Address3 list) {

    ObjectList addresses = ObjectList.withCapacity(4);
    while (list != null) {
      addAddressNames(addresses, list.getAddress());
      list = list.getNext();
    }
    return addresses.toList();
  }

  /**
   * An address that is neither both, green nor red adds nothing.
   */
  private static void addAddressNames(ObjectList addresses, Address address) {

    if (address.isNone()) {
      return;
    }
    int num = address.getNumber();
    AccessoryColor color = address.getDirection();
    if (color.isBoth()) {
      addresses.add(num + "g");
      addresses.add(num + "r");
    } else if (color.isGreen()) {
      addresses.add(num + "g");
    } else if (color.isRed()) {
      addresses.add(num + "r");
    }
  }

  /**
   * Builds e.g. "DCC12g+": a protocol prefix (DCC, MOT or none), the number, a 'g' or 'r' colour
   * letter, and '+' or '-' only when direction is non-null. The builder's capacity is only an
   * initial size and does not limit the length.
   */
  public static String formatAddress(Address address, nl.gallafen.train.model.protocol.Accessory type, Boolean direction) {

    StringBuilder buf = new StringBuilder(7);
    if (type.isDcc()) {
      buf.append("DCC");
    } else if (type.isMotorola()) {
      buf.append("MOT");
    }
    buf.append(address.getNumber());
    AccessoryColor color = address.getDirection();
    if (color.isGreen()) {
      buf.append('g');
    } else if (color.isRed()) {
      buf.append('r');
    }
    if (direction != null) {
      buf.append(direction.booleanValue() ? '+' : '-');
    }
    return buf.toString();
  }

  /**
   * Parses "5g, 5r, 7g" into an Address3 chain. The last character of each token picks red when it
   * is 'r' or 'R' and green otherwise, and adjacent tokens with the same number merge into one
   * Address.of(number). Here the result is 5 followed by 7g. Empty input gives null.
   */
  public static Address3 parseAddresses(String text) {

    StringTokenizer tokens = new StringTokenizer(text, ", ");
    ObjectList addresses = ObjectList.withCapacity(4);
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      int length = token.length();
      // A one-character token has no number and stops parsing; the tokens read before it are still
      // returned.
      if (length <= 1) {
        LOGGER.severe("Illegal address token: " + token);
        break;
      }
      final AccessoryColor color =
          AccessoryColor.ofRedFlag(Character.toLowerCase(token.charAt(length - 1)) == 'r');
      // A non-numeric number part reads as 0.
      int num = ValueParser.parseInt(token.substring(0, length - 1), 0);
      addresses.add(Address.of(num, color));
    }
    int size = addresses.size();
    if (size == 0) {
      return null;
    }
    if (size == 1) {
      return Address3.of((Address) addresses.get(0));
    }
    // Works from the end so each Address3.of call prepends and the chain keeps input order. For
    // "5g,5r,7g": pos 2 compares 5r and 7g, which differ, giving chain [7g] and pos 1; pos 1
    // compares 5g and 5r, which merge into [5, 7g], and pos becomes -1.
    Address3 merged = null;
    int pos = size - 1;
    while (pos > 0) {
      Address prev = (Address) addresses.get(pos - 1);
      Address addr = (Address) addresses.get(pos);
      int num = prev.getNumber();
      if (num == addr.getNumber()) {
        prev = Address.of(num);
        addresses.set(pos - 1, prev);
        addresses.removeAt(pos);
        merged = Address3.of(prev, merged);
        pos -= 2;
      } else {
        merged = Address3.of(addr, merged);
        pos -= 1;
      }
    }
    // the first address was not part of a merged pair
    if (pos == 0) {
      // For "3g,7g", pos ends at 0 after 7g is taken, and 3g is prepended here.
      merged = Address3.of((Address) addresses.get(0), merged);
    }
    return merged;
  }

  /**
   * "MM" and "MOT" both mean Motorola; any other text that does not start with "DCC" gives
   * DEFAULT.
   */
  public static nl.gallafen.train.model.protocol.Accessory parseProtocolFamily(String text) {

    if (text.startsWith("DCC")) {
      return nl.gallafen.train.model.protocol.Accessory.DCC;
    }
    return text.startsWith("MM") || text.startsWith("MOT")
        ? nl.gallafen.train.model.protocol.Accessory.MOTOROLA
        : nl.gallafen.train.model.protocol.Accessory.DEFAULT;
  }

  /**
   * Motorola is written as "MM", which parseProtocolFamily accepts; DEFAULT writes an empty
   * string.
   */
  public static String protocolName(nl.gallafen.train.model.protocol.Accessory protocol) {

    switch (protocol) {
      case DCC:
        return "DCC";
      case MOTOROLA:
        return "MM";
      default:
        return "";
    }
  }

  /**
   * Turns a wire state index into the element's State; stateIndex is the inverse. For lights,
   * decouplers and sounds only index 1 is on, active or playing, and every other index, negative
   * ones included, is off. Kinds with no case give null.
   */
  public static State createAccessory(TrackElement element, int index) {

    switch (element.getMeasurementType()) {
      case SIGNAL:
        {
          return signalStateAt((Locomotive3) element, index);
        }
      case TURNOUT:
        {
          return turnoutStateAt((TrainSettings) element, index);
        }
      case RELAY:
        {
          return relayStateAt((Relay) element, index);
        }
      case LIGHT:
        {
          return index == 1 ? LightColor.ON : LightColor.OFF;
        }
      case DECOUPLER:
        {
          return index == 1 ? DecouplerOutput.ACTIVE : DecouplerOutput.INACTIVE;
        }
      case CROSSING:
        {
          return crossingStateAt((TwinSwitchable) element, index);
        }
      case SOUND:
        {
          return index == 1 ? SoundState.PLAY : SoundState.STOP;
        }
      default:
        {
          return null;
        }
    }
  }

  /**
   * Indices 0 and 1 are swapped when there are at least two states: with states [A, B, C], index 0
   * gives B, 1 gives A and 2 gives C. Out-of-range indices give null.
   */
  private static State signalStateAt(Locomotive3 sig, int index) {

    List states = sig.getContext().getSignals();
    int size = states.size();
    if (index >= 0 && index < size) {
      int reverse = size > 1 && index < 2 ? 1 - index : index;
      return (State) states.get(reverse);
    }
    return null;
  }

  private static State turnoutStateAt(TrainSettings turnout, int index) {

    TurnoutType type = turnout.getFirstSetting();
    List states = type.getStates();
    // A slip turnout with a single address only distinguishes straight (0) and branch (1). The
    // current state is kept when it already matches that side; otherwise the first or third listed
    // state is used, so a slip type needs at least three states.
    if (type.isSlip() && isUnassigned(turnout)) {
      TurnoutState angle = (TurnoutState) turnout.getCurrentState();
      return index == 0
          ? (angle.isStraight() ? angle : (State) states.get(0))
          : index == 1 ? (angle.isBranch() ? angle : (State) states.get(2)) : null;
    }
    return index >= 0 && index < states.size() ? (State) states.get(index) : null;
  }

  /**
   * On/off relays are read in reverse: with two states, index 0 gives the last state and index 1
   * the first.
   */
  private static State relayStateAt(Relay relay, int index) {

    RelayKind type = relay.getType();
    ImmutableList states = type.getStates();
    int size = states.size();
    if (index < 0 || index >= size) {
      return null;
    }
    return type.isOnOff() ? (State) states.get(size - 1 - index) : (State) states.get(index);
  }

  /**
   * Bridges use list order; other crossings are reversed, as in relayStateAt.
   */
  private static State crossingStateAt(TwinSwitchable element, int index) {

    CrossingType crossType = element.getCrossing();
    ImmutableList states = crossType.getStates();
    int size = states.size();
    return index >= 0 && index < size
        ? (crossType.isBridge() ? (State) states.get(index) : (State) states.get(size - 1 - index))
        : null;
  }

  /**
   * Inverse of createAccessory, applying the same swaps and reversals. A state not in the list
   * gives an index computed from indexOf's -1, e.g. size 2 reversed gives 2.
   */
  public static int stateIndex(TrackElement element, State state) {

    switch (element.getMeasurementType()) {
      case SIGNAL:
        {
          List states = ((Locomotive3) element).getContext().getSignals();
          int index = states.indexOf(state);
          return states.size() > 1 && index < 2 ? 1 - index : index;
        }
      case TURNOUT:
        {
          TrainSettings turnout = (TrainSettings) element;
          TurnoutType type = turnout.getFirstSetting();
          ImmutableList states = type.getStates();
          // The state is cast to TurnoutState here, so for a slip with a single address only
          // turnout states may be passed.
          return type.isSlip() && isUnassigned(turnout)
              ? (((TurnoutState) state).isStraight() ? 0 : 1)
              : states.indexOf(state);
        }
      case RELAY:
        {
          RelayKind type = ((Relay) element).getType();
          ImmutableList states = type.getStates();
          int index = states.indexOf(state);
          return type.isOnOff() ? states.size() - 1 - index : index;
        }
      case DECOUPLER:
        return state == DecouplerOutput.ACTIVE ? 1 : 0;
      case LIGHT:
        return state == LightColor.ON ? 1 : 0;
      case SOUND:
        return state == SoundState.PLAY ? 1 : 0;
      case CROSSING:
        {
          CrossingType type = ((TwinSwitchable) element).getCrossing();
          ImmutableList states = type.getStates();
          int index = states.indexOf(state);
          return type.isBridge() ? index : states.size() - 1 - index;
        }
      default:
        return -1;
    }
  }

  /**
   * Same result as stateIndex for decouplers; every other kind gives -1.
   */
  public static int decouplerStateIndex(TrackElement element, State state) {

    switch (element.getMeasurementType()) {
      case DECOUPLER:
        return state == DecouplerOutput.ACTIVE ? 1 : 0;
      default:
        return -1;
    }
  }

  /**
   * Joins three consecutive property values into one name, adding '_' before a part only when the
   * text so far is shorter than that part's six-character slot. Parts "Main" and "Exit_2" give
   * "Main_Exit_2"; parts "ABCDEF" and "GH" give "ABCDEFGH", matching the hard six-character cut
   * made by splitAccessoryName.
   */
  public static String joinAccessoryName(PropertyLine object, int start) {

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < PART_COUNT; i++) {
      Property p = object.get(start + i);
      String part = p.getValue();
      int len = part.length();
      if (len > 0) {
        // The length test tells a cut at an underscore, which left the slot short, from a hard
        // cut, which filled the slot exactly.
        if (i > 0 && sb.length() < (i * PART_LENGTH)) {
          sb.append(SEPARATOR);
        }
        sb.append(part);
      }
    }
    return sb.toString();
  }

  /**
   * Splits a name into three parts of at most six characters, preferring to cut at an underscore.
   * Always returns three elements, the unused ones empty; "Main_Exit_2" gives "Main", "Exit_2",
   * "".
   */
  public static String[] splitAccessoryName(String name) {

    String[] parts = new String[PART_COUNT];
    String next = name;
    for (int i = 0; i < PART_COUNT; i++) {
      int length = next.length();
      if (length <= PART_LENGTH) {
        parts[i] = next;
        next = "";
      } else if (i + 1 == PART_COUNT) {
        parts[i] = next.substring(0, PART_LENGTH);
        next = next.substring(PART_LENGTH);
      } else {
        // Searches backward from index 5, so only an underscore within the first six characters
        // and after the first one qualifies; the underscore itself is dropped.
        int pos = next.lastIndexOf(SEPARATOR, 5);
        // The underscore is used only if what follows still fits in the remaining parts; otherwise
        // the part is cut hard at six characters.
        if (pos > 0 && (length - (pos + 1)) <= ((PART_COUNT - 1 - i) * PART_LENGTH)) {
          parts[i] = next.substring(0, pos);
          next = next.substring(pos + 1);
        } else {
          parts[i] = next.substring(0, PART_LENGTH);
          next = next.substring(PART_LENGTH);
        }
      }
    }
    // Text beyond 18 characters is discarded and only logged.
    if (next.length() > 0 && LOGGER.isLoggable(Level.WARNING)) {
      LOGGER.warning(
          "Name of accessory too long, last part '" + next + "' could not be added");
    }
    return parts;
  }

  /**
   * Writes an element's accessory type code. Signals and turnouts use their own tables; an A/B
   * relay gives 18, any other relay 16, a decoupler 17, and other kinds -1.
   */
  public static int typeCodeOf(TrackElement element) {

    switch (element.getMeasurementType()) {
      case SIGNAL:
        {
          return signalCodeOf((Locomotive3) element);
        }
      case TURNOUT:
        {
          return turnoutCodeOf((TrainSettings) element);
        }
      case RELAY:
        {
          return ((Relay) element).getType().isAB() ? 18 : 16;
        }
      case DECOUPLER:
        {
          return 17;
        }
      default:
        {
          return -1;
        }
    }
  }

  /**
   * Creates a new element from an accessory code using accessoryTypeOf and the matching factory
   * method, with an empty second text and the first listed state as the start state, falling back
   * to the type's default or a NONE state when the list is empty. Codes that map to UNKNOWN give
   * null.
   */
  public static final TrackElement createElement(
      int typeCode, String name, nl.gallafen.train.model.AccessoryFactory2 factory) {

    ElementType type = TrainCodec.accessoryTypeOf(typeCode);
    switch (type) {
      case SIGNAL:
        SymbolKind stype = TrainCodec.signalTypeOf(typeCode);
        List signals = stype.getSignals();
        return factory.createLampDevice(
            name,
            "",
            signals.isEmpty() ? stype.getDefaultSignal() : (Signal3) signals.get(0),
            stype);

      case TURNOUT:
        TurnoutType ttype = TrainCodec.turnoutShapeOf(typeCode);
        return factory.createTwoPartDevice(name, "", TurnoutState.STRAIGHT, ttype);

      case DECOUPLER:
        return factory.createSingleDevice(name, "", DecouplerType.PULSE);

      case RELAY:
        RelayKind rtype = TrainCodec.relayTypeOf(typeCode);
        List states = rtype.getStates();
        return factory.createRelay(
            name, "", states.isEmpty() ? RelayState.NONE : (RelayState) states.get(0), rtype);

      case LIGHT:
        return factory.createSignal(name, "", LightColor.OFF, LightType.ON_OFF);

      case CROSSING:
        CrossingType ctype = CrossingType.RAILROAD;
        List cstates = ctype.getStates();
        return factory.createPointDevice(
            name, "", cstates.isEmpty() ? CrossingState.NONE : (CrossingState) cstates.get(0), ctype);

      default:
        break;
    }
    return null;
  }

  /**
   * Decodes turnout shapes for codes 0-4, 19 and 20; any other code gives TurnoutType.NONE.
   */
  public static TurnoutType turnoutShapeOf(int code) {

    switch (code) {
      case 3:
        return TurnoutType.CROSS_FIXED;
      case 4: // DkW
        return TurnoutType.DOUBLE_SLIP;
      case 2:
        return TurnoutType.THREE_WAY;
      case 0:
        return TurnoutType.LEFT;
      case 1:
        return TurnoutType.RIGHT;
      case 19:
        return TurnoutType.CURVED_LEFT;
      case 20:
        return TurnoutType.CURVED_RIGHT;
    }
    return TurnoutType.NONE;
  }

  /**
   * Decodes signal kinds; several codes share a kind (7, 11, 25 and 26 all give DE_HP0_1_2), so
   * signalCodeOf writes back only one code per kind. Unlisted codes give SymbolKind.NONE.
   */
  public static SymbolKind signalTypeOf(int code) {

    switch (code) {
      case 7:
      case 11:
        return SymbolKind.DE_HP0_1_2;
      case 5:
      case 9:
        return SymbolKind.DE_HP0_1;
      case 25:
        return SymbolKind.DE_HP0_1_2;
      case 6:
      case 10:
        return SymbolKind.DE_HP0_2;
      case 26:
        return SymbolKind.DE_HP0_1_2;
      case 8:
      case 13:
        return SymbolKind.DE_SH0_1;
      case 21:
      case 22:
        return SymbolKind.BE_HOME;
      case 12:
        return SymbolKind.DE_HP0_1_2_SH1;
      case 29:
      case 30:
      case 31:
      case 32:
        return SymbolKind.DE_VR0_1_2;
      case 23:
      case 24:
        return SymbolKind.NL_P;
    }
    return SymbolKind.NONE;
  }

  /**
   * Codes 14-16 and 27-28 are on/off relays and 18 is A/B; other codes give RelayKind.NONE.
   */
  public static RelayKind relayTypeOf(int code) {

    switch (code) {
      case 14:
      case 15:
      case 16:
      case 27:
      case 28:
        return RelayKind.ON_OFF;
      case 18:
        return RelayKind.A_B;
    }
    return RelayKind.NONE;
  }

  /**
   * Rounds a speed up to the next step of 33, 50, 75, 100, 150, 200, 250, 500, 750, 1000 or 2500:
   * 60 gives 75, 1000 stays 1000, 1001 gives 2500. Any value of 33 or less, negative ones
   * included, gives 33.
   */
  public static int roundUpSpeed(int speed) {

    return speed <= 33
        ? 33
        : speed <= 50
            ? 50
            : speed <= 75
                ? 75
                : speed <= 100
                    ? 100
                    : speed <= 150
                        ? 150
                        : speed <= 200
                            ? 200
                            : speed <= 250
                                ? 250
                                : speed <= 500
                                    ? 500
                                    : speed <= 750
                                        ? 750
                                        : speed <= 1000 ? 1000 : 2500;
  }

  private static int turnoutCodeOf(TrainSettings e) {

    TurnoutType shape = e.getFirstSetting();
    switch (shape) {
      case SINGLE_SLIP:
      case DOUBLE_SLIP:
        // A slip with a single address is written as 3, otherwise as 4; CROSS_FIXED also writes 4.
        // Shapes with no case give 0.
        return isUnassigned(e) ? 3 : 4;
      case FIVE_WAY:
      case THREE_WAY:
        return 2;
      case CURVED_LEFT:
        return 19;
      case LEFT:
        return 0;
      case CURVED_RIGHT:
        return 20;
      case RIGHT:
        return 1;
      case CROSS_FIXED:
        return 4;
    }
    return 0;
  }

  private static int signalCodeOf(Locomotive3 loco) {

    SymbolKind type = loco.getContext();
    switch (type) {
      // The default label is placed first but Java still matches the named cases before it; only
      // kinds not listed fall back to 9 or 11 depending on the address count.
      default:
        return isUnassigned(loco) ? 9 : 11;
      case DE_HP0_1_2:
        return 11;
      case DE_VR0_1_2:
        return 32;
      case DE_HP0_1:
        return 9;
      case DE_HP0_2:
        return 10;
      case DE_HP0_1_2_SH1:
        return 12;
      case DE_SH0_1:
        return 13;
      case BE_HOME:
        return 22;
      case NL_P:
      case NL_LOW:
        return 24;
    }
  }

  /**
   * Builds the parameter list for direct CV access: a read sends the read mode and the CV, a write
   * sends the Motorola or DCC write mode and the CV with its byte value. Action types other than
   * byte read or write give an empty list.
   */
  public static ImmutableList directCvCommand(
      nl.gallafen.train.model.protocol.Decoder dec, int cv, CvAction action) {

    switch (action.getType()) {
      case READ_BYTE:
        return ImmutableList.of(Param.of(MODE_KEY, READ_DCC_DIRECT), Param.of(CV_KEY, cv));
      case WRITE_BYTE:
        {
          String mode = dec.isMotorola() ? WRITE_MM : WRITE_DCC_DIRECT;
          int val = action.getByteValue();
          return ImmutableList.of(Param.of(MODE_KEY, mode), Param.of(CV_KEY, cv, val));
        }
      default:
        return ImmutableList.empty();
    }
  }

  /**
   * Same as directCvCommand for programming a loco on the main track, with an extra address
   * parameter placed between mode and CV.
   */
  public static ImmutableList pomLocoCommand(int ea, int cv, CvAction action) {

    switch (action.getType()) {
      case READ_BYTE:
        return ImmutableList.of(
            Param.of(MODE_KEY, READ_DCC_POM_LOCO), Param.of(ADDR_KEY, ea), Param.of(CV_KEY, cv));
      case WRITE_BYTE:
        {
          int val = action.getByteValue();
          return ImmutableList.of(
              Param.of(MODE_KEY, WRITE_DCC_POM_LOCO),
              Param.of(ADDR_KEY, ea),
              Param.of(CV_KEY, cv, val));
        }
      default:
        return ImmutableList.empty();
    }
  }

  /**
   * Accessory counterpart of pomLocoCommand; the address is passed through unchanged.
   */
  public static ImmutableList pomAccessoryCommand(int ta, int cv, CvAction action) {

    switch (action.getType()) {
      case READ_BYTE:
        return ImmutableList.of(
            Param.of(MODE_KEY, READ_DCC_POM_ACCESSORY), Param.of(ADDR_KEY, ta), Param.of(CV_KEY, cv));
      case WRITE_BYTE:
        {
          int val = action.getByteValue();
          return ImmutableList.of(
              Param.of(MODE_KEY, WRITE_DCC_POM_ACCESSORY),
              Param.of(ADDR_KEY, ta),
              Param.of(CV_KEY, cv, val));
        }
      default:
        return ImmutableList.empty();
    }
  }

  private TrainCodec() {}
}
