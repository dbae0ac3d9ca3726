package nl.gallafen.train.swing.renderer;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.Configurable2;

/**
 * Abstract item renderer, renders values from {@linkplain Configurable2 items} in {@linkplain
 * LabelRenderer renderers}.
 */
public abstract class ItemRenderer extends LabelRenderer {

    private static final long serialVersionUID = 97612874540404645L;

    private static final String NO_ITEM_TEXT = TextFormat.NONE_TEXT;

    protected ItemRenderer() {
        super();
    }

    /**
     * @param compact whether the label is laid out compactly
     */
    protected ItemRenderer(boolean compact) {
        super(compact);
    }

    /**
     * Renders a specific item, and prepares it. Default shows just the name identifier.
     *
     * @param item          The item
     * @param label         The label representing the item in the renderer.
     * @param renderContext The rendering context.
     * @param styleTarget   The style target of the renderer
     */
    @Override
    protected void renderValue(Object item, JLabel label,
                               RenderContext renderContext, StyleTarget styleTarget) {

        final Color itemColor;
        // The null check is redundant with instanceof, but null values still take the
        // prepareObject path, which shows the empty text.
        if (item != null && item instanceof Configurable2) {
            final Configurable2 configurable = (Configurable2) item;
            preparePalette(configurable, label);
            itemColor = getItemColor(configurable);
        }
        else {
            prepareObject(item, label);
            itemColor = null;
        }

        // The foreground is set on every call, so a null color resets any color left on the reused
        // label by a previous row.
        styleTarget.setForeground(itemColor);
    }

    /**
     * Prepares the text, tooltip and icon of the given item. Assumes {@code item} is not null.
     *
     * @param item  The item (not null).
     * @param label The label to prepare.
     */
    protected void preparePalette(final Configurable2 item, final JLabel label) {

        label.setText(getItemText(item));

        label.setToolTipText(getItemTooltip(item));

        label.setIcon(getItemIcon(item));
    }

    /**
     * Prepares the text, tooltip and icon for an object that is no {@linkplain Configurable2 item}.
     *
     * @param object The object (maybe null)
     * @param label  The label to prepare.
     */
    protected void prepareObject(final Object object, final JLabel label) {

        // A null value shows the subclass empty text, and any other non-item shows its toString.
        label.setText(object == null ? getEmptyText() : object.toString());

        // The tooltip is cleared explicitly so a tooltip from an earlier item does not stay on the
        // reused label.
        label.setToolTipText(null);

        label.setIcon(getEmptyIcon());
    }

    protected String getItemText(final Configurable2 item) {
        return item.getName2();
    }

    protected String getItemTooltip(final Configurable2 item) {
        return item.getDescription();
    }

    protected Icon getItemIcon(final Configurable2 item) {
        return null;
    }

    /**
     * Returns the text displayed for a null value.
     *
     * @return The description for null values.
     */
    protected String getEmptyText() {
        return NO_ITEM_TEXT;
    }

    /**
     * Returns the icon displayed for values that are no items.
     *
     * @return The icon for such values.
     */
    protected Icon getEmptyIcon() {
        return null;
    }

    /**
     * Prepares the label color. The item should determine this, according to its current state.
     * Default uses the standard text color.
     *
     * @param item     The item (not null).
     *
     * @return The color to show the item in, null to use the normal style.
     */
    protected Color getItemColor(Configurable2 item) {
        return null;
    }

}
