package nl.gallafen.train.model;

import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.control4.Monitor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ResourceItem;

/**
 ** Formats descriptions for diagram elements.
 */
public final class DescriptionFormatter
{
  private static final String OPEN_PAREN = " (";
  private static final String CLOSE_PAREN = ")";
  private static final String OPEN_BRACKET = " [";
  private static final String CLOSE_BRACKET = "]";
  private static final String SEPARATOR = " : ";

  private DescriptionFormatter() {
  }

  public static void appendTrailingId(
    final Monitor monitor,
    final Grouping style,
    final StringBuilder b) {
    final String label = monitor.getLabel();
    // Only a '#' after the first character counts, and the text after it must be at most four
    // characters, because the length difference below 6 includes the '#'.
    final int blobEnd = label.lastIndexOf('#');
    if (blobEnd > 0 && label.length()
        - blobEnd < 6) {
      b.append(label, blobEnd + 1, label.length());
      // A separator follows the suffix: a space for grouped styles, otherwise a dot.
      b.append(style.isGrouped() ? ' ' : '.');
    }
  }

  /**
   ** Appends the address information of an element in brackets, if it
   ** has a valid identifier with a sub index.
   *
   ** @param  tr Element.
   ** @param  b Buffer.
   */
  private static void appendBlockInfo(
    final TrainHolder tr,
    final StringBuilder b) {
    final Identifier id = tr.getIdentifier();
    // Only valid identifiers with a sub index get bracketed address information; others add
    // nothing.
    if (id.isValid() && id.hasSubIndex()) {
      final Grouping style = tr.getGrouping();
      final nl.gallafen.train.control.Controller controller = tr.getTrain();
      b.append(OPEN_BRACKET);
      // The detector suffix is looked up only for rail items with a controller, and is left out
      // when no detector is found.
      if (controller != null && tr instanceof RailItem) {
        final FeedbackGrid detector = controller.getFeedbacksFor(id);
        if (detector != null) {
          appendTrailingId(detector, style, b);
        }
      }
      style.appendAddress(b, id.getSubIndex());
      b.append(CLOSE_BRACKET);
    }
  }

  private static void appendDetail(
    final AddressList detail,
    final Grouping style,
    final StringBuilder b) {
    if (detail == null) {
      return;
    }
    b.append(OPEN_PAREN);
    detail.appendTo(b, style);
    b.append(CLOSE_PAREN);
  }

  private static void appendOccupancy(
    final Address3 detail,
    final Grouping style,
    final StringBuilder b) {
    if (detail == null) {
      return;
    }
    b.append(OPEN_PAREN);
    detail.appendFormatted(b, style);
    b.append(CLOSE_PAREN);
  }


  /**
   ** Gives the title of messages about a controller.
   **
   ** @param  controller       Controller the message is about.
   ** @return                  The name of the controller.
   */
  public static String getTitle(nl.gallafen.train.control.Controller controller) {
    return controller.getName();
  }

  /**
   ** Describes a decoder diagram element.
   ** <p>
   ** The result holds the name, the address information, the route
   ** detail and the description, the latter only if the name doesn't
   ** start with it.
   **
   ** @param  object           Element for which the description is created.
   ** @param  style            Formatting style.
   ** @return                  The description.
   */
  public static String describe(RouteHolder object, final Grouping style) {
    String name = object.getName();
    String details = object.getDescription();

    // Ten extra characters cover the separators and brackets before the buffer has to grow.
    int blobLen = name.length() + details.length();
    StringBuilder b = new StringBuilder(blobLen + 10);

    b.append(name);
    appendBlockInfo(object, b);
    appendDetail(object.getRoute(), style, b);

    // The description is left out when it is empty or already begins the name.
    if (needsSuffix(name, details)) {
      b.append(SEPARATOR).append(details);
    }
    return b.toString();
  }

  public static void appendTo(
    final StringBuilder b,
    RouteHolder object,
    final Grouping style) {
    String name = object.getName();
    String details = object.getDescription();

    b.append(name);
    appendBlockInfo(object, b);
    appendDetail(object.getRoute(), style, b);

    if (needsSuffix(name, details)) {
      b.append(SEPARATOR).append(details);
    }
  }

  /**
   ** Describes an accessory diagram element.
   ** <p>
   ** The result holds the name, the address information, the occupancy
   ** detail if it is set and the description, the latter only if the name
   ** doesn't start with it.
   **
   ** @param  layoutItem TrackElement for which the description is created.
   ** @param  style      Formatting style.
   **
   ** @return                  The description.
   */
  public static String describeElement(final TrackElement layoutItem, final Grouping style) {
    String name = layoutItem.getName();
    String details = layoutItem.getDescription();

    int blobLen = name.length() + details.length();
    StringBuilder b = new StringBuilder(blobLen + 10);

    b.append(name);
    appendBlockInfo(layoutItem, b);

    Address3 addr = layoutItem.getAddresses();
    // An unset occupancy is treated like no occupancy and adds nothing.
    if (addr != null && !addr.isUnset()) {
      appendOccupancy(addr, style, b);
    }

    if (needsSuffix(name, details))
      b.append(SEPARATOR).append(details);
    return b.toString();
  }

  /**
   ** Describes element properties by name and description.
   **
   ** @param props the {@link Configurable} to be described
   **
   ** @return  the description.
   **
   */
  public static final String describeProperties(final Configurable props) {
    String name = props.getName();
    String details = props.getDescription();
    return needsSuffix(name, details) ? name + SEPARATOR + details : name;
  }

  /**
   ** Text shown for an element in lists and choosers: its name and description.
   **
   ** @param props the {@link Configurable} to be shown
   **
   ** @return  the text.
   */
  public static String format(final Configurable props) {
    return describeProperties(props);
  }

  /**
   ** Describes a collection entry by name and description.
   **
   ** @param item the {@link Item} to be described
   **
   ** @return  the description.
   */
  public static String describe(final Item item) {
    String name = item.getName();
    String details = item.getDescription();
    return needsSuffix(name, details) ? name + SEPARATOR + details : name;
  }

  /**
   ** Describes a booster condition by the accessory it refers to and the state it asks for.
   **
   ** @param booster the {@link Booster} to be described
   **
   ** @return  the description.
   */
  public static String describe(final Booster booster) {
    return booster.toString();
  }

  /**
   ** Describes a layout resource; an {@link Item} gets its description, any other only its name.
   **
   ** @param item the {@link ResourceItem} to be described
   **
   ** @return  the description.
   */
  public static String describe(final ResourceItem item) {
    if (item instanceof Item) {
      return describe((Item) item);
    }
    return item.getName();
  }

  /**
   ** Describes a labelled item; an {@link Item} gets its description, any other only its name.
   **
   ** @param item the {@link Labelled} to be described
   **
   ** @return  the description.
   */
  public static String describeItem(final Labelled item) {
    if (item instanceof Item) {
      return describe((Item) item);
    }
    return item.getName();
  }

  /**
   ** Describes a layout element by its name.
   **
   ** @param element the {@link TrackElement} to be described
   **
   ** @return  the description.
   */
  public static String describeItem(final TrackElement element) {
    return element.getName();
  }

  /**
   ** Describes an event by its name.
   **
   ** @param event the {@link Event} to be described
   **
   ** @return  the description.
   */
  public static String describeItem(final Event event) {
    return event.getName();
  }

  /**
   ** Describes a function by its name, followed by its label when that differs.
   **
   ** @param function the {@link Function} to be described
   **
   ** @return  the description.
   */
  public static String describeItem(final Function function) {
    String name = function.getName();
    String details = function.getLabel();
    return needsSuffix(name, details) ? name + SEPARATOR + details : name;
  }

  /**
   ** Appends the name and description of element properties.
   **
   ** @param b
   *               the {@link StringBuilder} to append to
   ** @param props
   *               the {@link Configurable} to format
   **
   */
  public static final void appendProperties(final StringBuilder b, final Configurable props) {
    String name = props.getName();
    String details = props.getDescription();
    // Same output as describeProperties, but appended into the caller's buffer.
    b.append(props.getName());
    if (needsSuffix(name, details)) {
      b.append(SEPARATOR).append(details);
    }
  }

  /**
   ** Checks whether the description must be appended to the name.
   **
   ** @param name Name.
   ** @param details Description.
   **
   ** @return true if the description is not empty and not a prefix of the name.
   */
  private static boolean needsSuffix(
    final String name,
    final String details) {
    // Both strings must be non-null; an empty description never adds a suffix.
    return details.length() > 0 && !name.startsWith(details);
  }
}
