package nl.gallafen.train.swing.cell;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.table.CellContext;
import nl.gallafen.swing.table.TableCell;
import nl.gallafen.train.events.EventSource;
import nl.gallafen.train.events.ItemUpdate;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.column.CellRenderer;
import nl.gallafen.train.swing.editor3.ItemRow2;
import nl.gallafen.util.Messages;

/**
 * Base of the table columns. Each column owns one label that is refilled for every cell before
 * being returned.
 */
public abstract class BaseColumn implements CellRenderer {
    /**
     * Gives 4 pixels of padding on the left and right.
     */
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(0, 4, 0, 4);
    protected static final Color grayColor = Color.GRAY;
    protected final JLabel label;
    private final String name;
    private final String description;
    private boolean visible;
    private Color color;

    public BaseColumn(String description, boolean visible) {
        this(description, description, visible);
    }

    public BaseColumn(String name, String description, boolean visible) {
        // The name is a message key and is resolved once here.
        this.name = Messages.get(name);
        // If the description key equals the name key, the resolved name is reused. An empty
        // description stays empty, and anything else is looked up. "block" gives one lookup;
        // "vehicle.fuel" with "vehicle.fuel.short" gives two.
        this.description = name.equals(description) ? this.name : description.isEmpty() ? description : Messages.get(description);
        this.visible = visible;
        label = new ColumnLabel(this);
        label.setOpaque(true);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setBorder(emptyBorder);
    }

    public JComponent createComponent(TableCell cell) {
        // The cell value must be a TableRow.
        TableRow tableRow = (TableRow)cell.getValue();
        ResourceItem item = tableRow.getItem();
        update(item, cell.isEditing());
        return label;
    }

    /**
     * Fills the label from the item of the table row, as when the cell is not being edited.
     */
    @Override
    public JComponent createComponent(ItemRow2 row) {
        update((ResourceItem)row.getItem(), false);
        return label;
    }

    /**
     * Nothing to ready by default: the label is filled anew for every cell.
     */
    @Override
    public void prepare(RenderContext context) {
    }

    /**
     * @return the resolved name of the column
     */
    @Override
    public String getTitle() {
        return getName();
    }

    /**
     * @return the colour set for the cell, or null for the table's colours
     */
    @Override
    public Color getHighlightColor() {
        return getColor();
    }

    /**
     * Draws the cell of a row: the cell value must be a TableRow, whose item fills the label.
     */
    public JComponent render(CellContext context) {
        TableRow tableRow = (TableRow)context.getValue();
        update(tableRow.getItem(), false);
        return label;
    }

    /**
     * Fills the cell from the row's item; by default as updateValue does.
     */
    protected void update(ResourceItem item, boolean isEditing) {
        updateValue(item, isEditing);
    }

    /**
     * Acts on a click in the cell, the alternate action when isAlt is set; nothing by default.
     */
    public void activate(ResourceItem item, boolean isAlt) {
    }

    /**
     * A Locomotive is shown directly. A Train2 is shown through its locomotive only when the cell
     * is not being edited. Everything else is cleared.
     */
    protected void updateValue(ResourceItem item, boolean isEditing) {
        if (item instanceof Locomotive) {
            Locomotive object = (Locomotive)item;
            updateItem(object);
        }
        else if (!isEditing && item instanceof Train2) {
            DecoderLocomotive object = ((Train2)item).getTimetable().getLeadLocomotive();
            if (object != null) {
                updateItem(object);
            }
            else {
                clear();
            }
        }
        else {
            clear();
        }
    }

    protected void updateItem(Locomotive locomotive) {
        setText(locomotive.getName());
        setGrayed(locomotive.isEnabled());
    }

    protected void clear() {
        clearText();
        // Clearing resets the colour as well as the text and tooltip.
        setColor(null);
    }

    /**
     * Passing true removes the gray; passing false applies it.
     */
    protected final void setGrayed(boolean enabled) {
        setColor(enabled ? null : grayColor);
    }

    /**
     * An active item is shown in the normal colour, an inactive one gray.
     */
    protected final void setActive(boolean active) {
        setGrayed(active);
    }

    protected void onInit() {
    }

    /**
     * Sets up the source whose events refresh the column; nothing by default.
     */
    public void configure(EventSource source) {
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * The label must have an icon, or this throws NullPointerException. With a 45-pixel icon, the
     * default gap of 4 and the 4-pixel left inset, the result is 53.
     */
    @Override
    public int getWidth() {
        Icon icon = label.getIcon();
        int iconWidth = icon.getIconWidth();
        int gap = label.getIconTextGap();
        Insets border = label.getInsets();
        return iconWidth + gap + border.left;
    }

    public boolean isWide() {
        return false;
    }

    public boolean isSelectable() {
        return false;
    }

    /**
     * @return whether a drag may start on a cell of this column; none may by default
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
     * @return the x offset in a cell from which a click acts on the item; left of it the click
     *         opens or closes the row. The whole cell acts on the item by default.
     */
    public int getEdge() {
        return 0;
    }

    /**
     * @return whether the column shows text only, without an icon
     */
    public boolean isTextOnly() {
        return false;
    }

    public final boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * @return whether the cells of the column show an icon
     */
    public boolean hasIcon() {
        return !isTextOnly();
    }

    /**
     * @return the height the rows need for this column: that of the label's icon, or of the
     *         label when it has none
     */
    public int getRowHeight() {
        Icon icon = label.getIcon();
        return icon != null ? icon.getIconHeight() : label.getPreferredSize().height;
    }

    /**
     * Draws the cell in the enabled or the disabled look.
     */
    protected final void setEnabled(boolean enabled) {
        label.setEnabled(enabled);
    }

    /**
     * The size getters here return 0; subclasses override the ones they need.
     */
    public int getPreferredWidth() {
        return 0;
    }

    public int getMinWidth() {
        return 0;
    }

    public int getMaxWidth() {
        return 0;
    }

    public int getPriority() {
        return 0;
    }

    public final Color getColor() {
        return color;
    }

    protected final void setColor(Color color) {
        this.color = color;
    }

    protected final void setIcon(Icon icon) {
        label.setIcon(icon);
    }

    protected final void clearText() {
        label.setText("");
        label.setToolTipText(null);
    }

    protected final void showDash() {
        label.setText("-");
        label.setToolTipText(null);
    }

    /**
     * Shows no value: an empty text without tooltip.
     */
    protected final void showNone() {
        clearText();
    }

    /**
     * Shows nothing for a row whose value is not known at the moment.
     */
    protected final void showEmpty() {
        clearText();
    }

    /**
     * The text must not be null. Empty text gives no tooltip.
     */
    protected final void setText(String text) {
        label.setText(text);
        label.setToolTipText(text.isEmpty() ? null : text);
    }

    protected final void setTextAndTooltip(String text, String tooltip) {
        // A null or empty tooltip is dropped, and null text shows a dash.
        String tip = tooltip != null && !tooltip.isEmpty() ? tooltip : null;
        label.setText(text != null ? text : "-");
        label.setToolTipText(tip);
    }

    protected final void setItemText(ResourceItem item) {
        // A null item shows a dash with no tooltip.
        if (item != null) {
            label.setText(item.getName());
            label.setToolTipText(DescriptionFormatter.describe(item));
        }
        else {
            showDash();
        }
    }

    public void onUpdate(ItemUpdate evt) {
    }

    public void onValueChanged(ResourceItem target, boolean isEditing) {
    }

    public ResourceItem getParentItem(ResourceItem item) {
        return null;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
