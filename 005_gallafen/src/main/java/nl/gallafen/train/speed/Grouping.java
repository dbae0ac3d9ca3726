/*
 * Converts speed counter indexes to and from dotted text such as 1.2.3, made of an optional major
 * part, an optional minor group and a position within the group. parse and the format, append and
 * print methods mirror each other: with a minor step of 8, counter 11 is written as 2.3, and 2.3
 * parses back to 11. Instances are immutable; of hands out shared constants for common steps.
 * equals compares both steps and the notation, so identity matters only in isNormal. The notation
 * also decides how green and red signal states are appended.
 */
package nl.gallafen.train.speed;

import java.io.PrintWriter;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Position;
import nl.gallafen.util.Numbers;

/**
 * An immutable value object that describes how counter values are grouped for display.
 */
public final class Grouping {

  /** The dummy grouping for normal, that is, not grouped, display values. */
  public static final Grouping NEGATIVE = new Grouping(0);

  public static final Grouping ZERO = new Grouping(0);

  public static final Grouping TWO = new Grouping(2);
  public static final Grouping FOUR = new Grouping(4);
  public static final Grouping SIX = new Grouping(6);
  public static final Grouping EIGHT = new Grouping(8);
  public static final Grouping TEN = new Grouping(10);
  public static final Grouping SIXTEEN = new Grouping(16);
  public static final Grouping THIRTY_TWO = new Grouping(32);
  public static final Grouping SIXTY_FOUR = new Grouping(64);
  public static final Grouping ONE_TWENTY_EIGHT = new Grouping(128);

  public static final Grouping GROUP_TWO = TWO;
  public static final Grouping GROUP_FOUR = FOUR;
  public static final Grouping BINARY_PLAIN = new Grouping(0, 0, Notation.BINARY);
  public static final Grouping BINARY_EIGHT = new Grouping(0, 8, Notation.BINARY);

  public static final Grouping GROUP_EIGHT = EIGHT;
  public static final Grouping GROUP_SIXTEEN = SIXTEEN;

  public static final Grouping GROUP_EIGHT_ALT = EIGHT;
  public static final Grouping GROUP_SIXTEEN_ALT = SIXTEEN;

  /**
   * With a major step of 1000 and a minor step of 16, counter 1019 is written as 1.2.3.
   */
  public static final Grouping DEFAULT_LARGE = new Grouping(1000, 16, Notation.DEFAULT);

  /**
   * Counters per major part; 0 means no major part is written or read.
   */
  private final int majorStep;
  /**
   * Counters per minor group; 0 or less means ungrouped.
   */
  private final int minorStep;
  /**
   * Only its isBinary flag is read here, to choose the signal suffixes.
   */
  private final Notation unit;

  public static Grouping ungrouped() {
    return ZERO;
  }

  /**
   * Negative steps map to NEGATIVE and the listed steps to their shared constants. Any other step
   * gets a fresh instance, which still equals another instance with the same fields.
   */
  public static Grouping of(final int minorStep) {
    final Grouping result;
    if (minorStep < 0) {
      result = NEGATIVE;
    } else {
      switch (minorStep) {
        case 0:
          result = ZERO;
          break;
        case 2:
          result = TWO;
          break;
        case 4:
          result = FOUR;
          break;
        case 6:
          result = SIX;
          break;
        case 8:
          result = EIGHT;
          break;
        case 10:
          result = TEN;
          break;
        case 16:
          result = SIXTEEN;
          break;
        case 32:
          result = THIRTY_TWO;
          break;
        case 64:
          result = SIXTY_FOUR;
          break;
        case 128:
          result = ONE_TWENTY_EIGHT;
          break;
        default:
          result = new Grouping(minorStep);
          break;
      }
    }
    return result;
  }

  private Grouping(final int minorStep) {
    this(0, minorStep, Notation.DEFAULT);
  }

  private Grouping(final int majorStep, final int minorStep, final Notation unit) {
    this.majorStep = majorStep;
    this.minorStep = minorStep;
    this.unit = unit;
  }

  public int getMajorStep() {
    return this.majorStep;
  }

  public boolean isGrouped() {
    return this.minorStep > 0;
  }

  public int getMinorStep() {
    return this.minorStep;
  }

  public Notation getUnit() {
    return this.unit;
  }

  /**
   * Parse a grouped value into a speed counter index.
   *
   * @param text the unformatted number
   * @return the speed counter index corresponding to the unformatted number
   */
  public int parse(final String text) {
    // With one dot the parts are minor and position; with two they are major, minor and position.
    // For DEFAULT_LARGE, 1.2.3 gives 3 + (2 − 1) × 16 + 1 × 1000 = 1019.
    final int result;
    if (text == null || text.isEmpty()) {
      result = 0;
    } else {
      final int first = text.indexOf('.');
      if (first < 0) {
        result = Numbers.parseInt(text.trim(), 0);
      } else {
        final int last = text.indexOf('.', first + 1);
        final String major, minor, unit;
        if (last < 0) {
          major = "";
          minor = text.substring(0, first).trim();
          unit = text.substring(first + 1).trim();
        } else {
          major = text.substring(0, first);
          minor = text.substring(first + 1, last).trim();
          unit = text.substring(last + 1).trim();
        }

        // A minor count of 0 or 1 adds nothing, and the minor part is skipped entirely when
        // ungrouped.
        int count = Numbers.parseInt(unit, 0);
        if (this.minorStep > 0) {
          final int minorCount = Numbers.parseInt(minor, 0);
          if (minorCount > 1) {
            count += (minorCount - 1) * this.minorStep;
          }
        }
        if (this.majorStep > 0) {
          final int majorCount = Numbers.parseInt(major, 0);
          if (majorCount > 0) {
            count += majorCount * this.majorStep;
          }
        }
        result = count;
      }
    }
    return result;
  }

  public String format(final int speedCounter) {
    final StringBuilder result = new StringBuilder(8);
    appendFormatted(result, speedCounter);
    return result.toString();
  }

  /**
   * The major part is written only when it is nonzero. The rest is split into group and position,
   * both counted from 1: with minor step 8, counter 8 gives 1.8 and counter 9 gives 2.1.
   */
  public void appendFormatted(final StringBuilder text, final int speedCounter) {
    final int counter;
    if (speedCounter <= 0) {
      text.append("0");
    } else {
      if (this.majorStep > 0) {
        // Going zero-based before dividing keeps the last counter of each major block in that
        // block: with step 1000, counter 1000 stays in block 0.
        final int c = speedCounter - 1;
        final int m = c / this.majorStep;
        if (m > 0) {
          text.append(m);
          text.append('.');
        }
        counter = c % this.majorStep + 1;
      } else {
        counter = speedCounter;
      }

      if (isGrouped()) {
        text.append((counter - 1) / this.minorStep + 1);
        text.append('.');
        text.append((counter - 1) % this.minorStep + 1);
      } else {
        text.append(counter);
      }
    }
  }

  /**
   * Like appendFormatted but without the major prefix, so DEFAULT_LARGE writes counter 1019 as
   * 2.3.
   */
  public void appendWithinGroup(final StringBuilder text, final int speedCounter) {
    final int counter;
    if (speedCounter <= 0) {
      text.append("0");
    } else {
      if (this.majorStep > 0) {
        counter = (speedCounter - 1) % this.majorStep + 1;
      } else {
        counter = speedCounter;
      }

      if (isGrouped()) {
        text.append((counter - 1) / this.minorStep + 1);
        text.append('.');
        text.append((counter - 1) % this.minorStep + 1);
      } else {
        text.append(counter);
      }
    }
  }

  /**
   * Binary notation appends .0 or .1, other notations g or r. A state that is neither green nor
   * red appends nothing.
   */
  public void appendSignal(final StringBuilder text, final AccessoryColor signal) {
    if (signal.isGreen()) {
      text.append(this.unit.isBinary() ? ".0" : "g"); // NON-NLS
    } else if (signal.isRed()) {
      text.append(this.unit.isBinary() ? ".1" : "r"); // NON-NLS
    }
  }


  /**
   * The address comes first and its state as suffix, so address 11 in green with step 8 gives
   * 2.3g.
   */
  public void appendPair(final StringBuilder text, final Position pair) {
    appendFormatted(text, pair.getAddress());
    appendSignal(text, pair.getState());
  }

  /**
   * Writes the same text as appendFormatted, but to a PrintWriter; the two are kept separate, so a
   * change to one layout needs the same change in the other.
   */
  public void printFormatted(final PrintWriter out, final int speedCounter) {
    final int counter;
    // Like appendFormatted, a counter of 0 or less is written as "0".
    if (speedCounter <= 0) {
      out.print("0"); // NON-NLS
    } else {
      if (this.majorStep > 0) {
        final int c = speedCounter - 1;
        int m = c / this.majorStep;
        if (m > 0) {
          out.print(m);
          out.print('.');
        }
        counter = c % this.majorStep + 1;
      } else {
        counter = speedCounter;
      }

      if (isGrouped()) {
        out.print((counter - 1) / this.minorStep + 1);
        out.print('.');
        out.print((counter - 1) % this.minorStep + 1);
      } else {
        out.print(counter);
      }
    }
  }

  /**
   * PrintWriter counterpart of appendSignal.
   */
  public void printSignal(final PrintWriter out, final AccessoryColor signal) {
    if (signal.isGreen()) {
      out.print(this.unit.isBinary() ? ".0" : "g"); // NON-NLS
    } else if (signal.isRed()) {
      out.print(this.unit.isBinary() ? ".1" : "r"); // NON-NLS
    }
  }


  public void printPair(final PrintWriter out, final Position pair) {
    printFormatted(out, pair.getAddress());
    printSignal(out, pair.getState());
  }


  /**
   * Only the steps are mixed in, so groupings that differ only by notation share a hash while
   * staying unequal.
   */
  @Override
  public int hashCode() {
    return this.majorStep ^ this.minorStep;
  }

  @Override
  public boolean equals(final Object obj) {
    final boolean result;
    if (this == obj) {
      result = true;
    } else if (obj == null || getClass() != obj.getClass()) {
      result = false;
    } else {
      final Grouping other = (Grouping)obj;
      result = this.majorStep == other.majorStep && this.minorStep == other.minorStep && this.unit == other.unit;
    }
    return result;
  }

  /**
   * Reports only the minor step; the major step and notation are not shown.
   */
  @Override
  public String toString() {
    return isGrouped() ? "Grouped by " + this.minorStep : "Normal"; // NON-NLS
  }

  /**
   * Compares identity with NEGATIVE, so this is true only for that instance. ZERO, which of(0) and
   * ungrouped return, equals NEGATIVE yet gives false here.
   */
  public boolean isNormal() {
    return this == NEGATIVE;
  }
}
