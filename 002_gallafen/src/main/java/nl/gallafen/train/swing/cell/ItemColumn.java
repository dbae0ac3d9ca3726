package nl.gallafen.train.swing.cell;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * A column that shows a text and an icon for the row's item in one label, filled in update.
 */
public abstract class ItemColumn extends BaseColumn {

    /** Text colour of a disabled item. */
    protected static final Color disabledColor = Color.GRAY;

    /** The label of the column, filled for every cell. */
    protected final JLabel cellLabel;
    private final String key;

    protected ItemColumn(String key, boolean visible) {
        super(key, visible);
        this.key = key;
        this.cellLabel = label;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return Messages.get(key);
    }

    /**
     * @return the width of the column in pixels; 0 leaves it to the table
     */
    @Override
    public int getWidth() {
        return 0;
    }

    /**
     * Fills the label from the item and returns it.
     */
    public JComponent getComponent(ResourceItem item, boolean selected) {
        update(item, selected);
        return cellLabel;
    }

    /**
     * Fills the label from the item; a locomotive through updateLocomotive, anything else is
     * cleared.
     */
    @Override
    protected void update(ResourceItem item, boolean selected) {
        if (item instanceof Locomotive) {
            updateLocomotive((Locomotive) item);
        } else {
            clear();
        }
    }

    /**
     * Shows the name of the locomotive, gray while it is disabled.
     */
    protected void updateLocomotive(Locomotive locomotive) {
        setText(locomotive.getName());
        setEnabled(locomotive.isEnabled());
    }

    /**
     * The item a click on the cell leads to; none by default.
     */
    public ResourceItem getLinkedItem(ResourceItem parent) {
        return null;
    }

    /**
     * Shows nothing: no text, tooltip or icon.
     */
    @Override
    protected void clear() {
        super.clear();
        setIcon(null);
    }

    /**
     * Shows a dash for an item that has no value assigned.
     */
    protected final void showUnassigned() {
        showDash();
    }

    /**
     * Shows the text with its tooltip; a null text shows nothing.
     */
    protected final void setText(String text, String tooltip) {
        setTextAndTooltip(text != null ? text : "", tooltip);
    }

    /**
     * Colours the text; null gives the default colour.
     */
    protected final void setTextColor(Color color) {
        setColor(color);
    }
}
