package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.format.QuantityFormatter;

/**
 * Formats texts for trains, signals, and similar kinds of equipment.
 */
public final class TextFormat {

    private static final String LIST_SEPARATOR = ",";

    private static final String RANGE_SEPARATOR = "-";

    private static final String DETAIL_OPEN = " (";

    private static final String DETAIL_CLOSE = ")";

    private static final String NAME_SEPARATOR = " : ";


    //
    //  Default aliases
    //
    public static final String NONE_TEXT = '<' + nl.gallafen.common.Messages.get("item.none") + '>';
    
    /** The none text. */
    public static final String ALIAS_NONE_B = NONE_TEXT;

    /** The none text. */
    public static final String ALIAS_NONE_C = NONE_TEXT;

    /** The none text. */
    public static final String ALIAS_NONE_D  = NONE_TEXT;

    /** The none text. */
    public static final String ALIAS_NONE_E  = NONE_TEXT;

    /** The none text. */
    public static final String ALIAS_NONE_F  = NONE_TEXT;

    /** The none text. */
    public static final String ALIAS_NONE_G  = NONE_TEXT;

    /** The none text. */
    public static final String ALIAS_NONE_H  = NONE_TEXT;

    /** The none text. */
    public static final String ALIAS_NONE_I  = NONE_TEXT;


    /**
     * Builds a description for a {@linkplain Locomotive2 train}.
     *
     * @param train The train to describe.
     * @param formatter The formatter (maybe null).
     *
     * @return The train description, with name, index (if positive) and detail (if present and
     * different from the name).
     */
    public static String describeLocomotive(Locomotive2 train,
                                            nl.gallafen.train.swing.format.QuantityFormatter formatter) {

        final String name = train.getName2();
        final String description = train.getDescription();

        final int address = train.getAddress();

        // The initial capacity of 10 is only a sizing hint; the buffer grows as needed. Name and
        // description must be non-null.
        final StringBuilder buffer = new StringBuilder(10 + name.length() + description.length());

        buffer.append(name);

        // An index of zero or below is treated as "no index" and leaves out the bracketed part
        // entirely.
        if (address > 0) {
            buffer.append(DETAIL_OPEN);
            if (formatter != null) {
                nl.gallafen.train.measure.Scale scale = formatter.getValue();
                // With a formatter, the scale decides how the index is written; without one, the
                // raw number is appended.
                scale.appendIndex(buffer, address);
            }
            else {
                buffer.append(address);
            }
            buffer.append(DETAIL_CLOSE);
        }

        if (isDetailShown(name, description)) {
            buffer.append(NAME_SEPARATOR);
            buffer.append(description);
        }

        return buffer.toString();
    }

    /**
     * Describes the given item. Appends the name, the positions of its chain (consecutive
     * positions are joined to a range) and the detail (if different from the name).
     *
     * @param train The item to describe.
     * @param formatter The formatter (maybe null).
     *
     * @return The description, with name, positions (if present) and detail (if present and
     * different from the name).
     */
    public static String describeTrain(Signal train, QuantityFormatter formatter) {

        final String name = train.getName2();
        final String description = train.getDescription();
        final RouteChain route = train.getSegment();

        final StringBuilder buffer = new StringBuilder(10 + name.length() + description.length());

        buffer.append(name);

        // The position part is written only for a non-empty chain; a null or empty chain shows
        // just the name and the detail.
        if ((route != null) && !route.isEmpty()) {
            final Scale scale = formatter != null ? formatter.getValue() : Scale.NONE;
            final Address first = route.getHead();
            
            buffer.append(DETAIL_OPEN);
            
            // The first position is always written; every following element is either appended
            // after "," or closes a range after "-".
            scale.appendPosition(buffer, first);

            boolean hasBlock = false;
            
            RouteChain drawer = route.getNext();
            Address head = route.getHead();

            while (drawer != null) {
                
                RouteChain tail = drawer.getNext();
                Address addr = drawer.getHead();
                
                // Consecutive positions extend a run without writing anything; the run is written
                // only when it breaks or the chain ends. For example, positions 1,2,3,5 give
                // "(1-3,5)".
                if (addr.isConsecutive(head)) {
                    hasBlock = true;
                    
                }
                else if (hasBlock) {
                    // A run broken by a gap is closed with its last consecutive position, here
                    // held in head, before the new position is written.
                    buffer.append(RANGE_SEPARATOR);
                    scale.appendPosition(buffer, head);
                    hasBlock = false;
                }
                
                // While inside a run, the position is written only at the last element of the
                // chain, so that a run reaching the end still gets its "-last" part.
                if (!hasBlock || tail == null) {
                    buffer.append(hasBlock ? RANGE_SEPARATOR : LIST_SEPARATOR);
                    scale.appendPosition(buffer, addr);
                }
                
                // head tracks the previous position, so that the next element is compared against
                // it and not against the first one.
                head = addr;
                drawer = tail;
                
            }

            buffer.append(DETAIL_CLOSE);
        }

        if (isDetailShown(name, description)) {
            buffer.append(NAME_SEPARATOR);
            buffer.append(description);
        }

        return buffer.toString();
    }


    /**
     * Describes a sensor. Appends the name, the formatted address (if positive and a formatter is
     * given) and the detail (if different from the name).
     *
     * @param train The item to describe.
     * @param formatter The formatter (maybe null).
     *
     * @return The description.
     */
    public static String describeRollingStock(Sensor train, QuantityFormatter formatter) {

        final String name = train.getName2();
        final String description = train.getDescription();

        final int address = train.getAddress();

        // The capacity hint is 12 here, not 10; it only affects the initial allocation.
        final StringBuilder buffer = new StringBuilder(12 + name.length() + description.length());

        buffer.append(name);

        // Unlike describeLocomotive, the address appears only when a formatter is given; a raw
        // number is never shown.
        if (address > 0 && formatter != null) {
            buffer.append(DETAIL_OPEN);
            formatter.getValue().appendIndex(buffer, address);
            buffer.append(DETAIL_CLOSE);
        }

        if (isDetailShown(name, description)) {
            buffer.append(NAME_SEPARATOR);
            buffer.append(description);
        }

        return buffer.toString();
    }

    
    /**
     * Describes an item. Appends the name, the formatted block (if positive and a formatter is
     * given) and the detail (if different from the name).
     *
     * @param item The item to describe.
     * @param formatter The formatter (maybe null).
     *
     * @return The description.
     */
    public static String describeWagon(LayoutBlock item, QuantityFormatter formatter) {

        final String name = item.getName2();
        final String description = item.getDescription();

        final int address = item.getBlock();

        final StringBuilder buffer = new StringBuilder(10 + name.length() + description.length());

        buffer.append(name);

        // A block of zero or below, or a missing formatter, leaves out the bracketed part.
        if (address > 0 && formatter != null) {
            buffer.append(DETAIL_OPEN);
            formatter.getValue().appendIndex(buffer, address);
            buffer.append(DETAIL_CLOSE);
        }

        if (isDetailShown(name, description)) {
            buffer.append(NAME_SEPARATOR);
            buffer.append(description);
        }

        return buffer.toString();
    }


    /**
     * Prepares a label for a {@linkplain Configurable2 describable item}: the name, followed by the
     * description if it is shown.
     *
     * @param item The labeled item.
     *
     * @return The label for the given item.
     */
    public static final String describeLabel(Configurable2 item) {

        final String alias = item.getName2();
        final String description = item.getDescription();

        final String result;
        if (isDetailShown(alias, description)) {
            result = alias + NAME_SEPARATOR + description;
        }
        else {
            result = alias;
        }

        return result;
    }

    /**
     * The label of a block, as {@link #describeLabel(Configurable2)}.
     */
    public static String describeItem(LayoutBlock item) {
        return describeLabel(item);
    }

    /**
     * Appends the text for a single {@linkplain Configurable2 configurable item}: the name,
     * followed by the description if it is shown.
     *
     * @param buffer The buffer to append to.
     * @param item The item to append.
     */
    public static final void appendItem(StringBuilder buffer, Configurable2 item) {

        final String name = item.getName2();
        final String description = item.getDescription();

        // The name is read a second time from the item; this equals name unless getName2 returns
        // different values between calls.
        buffer.append(item.getName2());
        if (isDetailShown(name, description)) {
            buffer.append(NAME_SEPARATOR);
            buffer.append(description);
        }
    }

    /**
     * Checks whether the description must be shown next to the alias: it is not empty and differs
     * from the alias.
     *
     * @param alias       The alias.
     * @param description The description.
     *
     * @return True if the detail must be shown.
     */
    private static boolean isDetailShown(String alias, String description) {
        // The description must not be null. The comparison is case-sensitive, so "abc" and "ABC"
        // both appear in the output.
        return ((description.length() > 0) && (!description.equals(alias)));
    }

    /**
     * Creates the text format. Not to be called.
     */
    private TextFormat() {
        // not to be called.
    }

}
