/*
 * Builds display texts for items in a fixed order: the name, then a bracketed selector value, then
 * a parenthesized address list or point address, then " : " and the description when it adds
 * detail. Entry points either return a new String or append to a caller's builder. Name and
 * description must not be null, since the code calls length and startsWith on them.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.ControlInterface;
import nl.gallafen.train.model.tags.Qualified;
import nl.gallafen.train.model.tags.Tagged;
import nl.gallafen.train.util.Grouping;

/**
 * Constants for building descriptions.
 */
public final class Descriptions {

  private static final String PAREN_OPEN = " (";

  private static final String PAREN_CLOSE = ")";

  private static final String BRACKET_OPEN = " [";

  private static final String BRACKET_CLOSE = "]";

  private static final String SEPARATOR = " : ";

  /** Appends the short suffix after the last '#' of the tag name. */
  public static void appendSuffix(final Qualified tag, final Grouping grouping, final StringBuilder builder) {
    // Example: "Feedback#12" has its last '#' at 8 and length 11, and 11 - 8 = 3 < 6, so "12" is
    // appended with a space when grouped or '.' otherwise. Names without '#', with '#' first, or
    // with a suffix over four characters add nothing.
    String name = tag.getTagName();
    int number = name.lastIndexOf('#');
    if (number > 0 && name.length() - number < 6) {
      builder.append(name, number + 1, name.length());
      builder.append(grouping.isGrouped() ? ' ' : '.');
    }
  }

  private static void appendBracketed(final Address2 address, final StringBuilder builder) {
    final Selector selector = address.getSelector();
    // Nothing, not even the brackets, is written unless the selector is both assigned and shown.
    if (selector.isAssigned() && selector.isShown()) {
      final Grouping grouping = address.getGrouping();
      final ControlInterface iface = address.getControlInterface();
      builder.append(BRACKET_OPEN);
      // The tag suffix is looked up only for Feedback items that have a control interface. A
      // missing tag leaves just the selector value.
      if (iface != null && address instanceof Feedback) {
        final Tagged tag = iface.findTag(selector);
        if (tag != null) {
          appendSuffix(tag, grouping, builder);
        }
      }
      grouping.appendAddress(builder, selector.getValue());
      builder.append(BRACKET_CLOSE);
    }
  }

  private static void appendOptional(final AddressList address, final Grouping grouping,
      final StringBuilder builder) {
    // A null address list adds nothing.
    if (address != null) {
      builder.append(PAREN_OPEN);
      address.appendTo(builder, grouping);
      builder.append(PAREN_CLOSE);
    }
  }

  private static void appendAddress(final Address address, final Grouping grouping,
      final StringBuilder builder) {
    if (address != null) {
      builder.append(PAREN_OPEN);
      address.describeTo(builder, grouping);
      builder.append(PAREN_CLOSE);
    }
  }

  /** Describe full name of item. */
  public static String describeItemWithFormat(final Identified item, final Grouping grouping) {
    final String name = item.getName();
    final String description = item.getDescription();
    // Presized to the name and description plus ten characters for the separators.
    final StringBuilder builder = new StringBuilder(10 + name.length() + description.length());
    builder.append(name);
    appendBracketed(item, builder);
    appendOptional(item.getAddresses(), grouping, builder);
    if (hasDetail(name, description)) {
      builder.append(SEPARATOR);
      builder.append(description);
    }
    return builder.toString();
  }

  /** Describe full name of item. */
  public static void describeItemTo(final StringBuilder builder, final Identified item,
      final Grouping grouping) {
    // Same sequence as describeItemWithFormat, but written into the caller's builder.
    final String name = item.getName();
    final String description = item.getDescription();
    builder.append(name);
    appendBracketed(item, builder);
    appendOptional(item.getAddresses(), grouping, builder);
    if (hasDetail(name, description)) {
      builder.append(SEPARATOR);
      builder.append(description);
    }
  }

  /** Describe block context. */
  public static String describePoint(final BlockContext item, final Grouping grouping) {
    final String name = item.getName();
    final String description = item.getDescription();
    final StringBuilder builder = new StringBuilder(10 + name.length() + description.length());
    builder.append(name);
    appendBracketed(item, builder);
    final Address address = item.getPointAddress();
    // A missing or flagged point address is left out.
    if (address != null && !address.isFlagged()) {
      appendAddress(address, grouping, builder);
    }
    if (hasDetail(name, description)) {
      builder.append(SEPARATOR);
      builder.append(description);
    }
    return builder.toString();
  }

  /** Text for name and optional description. */
  public static final String describeItem(final Labelled item) {
    String name = item.getName();
    String description = item.getDescription();
    // Example: name "Signal 4" with description "Main" gives "Signal 4 : Main". Description
    // "Signal" is dropped because the name starts with it.
    return hasDetail(name, description) ? name + SEPARATOR + description : name;
  }

  /** Text for name and optional description. */
  public static final void appendItem(final StringBuilder builder, final Labelled item) {
    String name = item.getName();
    String description = item.getDescription();
    builder.append(item.getName());
    if (hasDetail(name, description)) {
      builder.append(SEPARATOR);
      builder.append(description);
    }
  }

  private static boolean hasDetail(final String name, final String description) {
    // An empty description, or one the name already begins with, adds no detail.
    return description.length() > 0 && !name.startsWith(description);
  }

  private Descriptions() {
    // Do not construct utility class.
  }

}
