package nl.gallafen.train.model;

import java.util.List;
import java.util.ListIterator;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.train.util.Grouping;

/**
 * PositionChain represents a sequence of points as immutable linked list structure.
 */
public final class PositionChain {

  /** Address as switch/point address. */
  public static PositionChain fromSwitch(final int number) {
    return fromPosition(Position.ofSwitch(number));
  }

  /** Address as track. */
  public static PositionChain fromTrack(final int number) {
    return fromPosition(Position.of(number));
  }

  /** Address as array of switch/point numbers. */
  public static PositionChain fromSwitches(final int... numbers) {
    PositionChain list = null;
    // Builds from the last number backwards so the first number ends up as head; an empty array
    // returns null, not an empty address.
    for (int i = numbers.length; i > 0;) {
      i -= 1;
      list = prepend(Position.ofSwitch(numbers[i]), list);
    }
    return list;
  }

  /** Address as switch/point address with state. */
  public static PositionChain fromSwitchState(final int number, final AccessoryColor state) {
    return fromPosition(Position.ofState(number, state));
  }

  /** Address as state. */
  public static PositionChain fromPosition(final Position position) {
    return prepend(position, null);
  }

  /**
   * Returns an address object from varargs.
   * @param points
   *          the address points
   * @return the address
   */
  public static PositionChain fromPositions(final Position... points) {
    PositionChain list = null;
    for (int i = points.length; i > 0;) {
      i -= 1;
      list = prepend(points[i], list);
    }
    return list;
  }

  /**
   * Returns an address object from a list.
   * @param list
   *          the list of address points
   * @return the address
   */
  public static PositionChain fromList(final List list) {
    // An empty list yields null; walking backwards with a ListIterator keeps list order, so
    // element 0 becomes the head.
    int size = list.size();
    if (size == 0) {
      return null;
    }
    PositionChain address = null;
    ListIterator iterator = list.listIterator(size);
    while (iterator.hasPrevious()) {
      // Null positions in the list are skipped by prepend rather than stored.
      address = prepend((Position) iterator.previous(), address);
    }
    return address;
  }

  public static PositionChain prependSwitch(final int number, final AccessoryColor state,
      final PositionChain successor) {
    return prepend(Position.ofState(number, state), successor);
  }

  public static PositionChain prepend(final Position position, final PositionChain successor) {
    // A null position adds nothing and returns the successor unchanged, so nodes never hold a null
    // head.
    return position == null ? successor : new PositionChain(position, successor);
  }

  public static final PositionChain ofBits(final int switchNumber, final int bitMask, final int length,
      final PositionChain successor) {
    PositionChain address = successor;
    // Bit i drives switch switchNumber + i; walking from the top bit down makes the lowest switch
    // the head. For example, mask 5 with length 3 at switch 10 gives 10 red, 11 green, 12 red.
    for (int i = length - 1; i >= 0; i--) {
      boolean on = (bitMask & (1 << i)) != 0;
      address = prependSwitch(switchNumber + i, AccessoryColor.ofRedFlag(on), address);
    }
    return address;
  }

  /**
   * First position.
   */
  private final Position head;

  /**
   * Remaining address, null at the end.
   */
  private final PositionChain tail;

  private PositionChain(final Position head, final PositionChain next) {
    this.head = head;
    this.tail = next;
  }

  public boolean isFlagged() {
    return this.head.isFlagged();
  }

  public boolean sameAs(final PositionChain that) {
    // Compares the whole chain: heads by equals, then tails recursively, with two null tails
    // counting as equal.
    return this.head.equals(that.head) && EqualityHelper.areEqual(this.tail, that.tail);
  }

  @Override
  public boolean equals(final Object object) {
    boolean equals;
    if (this == object) {
      equals = true;
    } else if (object == null || getClass() != object.getClass()) {
      equals = false;
    } else {
      PositionChain that = (PositionChain) object;
      equals = sameAs(that);
    }
    return equals;
  }

  @Override
  public int hashCode() {
    // Hashes the head only, so addresses with the same head and different tails collide but still
    // keep the equals contract.
    return head.hashCode();
  }

  /** First position. */
  public Position getHead() {
    return head;
  }

  /** Returns state point at index (0=first). Null if missing index. */
  public Position pointAt(final int index) {
    // A negative index is treated as 0; an index past the end gives null.
    return index <= 0 ? head : (tail == null ? null : tail.pointAt(index - 1));
  }

  /** Returns index of number or -1. */
  public int indexOf(final int number) {
    int result = -1;
    int index = 0;
    for (PositionChain p = this; p != null; p = p.tail) {
      if (p.getNumber() == number) {
        result = index;
        break;
      }
      index += 1;
    }
    return result;
  }

  /** Position at offset (0=head), counted on from the last number past the end. */
  public Position pointAtOffset(final int offset) {
    Position position;
    if (offset <= 0) {
      position = head;
    } else if (tail == null) {
      // Past the end, the position is extrapolated from the last number. For example, offset 3 on
      // [5, 6] gives Position.of(8).
      position = Position.of(head.getNumber() + offset);
    } else {
      position = tail.pointAtOffset(offset - 1);
    }
    return position;
  }

  /** Returns number at index (0=first). Zero if missing index. */
  public int countAt(final int index) {
    int count;
    if (index <= 0) {
      count = getNumber();
    } else if (tail == null) {
      count = 0;
    } else {
      count = tail.countAt(index - 1);
    }
    return count;
  }

  /**
   * Returns number at index (0=first), counted on from the last number past
   * the end.
   */
  public int sumAt(final int index) {
    // Past the end the last number is counted on. For example, index 4 on [5, 6] gives 6 + 3 = 9;
    // a negative index adds itself to the head number.
    return index <= 0 || tail == null ? getNumber() + index : tail.sumAt(index - 1);
  }

  /** Point number. */
  public int getNumber() {
    return this.head.getNumber();
  }

  /** Accessory state. */
  public AccessoryColor getState() {
    return this.head.getState();
  }

  /** True if any position matches point and state. */
  public boolean containsState(final int point, final AccessoryColor state) {
    boolean contains = false;
    if (this.head.matches(point, state)) {
      contains = true;
    } else {
      PositionChain next = getTail();
      if (next != null) {
        contains = next.containsState(point, state);
      }
    }
    return contains;
  }

  /** Address tail. */
  public PositionChain getTail() {
    return this.tail;
  }

  /** Address last in list. */
  public PositionChain getLast() {
    return tail == null ? this : tail.getLast();
  }

  /** Number of addresses in list. */
  public int count() {
    int count = 1;
    PositionChain p = tail;
    while (p != null) {
      count += 1;
      p = p.tail;
    }
    return count;
  }

  /** Weight of address. */
  public int countWeight() {
    // A BOTH state weighs 2 and any other state 1, so the weight is at least count().
    int result = getState().isBoth() ? 2 : 1;
    if (tail != null) {
      result += tail.countWeight();
    }
    return result;
  }

  /** True for single end address. */
  public boolean isSingleEnd() {
    return tail == null && head.isEnd();
  }

  @Override
  public String toString() {
    return describe("Address=", Grouping.NORMAL);
  }

  public String describe(final String intro, final Grouping grouping) {
    final StringBuilder builder = new StringBuilder();
    if (intro != null) {
      builder.append(intro);
    }
    describeTo(builder, grouping);
    return builder.toString();
  }

  /** Appends positions, joining consecutive ones into ranges. */
  public void describeTo(final StringBuilder builder, final Grouping grouping) {
    grouping.appendPair(builder, head);
    boolean dash = false;
    PositionChain nextAddress;
    Position previous = head;
    // A run of positions that each follow the previous one prints as "first-last"; a lone position
    // is joined with a comma.
    for (PositionChain current = tail; current != null; current = nextAddress) {
      nextAddress = current.getTail();
      Position next = current.getHead();
      if (next.follows(previous)) {
        dash = true;
      } else {
        // The run has ended, so close it at the last position that followed before printing the
        // current one.
        if (dash) {
          builder.append('-');
          grouping.appendPair(builder, previous);
          dash = false;
        }
      }
      // Inside a run, positions are only printed when the list ends, which closes the run with a
      // dash.
      if (!dash || nextAddress == null) {
        builder.append(dash ? '-' : ',');
        grouping.appendPair(builder, next);
      }
      previous = next;
    }
  }

  /**
   * Null sorts before non-null, and a shorter chain sorts before a longer chain with the same
   * prefix.
   */
  public static int compare(final PositionChain left, final PositionChain that) {
    int result;
    if (left == null) {
      result = that == null ? 0 : -1;
    } else if (that == null) {
      result = 1;
    } else {
      // Subtracting numbers can overflow and give the wrong sign for operands far apart.
      result = left.getNumber() - that.getNumber();
      if (result == 0) {
        result = compare(left.tail, that.tail);
      }
    }
    return result;
  }

}
