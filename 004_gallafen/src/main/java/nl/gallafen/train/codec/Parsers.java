package nl.gallafen.train.codec;

import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ValueParser;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.bean.EcosField;
import nl.gallafen.common.bean.EcosObject;
import nl.gallafen.train.control.ResultCode2;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MfxProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.decoder.MultiDecoder;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.SelectrixDecoder;

/**
 * Contains common logic for locomotive and signal encoders/decoders.
 */
public final class Parsers {
    private static final Logger logger = Logger.getLogger(Parsers.class.getName());

    /** Value returned when the input has no value */
    public static final int NONE_VALUE = -1;
    public static final int ZERO_VALUE = 0;
    public static final int ONE_VALUE = 1;

    private static final int NAME_PART_COUNT = 3;
    private static final int NAME_PART_LENGTH = 6;
    private static final char NAME_PART_SEPARATOR = '_';

    private static final char QUOTE_CHAR = '\"';
    private static final char SPACE_CHAR = ' ';
    private static final char COMMA_CHAR = ',';

    private static final String END_PREFIX = "<END ";
    private static final String END_NUMBER_SEPARATOR = " (";
    private static final String END_SUFFIX = ")>";

    private static final String LOCO_TYPE_PREFIX = "LOCO_TYPE_";
    private static final String LOCO_TYPE_STEAM_TEXT = "LOCO_TYPE_STEAM";
    private static final String LOCO_TYPE_DIESEL_TEXT = "LOCO_TYPE_DIESEL";
    private static final String LOCO_TYPE_ELECTRIC_TEXT = "LOCO_TYPE_E";
    private static final String LOCO_TYPE_MISC_TEXT = "LOCO_TYPE_MISC";

    private static final String IMAGE_TYPE_INT_TEXT = "IMAGE_TYPE_INT";
    private static final String IMAGE_TYPE_INT_PREFIX = IMAGE_TYPE_INT_TEXT + ", ";
    private static final String IMAGE_TYPE_INT_MIDDLE = ", " + IMAGE_TYPE_INT_PREFIX;

    /**
     * Parses a property line: a number, optionally followed by <tt>name[value]</tt> properties.
     * @param s the line to be parsed, excluding the line terminator
     * @return parsed line; <code>null</code> if a quoted value is not terminated
     */
    public static EcosObject parseAccessory(String line) {
        // Splits at the first space: the text before it is the line number, and the rest is
        // scanned for name[value] pairs. A line without a space has a number only, and one that
        // does not parse as a number gives 0.
        int start = line.indexOf(' ');
        List fields;
        int id;

        if (start < 0) {
            id = ValueParser.parseInt(line, ZERO_VALUE);
            fields = ImmutableList.empty();
        } else {
            int end = line.length();
            String name = null;
            int pos;
            StringBuilder buffer = null;
            boolean quoted = false;

            id = ValueParser.parseInt(line.substring(0, start++), ZERO_VALUE);
            fields = ListFactory.newList(4);

            for (pos = start; pos < end; ++pos) {
                char ch = line.charAt(pos);

                if (name == null) {
                    // Spaces between properties only move the start of the next name and are not
                    // part of it.
                    if (ch == SPACE_CHAR) {
                        start = pos + 1;
                    } else
                    if (ch == '[') {
                        name = line.substring(start, pos);
                        start = pos + 1;
                        quoted = start < end && line.charAt(start) == QUOTE_CHAR;
                        if (quoted) {
                            // The loop's ++pos makes the character after the opening quote the first
                            // one scanned, so the opening quote is not taken as a closing one.
                            pos = start;
                            ++start;
                        }
                    }
                } else if (quoted) {
                    // Inside a quoted value a doubled quote stands for one literal quote, and a
                    // quote followed by ']' closes the value. Example: a["x""y"] gives the value
                    // x"y.
                    if (ch == QUOTE_CHAR) {
                        // Closing quote or doubled quote inside a quoted value
                        pos += 1;
                        // A quote as the last character of the line closes no value, so the whole
                        // line is rejected.
                        if (pos >= end) {
                            logger.warning("Unterminated property line : " + line);
                            return null;
                        }
                        ch = line.charAt(pos);
                        if (ch == ']') {
                            // pos - 1 is the closing quote, so the value runs from just after the
                            // last copied part up to that quote.
                            String value = line.substring(start, pos - 1);
                            if (buffer != null) {
                                buffer.append(value);
                                value = buffer.toString();
                                buffer = null;
                            }
                            fields.add(new EcosField(name, value));
                            start = pos + 1;
                            name = null;
                            quoted = false;
                        } else if (ch == QUOTE_CHAR) {
                            // The buffer is only created when a doubled quote is found, so plain
                            // quoted values are cut straight from the line.
                            if (buffer == null) {
                                buffer = new StringBuilder();
                            }
                            // Copies up to and including the first quote of the doubled pair, so
                            // exactly one quote ends up in the value.
                            buffer.append(line.substring(start, pos));
                            start = pos + 1;
                        }
                    }
                } else if (ch == ']') {
                    String value = line.substring(start, pos);
                    fields.add(new EcosField(name, value));
                    start = pos + 1;
                    name = null;
                }
            }
            // A name left at the end without '[' still becomes a property, with an empty value. A
            // name whose '[' is never closed is dropped.
            if (name == null && start < end) {
                // Trailing name without a bracketed value
                String trailingName = line.substring(start);
                fields.add(new EcosField(trailingName, ""));
            }
        }

        return EcosObject.of(id, fields);
    }

    /**
     * Parses a line if it happens to be an "end" message.
     * @param line the line to be parsed, excluding the line terminator
     * @return parsed end message; <code>null</code> if parsing was not possible
     */
    public static ResultCode2 parseEndMessage(String line) {
        // Expected form: "<END " number " (" text ")>". Example: "<END 0 (OK)>" gives number 0 and
        // text "OK".
        if (line.startsWith(END_PREFIX) && line.endsWith(END_SUFFIX)) {
            int numberStart = END_PREFIX.length();
            int separator = line.indexOf(END_NUMBER_SEPARATOR, numberStart);
            // separator > numberStart requires at least one character between the prefix and " (".
            if (separator > numberStart) {
                int textStart = separator + END_NUMBER_SEPARATOR.length();
                int textEnd = line.length() - END_SUFFIX.length();

                int number = ValueParser.parseInt(line.substring(numberStart, separator), NONE_VALUE);
                // A missing or negative number parses as NONE_VALUE, so it is rejected along with
                // text that is not a number.
                if (number >= 0) {
                    return ResultCode2.of(number, line.substring(textStart, textEnd));
                } else {
                    logger.warning("Cannot parse number in end message");
                }
            } else {
                logger.warning("Cannot parse end message");
            }
        }

        return null;
    }

    /**
     * Parses a comma-separated integer list.
     * @param text the text to parse.
     * @return the resulting list; <code>null</code> if parsing was not successful.
     */
    public static int[] parseIntList(String text) {
        try {
            // The array is sized from the comma count up front, so every slot is filled: one per
            // comma plus the final part.
            int n = countCommaParts(text);
            int[] values = new int[n];
            int count = 0;
            int length = text.length();
            int start = 0;

            for (int pos = 0; pos < length; ++pos) {
                char ch = text.charAt(pos);
                if (ch == COMMA_CHAR) {
                    values[count++] = Integer.parseInt(text.substring(start, pos));
                    start = pos + 1;
                } else if (ch == SPACE_CHAR) {
                    start = pos + 1;
                }
            }
            // The text after the last comma is always parsed, so an empty string or a trailing
            // comma throws and the method returns null.
            values[count] = Integer.parseInt(text.substring(start));
            return values;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Splits a comma-separated string into its tokens.
     */
    public static String[] splitStringList(String text) {
        // Splits by the same rules as parseIntList, but without a number check. An empty string
        // gives one empty token.
        int n = countCommaParts(text);
        String[] parts = new String[n];
        int count = 0;
        int start = 0;
        int length = text.length();

        for (int pos = 0; pos < length; ++pos) {
            char ch = text.charAt(pos);
            if (ch == COMMA_CHAR) {
                parts[count++] = text.substring(start, pos);
                start = pos + 1;
            } else if (ch == SPACE_CHAR) {
                start = pos + 1;
            }
        }
        parts[count] = text.substring(start);

        return parts;
    }

    /**
     * Counts the number of comma-separated parts of a string.
     * <p>A string containing no comma is considered to have 1 part
     */
    private static int countCommaParts(String s) {
        int n = 1;

        // Counts commas by searching from just after each previous hit. The start at -1 makes the
        // first search begin at index 0.
        for (int i = -1; (i = s.indexOf(COMMA_CHAR, i + 1)) >= 0;) {
            ++n;
        }

        return n;
    }

    /**
     * Parses a decoder protocol definition.
     * @param text the protocol definition to parse.
     * @return the decoded protocol; <code>null</code> if it could not be parsed.
     */
    public static DecoderSpec parseDecoderProtocol(String text) {
        DecoderSpec decoder;

        // Null and empty text both give null, the same result as an unknown name.
        if (text == null || text.length() == 0) {
            decoder = null;
        } else if (text.startsWith("MM")) {
            String suffix = text.substring(2);
            if (suffix.equals("28")) {
                decoder = MotorolaDecoder.MM_28;
            } else
            if (suffix.equals("27")) {
                decoder = MotorolaDecoder.MM_27;
            } else
            if (suffix.equals("14")) {
                decoder = MotorolaDecoder.DEFAULT;
            } else
            if (suffix.equals("FKT")) {
                decoder = MotorolaDecoder.MM_FKT;
            } else {
                decoder = null;
            }
        } else if (text.startsWith("MFX")) {
            decoder = MfxProtocol.INSTANCE;
        } else if (text.startsWith("DCC")) {
            String suffix = text.substring(3);
            if (suffix.equals("128")) {
                decoder = DccDecoder.DCC_126;
            } else
            if (suffix.equals("28")) {
                decoder = DccDecoder.DCC_28;
            } else
            if (suffix.equals("14")) {
                decoder = DccDecoder.DCC_14;
            } else {
                decoder = null;
            }
        } else if (text.equals("SX32")) {
            decoder = SelectrixDecoder.of(false, false);
        } else if (text.equals("MULTI")) {
            decoder = MultiDecoder.MULTI;
        } else {
            decoder = null;
        }

        return decoder;
    }

    /**
     * From locomotive vehicle number deduce the engine type.
     * @param n the numeric number of a locomotive vehicle.
     * @return the deduced engine type; <code>null</code> if no type can be deduced.
     */
    public static LocomotiveType locoTypeFromNumber(final int n) {
        LocomotiveType r;

        // Vehicle numbers form two bands, 0 to 60 and 68 to 86, each split into steam, diesel and
        // electric. Numbers 61 to 67 and above 86 have no type.
        if (n <= 10) {
            r = LocomotiveType.STEAM;
        } else if (n <= 25) {
            r = LocomotiveType.DIESEL;
        } else if (n <= 60) {
            r = LocomotiveType.ELECTRIC;
        } else if (n < 68) {
            r = null;
        } else if (n <= 72) {
            r = LocomotiveType.STEAM;
        } else if (n <= 79) {
            r = LocomotiveType.DIESEL;
        } else if (n <= 86) {
            r = LocomotiveType.ELECTRIC;
        } else {
            r = null;
        }

        return r;
    }

    /**
     * From locomotive vehicle type name deduce the engine type.
     * @param s a <tt>LOCO_TYPE_</tt> name or a vehicle number
     * @return the deduced engine type; <code>null</code> if no type can be deduced.
     */
    public static LocomotiveType locoTypeFromName(final String s) {
        LocomotiveType r = null;

        // Only the first letter after the prefix is checked, so "LOCO_TYPE_E" and
        // "LOCO_TYPE_ELECTRIC" both give ELECTRIC.
        if (s.startsWith(LOCO_TYPE_PREFIX)) {
            int n = LOCO_TYPE_PREFIX.length();
            // A bare prefix with nothing after it, or an unknown letter, gives null.
            if (n < s.length()) switch (s.charAt(n)) {
                case 'S':
                    r = LocomotiveType.STEAM;
                    break;
                case 'D':
                    r = LocomotiveType.DIESEL;
                    break;
                case 'E':
                    r = LocomotiveType.ELECTRIC;
                    break;
                case 'M':
                    r = LocomotiveType.MISC;
                    break;
            }
        } else {
            // Text without the prefix is read as a vehicle number. Text that is not a number, or a
            // negative number, gives null.
            int n = ValueParser.parseInt(s, NONE_VALUE);
            if (n >= 0) {
                r = locoTypeFromNumber(n);
            }
        }

        return r;
    }

    /**
     * Converts a definite locomotive engine type to a locomotive vehicle number.
     * <p>This is the reverse of {@link #locoTypeFromNumber(int)}, but it does not have to be absolutely precise.
     * @param t the engine type to convert.
     * @return the corresponding vehicle number; negative number if there is no corresponding number.
     */
    public static int locoTypeToNumber(final LocomotiveType t) {
        final int n;

        // Each chosen number falls inside the first band of locoTypeFromNumber, so converting it
        // back gives the same type.
        switch (t) {
            case STEAM:
                n = 6;
                break;
            case DIESEL:
                n = 16;
                break;
            case ELECTRIC:
                n = 42;
                break;
            default:
                n = NONE_VALUE;
                break;
        }

        return n;
    }

    /**
     * Converts a definite locomotive engine type to an <tt>IMAGE_TYPE_INT</tt> value.
     * @param t the engine type to convert.
     * @return the corresponding type text; index 3 for any other type.
     */
    public static String imageTypeName(final LocomotiveType t) {
        final String s;

        switch (t) {
            case STEAM:
                s = IMAGE_TYPE_INT_PREFIX+'0';
                break;
            case DIESEL:
                s = IMAGE_TYPE_INT_PREFIX+'1';
                break;
            case ELECTRIC:
                s = IMAGE_TYPE_INT_PREFIX+'2';
                break;
            default:
                s = IMAGE_TYPE_INT_PREFIX+'3';
                break;
        }

        return s;
    }

    /**
     * Converts a decoder protocol to its text representation.
     * @param p the protocol to translate.
     * @return the string representation for the given protocol; <code>null</code> if unknown protocol.
     */
    public static String protocolName(DecoderSpec p) {
        final String s;

        // The Motorola and DCC branches name every other protocol of their family "MMFKT" or
        // "DCC28", without an identity check.
        switch (p.getProtocol()) {
            case MOTOROLA:
                if (p == MotorolaDecoder.MM_28) {
                    s = "MM28";
                } else if (p == MotorolaDecoder.MM_27) {
                    s = "MM27";
                } else if (p == MotorolaDecoder.DEFAULT) {
                    s = "MM14";
                } else {
                    s = "MMFKT";
                }
                break;
            case DCC:
                if (p == DccDecoder.DCC_126) {
                    s = "DCC128";
                } else if (p == DccDecoder.DCC_14) {
                    s = "DCC14";
                } else {
                    s = "DCC28";
                }
                break;
            case MFX:
                s = "MFX";
                break;
            case SELECTRIX:
                s = "SX32";
                break;
            case MULTI:
                s = "MULTI";
                break;
            default:
                s = null;
                break;
        }

        return s;
    }

    /**
     * From function number deduce its type.
     * <p>The type is represented by a specific <tt>Function</tt> instance.
     * @param n the numeric number of a function.
     * @return the function type; <code>null</code> if the number is negative.
     */
    public static Function functionFromIndex(final int n) {
        Function r;

        // Negative numbers give null. Unmapped numbers of 0 or more give Function.UNKNOWN, so
        // callers can tell the two apart.
        if (n < 0) {
            r = null;
        } else {
            KnownFunctions c = KnownFunctions.locomotiveCatalog();

            switch (n) {
                case 11:
                    r = c.find("direct");
                    break;
                case 37:
                    r = c.find("sound.horn");
                    break;
                case 35:
                    r = c.find("light.head");
                    break;
                case 4:
                    r = c.find("light.cabin");
                    break;
                case 5:
                    r = c.find("light");
                    break;
                case 3:
                    r = c.find("light.front");
                    break;
                case 773:
                    r = c.find("light.driving.wheel");
                    break;
                case 260:
                    r = c.find("light.interior");
                    break;
                case 261:
                    r = c.find("light.number");
                    break;
                case 263:
                    r = c.find("sound.brake");
                    break;
                // Several numbers map to the same function. functionToIndex returns only one of
                // them: 7 for sound, 1607 for relay steps, 38 for whistle.
                case 7: // sound
                case 1033:
                case 1543:
                    r = c.find("sound");
                    break;
                case 8:
                    r = c.find("sound.music");
                    break;
                case 9:
                    r = c.find("sound.announce");
                    break;
                case 39:
                    r = c.find("sound.door");
                    break;
                case 36:
                    r = c.find("sound.bell");
                    break;
                case 40:
                    r = c.find("sound.fan");
                    break;
                case 1031:
                    r = c.find("sound.air");
                    break;
                case 1287:
                    r = c.find("sound.coupler");
                    break;
                case 42:
                    r = c.find("sound.coal");
                    break;
                case 1607:
                case 1608:
                    r = c.find("sound.relay.steps");
                    break;
                case 3847:
                    r = c.find("sound.buffer");
                    break;
                case 38:
                case 2055:
                    r = c.find("sound.whistle");
                    break;
                case 32:
                    r = c.find("telex");
                    break;
                case 10:
                    r = c.find("slow");
                    break;
                case 33:
                    r = c.find("smoke");
                    break;
                case 34:
                    r = c.find("pantograph");
                    break;
                case 44:
                    r = Function.UNKNOWN;
                    break;
                default:
                    r = Function.UNKNOWN;
                    break;
            }
        }

        return r;
    }

    /**
     * Returns the function number of the given function.
     * <p>This is the reverse of {@link #functionFromIndex(int)}.
     * @param f the function to translate.
     * @return the function number; <code>NONE_VALUE</code> if the function is <code>null</code>.
     */
    public static int functionToIndex(final Function f) {
        int n;
        String s;

        // Null gives NONE_VALUE. A function with no name, or an unmapped name, gives 2, which
        // functionFromIndex reads as UNKNOWN.
        if (f == null) {
            n = NONE_VALUE;
        } else if ((s = f.getName()) == null || s.length() == 0) {
            n = 2;
        } else
        if (s.startsWith("light")) {
            if (s.equals("light.front")) {
                n = 3;
            } else
            if (s.startsWith("light.head")) {
                n = 35;
            } else
            if (s.equals("light.interior")) {
                n = 260;
            } else
            if (s.equals("light.number") || s.equals("light.destination")) {
                n = 261;
            } else
            if (s.equals("light.driving.wheel")) {
                n = 773;
            } else
            if (s.equals("light.cabin")) {
                n = 4;
            } else {
                n = 5;
            }
        } else
        if (s.startsWith("sound")) {
            if (s.equals("sound.bell")) {
                n = 36;
            } else
            if (s.equals("sound.horn")) {
                n = 37;
            } else
            if (s.equals("sound.music")) {
                n = 8;
            } else
            if (s.equals("sound.brake")) {
                n = 263;
            } else
            if (s.equals("sound.coupler")) {
                n = 1287;
            } else
            if (s.equals("sound.buffer")) {
                n = 3847;
            } else
            if (s.equals("sound.whistle")) {
                n = 38;
            } else
            if (s.equals("sound.coal")) {
                n = 42;
            } else
            if (s.startsWith("sound.announce")) {
                n = 9;
            } else
            if (s.startsWith("sound.door")) {
                n = 39;
            } else
            if (s.startsWith("sound.fan")) {
                n = 40;
            } else
            if (s.startsWith("sound.air")) {
                n = 1031;
            } else
            if (s.startsWith("sound.coupler")) {
                n = 1287;
            } else
            if (s.startsWith("sound.buffer")) {
                n = 3847;
            } else
            if (s.startsWith("sound.relay.steps")) {
                n = 1607;
            } else {
                n = 7;
            }
        } else
        if (s.equals("direct")) {
            n = 11;
        } else
        if (s.startsWith("telex")) {
            n = 32;
        } else
        if (s.startsWith("pantograph")) {
            n = 34;
        } else
        if (s.equals("slow")) {
            n = 10;
        } else
        if (s.equals("smoke")) {
            n = 33;
        } else {
            n = 2;
        }

        return n;
    }

    /**
     * From locomotive function index deduce its type.
     * @param n the numeric number of a function index.
     * @return a function type; <code>null</code> for index 0 or a negative number.
     */
    public static Function functionFromLegacyIndex(final int n) {
        Function r;

        if (n < 0) {
            r = null;
        } else {
            KnownFunctions c = KnownFunctions.locomotiveCatalog();

            // Index 0 gives null, the same as a negative index. The reverse mapping uses 0 for
            // functions that have no name or no mapping.
            switch (n) {
                case 0:
                    r = null;
                    break;
                case 1:
                    r = c.find("direct");
                    break;
                case 2:
                    r = c.find("light.front");
                    break;
                case 3:
                    r = c.find("light.head");
                    break;
                case 4:
                    r = c.find("light");
                    break;
                case 5:
                    r = c.find("light.interior");
                    break;
                case 6:
                    r = c.find("sound.bell");
                    break;
                case 7:
                case 10:
                    r = c.find("sound.horn");
                    break;
                case 8:
                    r = c.find("telex");
                    break;
                case 9:
                    r = c.find("pantograph");
                    break;
                case 11:
                    r = c.find("slow");
                    break;
                case 12:
                case 17:
                    r = c.find("smoke");
                    break;
                case 13:
                    r = c.find("sound");
                    break;
                case 14:
                    r = c.find("sound.music");
                    break;
                case 15:
                    r = c.find("sound.brake");
                    break;
                case 16:
                    r = c.find("light.cabin");
                    break;
                case 18:
                    r = c.find("sound");
                    break;
                case 19:
                    r = c.find("sound.coupler");
                    break;
                case 20:
                    r = c.find("light.number");
                    break;
                case 21:
                    r = c.find("sound.buffer");
                    break;
                case 22:
                    r = c.find("sound.whistle");
                    break;
                case 27:
                // Both 27 and 28 read as sound.engine, and only 27 is written back.
                case 28:
                    r = c.find("sound.engine");
                    break;
                case 29:
                    r = c.find("sound.coal");
                    break;
                case 31:
                    r = c.find("sound.announce");
                    break;
                case 32:
                    r = c.find("sound.door");
                    break;
                default:
                    r = Function.UNKNOWN;
                    break;
            }
        }

        return r;
    }

    /**
     * Returns the function index of the given function.
     * <p>This is the reverse of {@link #functionFromLegacyIndex(int)}.
     * @param f the function to translate.
     * @return the function index; <code>NONE_VALUE</code> if the function is <code>null</code>.
     */
    public static int functionToLegacyIndex(final Function f) {
        int n;
        String s;

        if (f == null) {
            n = NONE_VALUE;
        } else if ((s = f.getName()) == null || s.length() == 0) {
            n = 0;
        } else
        if (s.startsWith("light")) {
            if (s.equals("light.front")) {
                n = 2;
            } else
            if (s.startsWith("light.head")) {
                n = 3;
            } else
            if (s.equals("light.cabin")) {
                n = 16;
            } else
            if (s.equals("light.interior")) {
                n = 5;
            } else
            if (s.equals("light.number")) {
                n = 20;
            } else {
                n = 4;
            }
        } else
        if (s.startsWith("sound")) {
            if (s.equals("sound.bell")) {
                n = 6;
            } else
            if (s.equals("sound.horn")) {
                n = 7;
            } else
            if (s.equals("sound.music")) {
                n = 14;
            } else
            if (s.equals("sound.brake")) {
                n = 15;
            } else
            if (s.equals("sound.coupler")) {
                n = 19;
            } else
            if (s.equals("sound.buffer")) {
                n = 21;
            } else
            if (s.equals("sound.whistle")) {
                n = 22;
            } else
            if (s.equals("sound.engine")) {
                n = 27;
            } else
            if (s.equals("sound.coal")) {
                n = 29;
            } else
            if (s.startsWith("sound.announce")) {
                n = 31;
            } else
            if (s.startsWith("sound.door")) {
                n = 32;
            } else {
                n = 13;
            }
        } else
        if (s.equals("direct")) {
            n = 1;
        } else
        if (s.startsWith("telex")) {
            n = 8;
        } else
        if (s.startsWith("pantograph")) {
            n = 9;
        } else
        if (s.equals("slow")) {
            n = 11;
        } else
        if (s.equals("smoke")) {
            n = 12;
        } else {
            n = 0;
        }

        return n;
    }

    /**
     * Parses an accessory type from a string.
     * @param s the string to parse.
     * @param d default value, used if the type cannot be parsed.
     * @return the parsed type.
     */
    public static ItemType parseAccessoryType(String s, ItemType d) {
        final int t = ValueParser.parseInt(s, NONE_VALUE);
        ItemType r;

        // Text that is not a number, or a negative number, gives the default value.
        if (t < 0) {
            r = d;
        } else {
            r = accessoryTypeFromNumber(t);
            if (r == null) {
                r = d;
            }
        }

        return r;
    }

    /**
     * From accessory object number deduce the type.
     * @param n the numeric number of an accessory object.
     * @return the accessory type; <code>UNKNOWN</code> if unknown number.
     * @see #signalFromNumber(int)
     * @see #turnoutFromNumber(int)
     * @see #relayFromNumber(int)
     */
    public static ItemType accessoryTypeFromNumber(final int n) {
        final ItemType r;

        // Every value of 4 or less, negatives included, counts as a turnout. The ranges must match
        // the number switches in turnoutFromNumber, signalFromNumber and relayFromNumber.
        if (n <= 4) {
            r = ItemType.TURNOUT;
        } else if (n <= 13) {
            r = ItemType.SIGNAL;
        } else if (n <= 16) {
            r = ItemType.RELAY;
        } else if (n == 17) {
            r = ItemType.DECOUPLER;
        } else if (n == 18) {
            r = ItemType.RELAY;
        } else if (n <= 20) {
            r = ItemType.TURNOUT;
        } else if (n <= 26) {
            r = ItemType.SIGNAL;
        } else if (n <= 28) {
            r = ItemType.RELAY;
        } else if (n <= 32) {
            r = ItemType.SIGNAL;
        } else {
            r = ItemType.UNKNOWN;
        }

        return r;
    }

    /**
     * Returns a list of the codes from an address chain that represent a "green" or "red" connection.
     * @param chain the address chain to process.
     * @return the resulting code list; never <code>null</code>.
     */
    public static List greenRedAddresses(final RouteChain chain) {
        final List codes = ListFactory.newList(4);
        RouteChain link = chain;
        Address address;

        // The head of the chain is read before the loop, because getNext only yields the links
        // after it.
        if (!link.isEmpty()) {
            address = link.getHead();
            addSignalCodes(codes, address);
            while ((link = link.getNext()) != null) {
                address = link.getHead();
                addSignalCodes(codes, address);
            }
        }

        return codes;
    }

    private static void addSignalCodes(final List codes, final Address address) {
        final int number;
        final AccessoryColor color;

        // An address that is none adds nothing. An address that is both adds a green code and then
        // a red code, for example 12g and 12r.
        if (!address.isNone()) {
            number = address.getNumber();
            color = address.getDirection();
            if (color.isBoth()) {
                codes.add(number+"g");
                codes.add(number+"r");
            } else if (color.isGreen()) {
                codes.add(number+"g");
            } else if (color.isRed()) {
                codes.add(number+"r");
            }
        }
    }

    public static String formatAddress(final Address address, final DecoderProtocol protocol, final Boolean closed) {
        final StringBuilder builder = new StringBuilder(7);

        // The prefix depends on the family: "DCC", "MOT" or nothing. Then come the number, g or r
        // for the state, and + or - when closed is given. Example: DCC, 5, red, true gives "DCC5r+".
        if (protocol.isDcc()) {
            builder.append("DCC");
        } else if (protocol.isMotorola()) {
            builder.append("MOT");
        }
        builder.append(address.getNumber());
        final AccessoryColor color = address.getDirection();
        if (color.isGreen()) {
            builder.append('g');
        } else if (color.isRed()) {
            builder.append('r');
        }
        if (closed != null) {
            builder.append(closed.booleanValue() ? '+' : '-');
        }

        return builder.toString();
    }

    /**
     * Parses a chain of addresses from a comma or space separated list like "12g, 10r".
     * @return the parsed chain; <code>null</code> if no address was found.
     */
    public static RouteChain parseAddressList(final String text) {
        // Both comma and space separate tokens, so "12g, 10r" gives two tokens.
        final StringTokenizer tokens = new StringTokenizer(text, ", ");
        final List addresses = ListFactory.newList(4);
        while (tokens.hasMoreTokens()) {
            final String token = tokens.nextToken();
            int n = token.length();
            // A token of one character has no number before the state letter. Parsing stops there,
            // and the tokens read so far are kept.
            if (n <= 1) {
                logger.severe("Illegal address token: "+token);
                break;
            }
            // Any last letter other than r, in either case, counts as green. The number is read
            // without the last character, and text that is not a number gives address 0.
            AccessoryColor color = Character.toLowerCase(token.charAt(n - 1)) == 'r' ? AccessoryColor.RED : AccessoryColor.GREEN;
            final Address c = Address.of(ValueParser.parseInt(token.substring(0, n - 1), 0), color);
            addresses.add(c);
        }

        final int n = addresses.size();
        RouteChain chain;
        if (n == 0) {
            chain = null;
        } else if (n == 1) {
            chain = RouteChain.of((Address)addresses.get(0));
        } else {
            // Built from the back; two adjacent addresses with the same number are merged into one
            chain = null;
            int i = n - 1;
            while (i > 0) {
                Address a = (Address)addresses.get(i - 1);
                Address b = (Address)addresses.get(i);
                // Two neighbouring addresses with the same number are merged into one "both"
                // address, and the scan jumps past the pair. Example: "5g 5r 7g" gives the chain 5
                // both, 7g.
                if (a.getNumber() == b.getNumber()) {
                    Address c = Address.of(a.getNumber(), AccessoryColor.BOTH);
                    addresses.set(i - 1, c);
                    addresses.remove(i);
                    chain = RouteChain.prependTrack(c, chain);
                    i -= 2;
                } else {
                    chain = RouteChain.prependTrack(b, chain);
                    --i;
                }
            }
            // i ends at 0 only if the first address was not merged. When it was merged, i ends at
            // -1 and the merged address is already linked.
            if (i == 0) {
                chain = RouteChain.prependTrack((Address)addresses.get(0), chain);
            }
        }

        return chain;
    }

    public static DecoderProtocol parseProtocolFamily(final String text) {
        final DecoderProtocol protocol;

        // "MM" and "MOT" both give Motorola, so the "MOT" written by formatAddress parses back to
        // the same family.
        if (text.startsWith("DCC")) {
            protocol = DecoderProtocol.DCC;
        } else if (text.startsWith("MM") || text.startsWith("MOT")) {
            protocol = DecoderProtocol.MOTOROLA;
        } else {
            protocol = DecoderProtocol.DEFAULT;
        }

        return protocol;
    }

    public static String protocolFamilyName(final DecoderProtocol protocol) {
        final String name;

        switch (protocol) {
            case DCC:
                name = "DCC";
                break;
            case MOTOROLA:
                name = "MM";
                break;
            default:
                name = "";
                break;
        }

        return name;
    }

    /**
     * From a state index deduce the actual state of an accessory.
     * @param a the accessory to process.
     * @param n the index of a state.
     * @return the state; <code>null</code> if unknown index or accessory type.
     */
    public static State accessoryStateForIndex(final Signal a, final int n) {
        final ItemType type = a.getAspect();
        final State state;

        switch (type) {
            case SIGNAL:
                state = signalStateForIndex((SpeedControl) a, n);
                break;
            case TURNOUT:
                state = turnoutStateForIndex((TurnoutModel) a, n);
                break;
            case DECOUPLER:
                // Index 1 decouples, any other index means no action
                state = n == 1 ? DecouplerState.DECOUPLE_NO_DELAY : DecouplerState.NONE;
                break;
            case RELAY:
                state = relayStateForIndex((TrackSection) a, n);
                break;
            default:
                state = null;
                break;
        }

        return state;
    }

    /**
     * From the state index of a signal deduce its actual state.
     * <p>The first two indices are swapped when the signal has more than one state.
     * @param s the signal to process.
     * @param n the index of a state.
     * @return the state; <code>null</code> if unknown index.
     */
    private static State signalStateForIndex(final SpeedControl s, final int n) {
        final State result;
        final List l = s.getSymbolKind().getStates();
        final int c = l.size();
        if (n >= 0 && n < c) {
            // With more than one state, indices 0 and 1 are swapped, so index 0 selects the second
            // listed state. With a single state, index 0 selects it directly.
            result = (State)l.get(c > 1 && n < 2 ? 1 - n : n);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * From the state index of a turnout deduce its actual state.
     * @param t the turnout to process.
     * @param n the index of a state.
     * @return the state; <code>null</code> if unknown index.
     */
    private static State turnoutStateForIndex(final TurnoutModel t, final int n) {
        State result;
        final TurnoutShape u = t.getTurnoutType();
        final List l = u.getStates();
        // A slip turnout with a single address takes only two indices, 0 and 1. The state it already has is
        // kept when that state lies on the requested branch, so a branch already chosen is not
        // reset.
        if (u.isSlip() && (t.getSegment().getNext() == null)) {
            // Keep the current state if it already lies on the requested side
            final TurnoutState s = (TurnoutState)t.getState();
            if (n == 0) {
                result = s.connectsA() ? s : (TurnoutState) l.get(0);
            } else if (n == 1) {
                // Index 1 maps to the third listed state, l.get(2), so the list is expected to
                // hold at least three states here.
                result = s.connectsB() ? s : (TurnoutState) l.get(2);
            } else {
                result = null;
            }
        } else {
            result = n >= 0 && n < l.size() ? (TurnoutState) l.get(n) : null;
        }

        return result;
    }

    /**
     * From the state index of a relay deduce its actual state.
     * @param t the relay to process.
     * @param n the index of a state.
     * @return the state; <code>null</code> if the relay has no known state kind.
     */
    private static State relayStateForIndex(final TrackSection t, final int n) {
        final AccessoryColor s = t.getDirection();
        final State result;
        if (s.isGreen()) {
            // A relay on green is active on index 0, and a relay on red is active on index 1. A
            // relay on both reads the index as a state code shifted by one.
            result = n == 0 ? SignalState.ACTIVE : SignalState.INACTIVE;
        } else if (s.isRed()) {
            result = n == 1 ? SignalState.ACTIVE : SignalState.INACTIVE;
        } else if (s.isBoth()) {
            result = SignalState.fromCode(n + 1);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * From the state of an accessory deduce its state index.
     * <p>This is the reverse of {@link #accessoryStateForIndex(Signal, int)}.
     * @param s the accessory to process.
     * @param m the actual state of the accessory.
     * @return the state index; -1 if unknown.
     */
    public static int stateIndex(final Signal s, final State m) {
        final int result;
        final ItemType type = s.getAspect();

        switch (type) {
            case SIGNAL:
                final SpeedControl a = (SpeedControl)s;
                final List l = a.getSymbolKind().getStates();
                final int i = l.indexOf(m);
                // Reverses the swap in signalStateForIndex. A state not in the list gives i = -1,
                // which is less than 2, so the result is 2 rather than -1.
                result = l.size() > 1 && i < 2 ? 1 - i : i;
                break;
            case TURNOUT:
                final TurnoutModel t = (TurnoutModel)s;
                final TurnoutShape turnoutType = t.getTurnoutType();
                final List turnoutStates = turnoutType.getStates();
                if (turnoutType.isSlip() && (t.getSegment().getNext() == null)) {
                    // A single-address slip turnout gives 0 for any state on the first branch and 1 for
                    // every other state, matching turnoutStateForIndex.
                    result = ((TurnoutState)m).connectsA() ? 0 : 1;
                } else {
                    result = turnoutStates.indexOf(m);
                }
                break;
            case DECOUPLER:
                result = m == DecouplerState.DECOUPLE_NO_DELAY ? 1 : 0;
                break;
            case RELAY:
                final AccessoryColor direction = ((TrackSection) s).getDirection();
                if (direction.isGreen()) {
                    result = m == SignalState.ACTIVE ? 0 : 1;
                } else if (direction.isRed()) {
                    result = m == SignalState.ACTIVE ? 1 : 0;
                } else if (direction.isBoth()) {
                    // For a relay on both, RED and NONE both give 1, and GREEN and ACTIVE both
                    // give 0.
                    if (m == SignalState.RED || m == SignalState.NONE) {
                        result  = 1;
                    } else if (m == SignalState.GREEN || m == SignalState.ACTIVE) {
                        result  = 0;
                    } else {
                        // Note: Non-implemented states will log nothing!
                        result  = -1;
                    }
                } else {
                    result = -1;
                }
                break;
            default:
                // Note: Non-implemented accessory types will log nothing!
                result = -1;
                break;
        }

        return result;
    }

    /**
     * From the state of a decoupler deduce its state index.
     * @param s the accessory to process.
     * @param m the actual state of the decoupler.
     * @return the state index; -1 if the accessory is no decoupler.
     * @see #stateIndex(Signal, State)
     */
    public static int decouplerStateIndex(final Signal s, final State m) {
        final int result;
        final ItemType type = s.getAspect();

        switch (type) {
            case DECOUPLER:
                result = m == DecouplerState.DECOUPLE_NO_DELAY ? 1 : 0;
                break;
            default:
                // Note: Non-implemented accessory types will log nothing!
                result = -1;
                break;
        }

        return result;
    }

    /**
     * From a parsed property line, combine three name parts to a string and skip empty parts.
     * <p>A "_" is put before a part only when the name built so far is shorter than the full parts before it.
     * @param line the parsed line.
     * @param i the index in the line of the first name part.
     * @return the combined name; never <code>null</code>.
     */
    public static String joinAccessoryName(EcosObject line, int i) {
        final StringBuilder name = new StringBuilder();
        for (int k = 0; k < NAME_PART_COUNT; ++k) {
            final String part = line.property(i + k).getValue();
            if (part.length() > 0) {
                /* A name part should be added. Check if we need to add a separator first. */
                if (k > 0 && name.length() < k * NAME_PART_LENGTH) {
                    name.append(NAME_PART_SEPARATOR);
                }
                name.append(part);
            }
        }

        return name.toString();
    }

    /**
     * Splits a string to three parts of at most <tt>NAME_PART_LENGTH</tt> characters.
     * <p>This function can be viewed as the inverse of {@link #joinAccessoryName(EcosObject, int)}.
     * <p>The separator is always "_".
     * @param name the string to split.
     * @return the parts.
     */
    public static String[] splitAccessoryName(String name) {
        final String[] parts = new String[NAME_PART_COUNT];
        final int n = NAME_PART_LENGTH;
        int start = 0;
        int end = NAME_PART_LENGTH;
        String rest = name;
        for (int i = 0; i < NAME_PART_COUNT; ++i) {
            final int thisLength = rest.length();
            // A remainder of up to six characters fills the part, and all later parts become empty
            // strings.
            if (thisLength <= n) {
                /* This chunk will fit in this part. Accept it like it is. */
                parts[i] = rest;
                rest = "";
            } else if (i + 1 == NAME_PART_COUNT) {
                /* This chunk will not fit but it must be added to the last part. Cut off the string. */
                parts[i] = rest.substring(start, end);
                rest = rest.substring(end);
            } else {
                // Looks for the last underscore within the first six characters. An underscore at
                // index 0 does not count.
                int separator = rest.lastIndexOf(NAME_PART_SEPARATOR, n - 1);
                int thisEnd = separator > 0 ? thisLength - (separator + 1) : thisLength;
                int maxRestLength = NAME_PART_LENGTH * (NAME_PART_COUNT - 1 - i);
                // Splits at the underscore only if the text after it still fits in the parts that
                // are left. Otherwise it cuts at six characters, and the join puts no separator
                // back there.
                if (separator > 0 && thisEnd <= maxRestLength) {
                    parts[i] = rest.substring(start, separator);
                    rest = rest.substring(separator + 1);
                } else {
                    parts[i] = rest.substring(start, end);
                    rest = rest.substring(end);
                }
            }
        }

        // Text that does not fit in three parts is dropped with a warning.
        if (rest.length() > 0 && logger.isLoggable(Level.WARNING)) {
            logger.warning("Name of accessory too long, last part '"+rest+"' could not be added");
        }

        return parts;
    }

    /**
     * From accessory object deduce its number.
     * @param s the accessory to process.
     * @return the object number; <code>NONE_VALUE</code> if unknown accessory type.
     * @see #signalNumber(SpeedControl)
     * @see #turnoutNumber(TurnoutModel)
     */
    public static int accessoryNumber(final Signal s) {
        final int number;
        final ItemType type = s.getAspect();
        switch (type) {
            case TURNOUT:{
                number = turnoutNumber((TurnoutModel)s);
                break;
            }
            case SIGNAL:{
                final SpeedControl signal = (SpeedControl)s;
                number = signalNumber(signal);
                break;
            }
            case DECOUPLER:
                number = 17;
                break;
            case RELAY:
                final AccessoryColor direction = ((TrackSection) s).getDirection();
                // A relay on both is number 18, the A_B relay. Every other relay is number 16.
                number = direction.isBoth() ? 18 : 16;
                break;
            default:
                number = NONE_VALUE;
                break;
        }

        return number;
    }

    /**
     * From accessory object number deduce the type and create a dummy instance of this type.
     * @param n the numeric number of an accessory object.
     * @param name the name of the new accessory.
     * @param factory the factory which creates the accessory instance.
     * @return the new accessory; <code>null</code> if unknown type.
     * @see #signalFromNumber(int)
     * @see #turnoutFromNumber(int)
     * @see #relayFromNumber(int)
     */
    public static final Signal createAccessory(final int n, final String name, final Layout2 factory) {
        final Signal result;
        final ItemType type = accessoryTypeFromNumber(n);
        switch (type) {
            case TURNOUT:
                final TurnoutShape turnoutType = turnoutFromNumber(n);
                result = factory.addTurnout(name, "", TurnoutState.STRAIGHT, turnoutType);
                break;
            case SIGNAL:
                final SymbolKind signalType = signalFromNumber(n);
                final List signalStates = signalType.getStates();
                // A signal type with no states falls back to its default state.
                final SignalRules initialSignalState = signalStates.isEmpty() ? signalType.getDefaultState() : (SignalRules) signalStates.get(0);
                result = factory.addSignal(name, "", initialSignalState, signalType);
                break;
            case DECOUPLER:
                result = factory.addDecoupler(name, "");
                break;
            case RELAY:
                final RelayType relayType = relayFromNumber(n);
                final List relayStates = relayType.getStates();
                final SignalState initialRelayState = relayStates.isEmpty() ? SignalState.NONE : (SignalState) relayStates.get(0);
                result = factory.addRelay(name, "", initialRelayState, relayType);
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * From accessory object number deduce the turnout type.
     * @param n the numeric number of an accessory object.
     * @return the turnout type; <code>NONE</code> if unknown number.
     */
    public static TurnoutShape turnoutFromNumber(final int n) {
        final TurnoutShape r;

        // Numbers 19 and 20 repeat 0 and 1, while turnoutNumber writes back only 0 and 1. A slip
        // is written as 3 or 4 depending on its config, so it reads back as CROSS or DOUBLE_SLIP.
        switch (n) {
            case 0:
            case 19:
                r = TurnoutShape.LEFT;
                break;
            case 1:
            case 20:
                r = TurnoutShape.RIGHT;
                break;
            case 2:
                r = TurnoutShape.THREE_WAY;
                break;
            case 3:
                r = TurnoutShape.CROSS;
                break;
            case 4:
                r = TurnoutShape.DOUBLE_SLIP;
                break;
            default:
                r = TurnoutShape.NONE;
                break;
        }

        return r;
    }

    /**
     * From accessory object number deduce the signal type.
     * @param n the numeric number of an accessory object.
     * @return the signal type; <code>NONE</code> if unknown number.
     */
    public static SymbolKind signalFromNumber(final int n) {
        final SymbolKind r;

        // Several numbers share each type, and signalNumber writes back only one of them. An
        // unmapped type is written as 9 or 11 depending on config.
        switch (n) {
            case 5:
                r = SymbolKind.DE_HP0_1;
                break;
            case 6:
                r = SymbolKind.DE_HP0_2;
                break;
            case 7:
                r = SymbolKind.DE_HP0_1_2;
                break;
            case 8:
                r = SymbolKind.DE_SH0_1;
                break;
            case 13:
                r = SymbolKind.DE_SH0_1;
                break;
            case 9:
                r = SymbolKind.DE_HP0_1;
                break;
            case 10:
                r = SymbolKind.DE_HP0_2;
                break;
            case 11:
                r = SymbolKind.DE_HP0_1_2;
                break;
            case 12:
                r = SymbolKind.DE_HP0_1_2_SH1;
                break;
                /* case 13: see above */
            case 29:
            case 30:
            case 31:
            case 32:
                r = SymbolKind.DE_VR0_1_2;
                break;
            case 22:
                r = SymbolKind.BE_HOME;
                break;
            case 21:
                r = SymbolKind.BE_HOME;
                break;
            case 24:
                r = SymbolKind.NL_P;
                break;
            case 23:
                r = SymbolKind.NL_P;
                break;
            case 25:
                r = SymbolKind.DE_HP0_1_2;
                break;
            case 26:
                r = SymbolKind.DE_HP0_1_2;
                break;
            default:
                r = SymbolKind.NONE;
                break;
        }

        return r;
    }

    /**
     * From accessory object number deduce what its states are.
     * @param n the numeric number of an accessory object.
     * @return the relay type; <code>NONE</code> if unknown number.
     */
    public static RelayType relayFromNumber(final int n) {
        final RelayType r;

        switch (n) {
            case 14:
            case 15:
            case 16:
                r = RelayType.ON_OFF;
                break;
            case 18:
                r = RelayType.A_B;
                break;
            case 27:
                r = RelayType.ON_OFF;
                break;
            case 28:
                r = RelayType.ON_OFF;
                break;
            default:
                r = RelayType.NONE;
                break;
        }

        return r;
    }

    /**
     * Round the switch time of an accessory up to the nearest catalog value.
     * @param s the accessory to process.
     * @param defaultSwitchTime the switch time to assume if the accessory has no known switch time.
     * @return the switch time as deduced from the catalog.
     */
    public static int roundedSwitchTime(final Signal s, final int defaultSwitchTime) {
        int r;

        // The default applies only when the switch time is exactly NONE_VALUE. Other negative times
        // still round to 33.
        if ((r = s.getSwitchTime()) == NONE_VALUE) {
            r = defaultSwitchTime;
        }
        // Rounds up to the next step in the list. Example: 60 becomes 75. Anything above 1000
        // becomes 2500, and values of 33 or less, negatives included, become 33.
        if (r <= 33) {
            r = 33;
        } else if (r <= 50) {
            r = 50;
        } else if (r <= 75) {
            r = 75;
        } else if (r <= 100) {
            r = 100;
        } else if (r <= 150) {
            r = 150;
        } else if (r <= 200) {
            r = 200;
        } else if (r <= 250) {
            r = 250;
        } else if (r <= 500) {
            r = 500;
        } else if (r <= 750) {
            r = 750;
        } else if (r <= 1000) {
            r = 1000;
        } else {
            r = 2500;
        }

        return r;
    }

    /**
     * Converts the accessory type to PULSE or SWITCH.
     * @param a the accessory to process.
     * @return PULSE or SWITCH.
     */
    public static String pulseOrSwitch(final Signal a) {
        final String result;
        if (a.getOutputDevice().isPulse()) {
            result = "PULSE";
        } else {
            result = "SWITCH";
        }
        return result;
    }

    /**
     * From turnout object deduce its number.
     * @param turnout the turnout object to process.
     * @return the object Nr.
     */
    private static int turnoutNumber(final TurnoutModel turnout) {
        final int number;
        final TurnoutShape type = turnout.getTurnoutType();
        switch (type) {
            case CROSS:
                number = 3;
                break;
            case CROSS_FIXED:
                number = 4;
                break;
            case DOUBLE_SLIP:
            case SINGLE_SLIP:
                // A single-address slip is written as 3 and one with two addresses as 4, so reading it back
                // gives CROSS or DOUBLE_SLIP.
                number = (turnout.getSegment().getNext() == null) ? 3 : 4;
                break;
            case LEFT:
                number = 0;
                break;
            case RIGHT:
                number = 1;
                break;
            case THREE_WAY:
                number = 2;
                break;
            default:
                // Unmapped turnout types are written as 0, which reads back as LEFT.
                number = 0;
                break;
        }
        return number;
    }

    /**
     * From signal object deduce its number.
     * <p><b>Almost</b> like the reverse of {@link #signalFromNumber(int)}.
     * @param signal the signal object to process.
     * @return the object Nr.
     */
    private static int signalNumber(final SpeedControl signal) {
        final int number;
        final SymbolKind type = signal.getSymbolKind();
        switch (type) {
            case DE_HP0_1:
                number = 9;
                break;
            case DE_HP0_2:
                number = 10;
                break;
            case DE_HP0_1_2:
                number = 11;
                break;
            case DE_HP0_1_2_SH1:
                number = 12;
                break;
            case DE_SH0_1:
                number = 13;
                break;
            case DE_VR0_1_2:
                number = 32;
                break;
            case NL_P:
            case NL_LOW:
                number = 24;
                break;
            case BE_HOME:
                number = 22;
                break;
            default:
                number = (signal.getSegment().getNext() == null) ? 9 : 11;
                break;
        }
        return number;
    }

    private Parsers() {
        // Should not be constructed
    }
}
