package nl.gallafen.train.swing.cell;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.events.EventContext;
import nl.gallafen.train.events.ItemUpdate;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.swing.column.CellRenderer;
import nl.gallafen.train.swing.editor3.ItemRow2;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * A column that shows one value of the row's item as text in a label. A subclass fills the
 * label from the item in updateFromItem, or from the item as a location in updateFromLocation or
 * updateValue.
 */
public abstract class ValueColumn<T> implements CellRenderer {

    protected final JLabel label = new JLabel();
    protected final JLabel valueLabel = label;
    private final String key;
    private boolean visible;

    protected ValueColumn(String key, int alignment, boolean visible) {
        this.key = key;
        this.visible = visible;
        label.setOpaque(true);
        label.setHorizontalAlignment(alignment);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }

    protected ValueColumn(String key, boolean visible) {
        this(key, SwingConstants.LEADING, visible);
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

    public int getPreferredWidth() {
        return getWidth();
    }

    public int getColumnWidth() {
        return getPreferredWidth();
    }

    /**
     * @return 0: the column asks for no row height of its own
     */
    @Override
    public int getRowHeight() {
        return 0;
    }

    /**
     * Nothing to ready by default: the label is filled anew for every cell.
     */
    @Override
    public void prepare(RenderContext context) {
    }

    /**
     * Fills the label from the item of the table row.
     */
    @Override
    public JComponent createComponent(ItemRow2 row) {
        return getComponent((ResourceItem) row.getItem());
    }

    /**
     * @return null: the cells take the table's colours
     */
    @Override
    public Color getHighlightColor() {
        return null;
    }

    /**
     * Sets the redraw interval or threshold the column needs; nothing by default.
     */
    public void configure(EventContext context) {
    }

    /**
     * Lets the column adjust an update of the item's value; nothing by default.
     */
    public void onUpdate(ItemUpdate update) {
    }

    /**
     * Fills the label from the item and returns it.
     */
    @SuppressWarnings("unchecked")
    public JLabel getComponent(ResourceItem item) {
        setValueColor((Color) null);
        label.setIcon(null);
        if (item == null) {
            setText((String) null);
        } else {
            updateFromItem((T) item);
        }
        return label;
    }

    /**
     * Fills the label from the item; by default from the item as a location.
     */
    protected void updateFromItem(T item) {
        if (item instanceof Location) {
            updateFromLocation((Location) item);
        } else {
            setText((String) null);
        }
    }

    /**
     * Fills the label from the location; by default through updateValue.
     */
    protected void updateFromLocation(Location location) {
        updateValue(location);
    }

    /**
     * Fills the label from the location; by default with its name.
     */
    protected void updateValue(Location location) {
        setText(location.getName());
    }

    protected final void setValueColor(Color color) {
        label.setForeground(color);
    }

    protected final void setValue(String value) {
        setText(value);
    }

    /**
     * Shows the text, also as tooltip; null shows nothing.
     */
    protected final void setText(String text) {
        setText(text, text);
    }

    protected final void setText(String text, String tooltip) {
        label.setText(text != null ? text : "");
        label.setToolTipText(tooltip != null && !tooltip.isEmpty() ? tooltip : null);
    }
}
