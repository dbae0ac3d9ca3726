package nl.gallafen.train.loconet;

import java.util.function.IntConsumer;

import nl.gallafen.util.ValueParser;

/**
 * This address range can be used in different situations.
 */
public final class AddressRange {

  /**
   * Address 0 means "no address", so a range of 0 to 0 is the empty range.
   */
  public static final AddressRange EMPTY = new AddressRange(0,
          0);

  /**
   * Bitfield helper constant for 16-bit integer.
   */
  private static final int MASK_16 = 0xffff;

  /**
   * Creates am address range from an encoded (packed) integer.
   *
   * <p>
   * The structure is: <code>
   * | end     | start   |
   * |---------|---------|
   * | 16 bits | 16 bits |
   * </code>
   *
   * @param number zero indicates an empty range
   * @return the address range
   */
  public static AddressRange of(final int number) {
    if (number == 0) {
      return EMPTY;
    }

    // Start is in the low 16 bits and end in the high 16 bits, for example 0x005F0051 gives 81 to
    // 95.
    return new AddressRange(number & MASK_16,
            (number >>> 16) & MASK_16);
  }

  public static AddressRange single(final int address) {
    return address == 0 ? EMPTY : new AddressRange(address,
            address);
  }

  public static AddressRange of(final int start,
                               final int end) {
    // A zero on either side yields a single-address range of the other value, or EMPTY when both
    // are zero.
    if (start == 0) {
      return single(end);
    }

    if (end == 0) {
      return single(start);
    }

    // Reversed bounds are swapped, so start is never above end here.
    return start < end ? new AddressRange(start,
            end) : new AddressRange(end,
                    start);
  }

  /**
   * Handled strings:
   * <ul>
   * <li>81
   * <li>81-95
   * </ul>.
   *
   * @param param the text to parse
   * @return the address range object
   */
  public static AddressRange parse(final String param) {
    if (param == null || param.length() == 0) {
      return EMPTY;
    }

    final int i = param.indexOf('-');
    if (i < 0) {
      // Unparsable text becomes 0 and so gives EMPTY.
      return single(ValueParser.parseInt(param,
              0));
    }

    final int start = ValueParser.parseInt(param.substring(0,
            i),
            0);
    final int end = ValueParser.parseInt(param.substring(i + 1),
            0);
    return of(start,
            end);
  }

  /**
   * The first address of the range.
   */
  private final int start;

  /**
   * The last address of the range.
   */
  private final int end;

  private AddressRange(final int start,
                      final int end) {
    this.start = start;
    this.end = end;
  }

  public boolean isEmpty() {
    return start == 0 && end == 0;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  public boolean contains(final int value) {
    return start <= value && value <= end;
  }

  /**
   * Converts the address range to a string. This method will avoid the "A-A" format, while "A-B" will be used.
   *
   * @return the built string
   */
  public String format() {
    return start == end ? Integer.toString(start) : start + "-" + end;
  }

  /**
   * Encodes the address range as integer.
   *
   * <p>
   * The structure is: <code>
   * | end     | start   |
   * |---------|---------|
   * | 16 bits | 16 bits |
   * </code>
   *
   * @return the integer
   */
  public int encode() {
    // Inverse of of(int), for example start 81 and end 95 give 0x005F0051.
    return (start & MASK_16) | ((end & MASK_16) << 16);
  }

  public void forEachAddress(final IntConsumer consumer) {
    // Without this check an empty range would call the consumer once for address 0.
    if (isEmpty()) {
      return;
    }

    // The loop never ends when end is Integer.MAX_VALUE, because i overflows.
    for (int i = start; i <= end; i++) {
      consumer.accept(i);
    }
  }

  @Override
  public int hashCode() {
    return start ^ end;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final AddressRange a = (AddressRange) obj;

    return start == a.start && end == a.end;
  }

  @Override
  public String toString() {
    return "Address range: " + start + " - " + end;
  }
}
