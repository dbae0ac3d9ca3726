package nl.gallafen.train.model;

/**
 * Tooltip texts for the items shown in labels and columns.
 */
public final class EntityTooltip {

    private EntityTooltip() {
    }

    /**
     * The description of the item, or null when it has none, so that no tooltip is shown.
     */
    public static String forItem(final Item2 item) {
        final String description = item.getDescription();
        return description == null || description.isEmpty() ? null : description;
    }

    /**
     * The text naming an element.
     */
    public static String describe(final Element2 element) {
        return element.getName();
    }
}
