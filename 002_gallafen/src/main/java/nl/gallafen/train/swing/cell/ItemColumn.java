package nl.gallafen.train.swing.cell;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * A column that shows a text and an icon for the row's item in one label, filled in update.
 */
public abstract class ItemColumn {

    /** Text colour of a disabled item. */
    protected static final Color disabledColor = Color.GRAY;

    protected final JLabel cellLabel = new JLabel();
    private final String key;
    private boolean visible;

    protected ItemColumn(String key, boolean visible) {
        this.key = key;
        this.visible = visible;
        cellLabel.setOpaque(true);
        cellLabel.setVerticalAlignment(SwingConstants.CENTER);
        cellLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return Messages.get(key);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * @return the width of the column in pixels; 0 leaves it to the table
     */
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
     * @return whether a drag may start on a cell of this column; a column that shows a vehicle
     *         says so
     */
    public boolean isDraggable() {
        return false;
    }

    /**
     * @return whether a vehicle may be dropped on a cell of this column; none may by default
     */
    public boolean acceptsDrop() {
        return false;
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
    protected void clear() {
        setText(null, null);
        setIcon(null);
    }

    /**
     * Shows a dash for an item that has no value assigned.
     */
    protected final void showUnassigned() {
        setText("-", null);
    }

    /**
     * Shows the text, also as tooltip; null shows nothing.
     */
    protected final void setText(String text) {
        setText(text, text);
    }

    protected final void setText(String text, String tooltip) {
        cellLabel.setText(text != null ? text : "");
        cellLabel.setToolTipText(tooltip != null && !tooltip.isEmpty() ? tooltip : null);
    }

    protected final void setIcon(Icon icon) {
        cellLabel.setIcon(icon);
    }

    protected final void setEnabled(boolean enabled) {
        cellLabel.setEnabled(enabled);
    }

    /**
     * Colours the text; null gives the default colour.
     */
    protected final void setTextColor(Color color) {
        cellLabel.setForeground(color);
    }
}
