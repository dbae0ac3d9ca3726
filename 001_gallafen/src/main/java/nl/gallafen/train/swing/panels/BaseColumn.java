/*
 * Base for tree-table columns whose cells are drawn by one shared label per column.
 * createComponent takes the row's ColumnValue, turns it into an item and passes it, with the row's
 * expanded state, to update. Subclasses override update to set the label's text, tooltip, icon and
 * colour. The same label object is returned for every row, so each update must set everything it
 * uses, or the previous row's values stay visible. The colour is kept in a field and read through
 * getColor, and setFaded chooses gray for items that are not in use.
 */
package nl.gallafen.train.swing.panels;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import nl.gallafen.swing.table.DefaultTreeNode;
import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.EntityTooltip;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.util.Messages;

public abstract class BaseColumn {
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(0, 4, 0, 4);

    protected static final Color grayColor = Color.GRAY;
    private final String nameKey;
    private final String shortNameKey;
    private boolean visible;
    private Color color;

    protected final JLabel label;

    public BaseColumn(final String nameKey, final String shortNameKey, final boolean visible) {
        // Both fields hold translated texts, not keys. A short key equal to the long one reuses
        // its translation, an empty short key stays empty, and any other short key is translated
        // on its own, as with FuelColumn's vehicle.fuel and vehicle.fuel.short.
        this.nameKey = Messages.getString(nameKey);
        this.shortNameKey = nameKey.equals(shortNameKey) ? this.nameKey
                : (shortNameKey.isEmpty() ? shortNameKey : Messages.getString(shortNameKey));
        this.visible = visible;
        this.label = new ColumnLabel(this);
        label.setOpaque(true);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setBorder(emptyBorder);
    }

    public BaseColumn(final String nameKey, final boolean visible) {
        this(nameKey, nameKey, visible);
    }

    public JComponent createComponent(final DefaultTreeNode node) {
        // The node value must be a ColumnValue, or this cast fails.
        final ColumnValue theValue = (ColumnValue) node.getValue();
        final Item2 businessItem = theValue.asItem();
        update(businessItem, node.isExpanded());
        return label;
    }

    protected void update(final Item2 item, final boolean expanded) {
        // Plain items go to updateItem, which subclasses such as FuelColumn override instead of
        // update so that they keep this branching.
        if (item instanceof Item) {
            updateItem((Item) item);
        } else {
            // A collapsed decoder row shows the decoder's own name and state; expanded rows leave
            // that to the child rows and are cleared.
            if (!expanded && item instanceof Decoder) {
                final Decoder decoder = (Decoder) item;
                if (decoder.getName() != null) {
                    setText(decoder.getName());
                    setFaded(decoder.isActive());
                } else {
                    clear();
                }
            } else {
                clear();
            }
        }
    }

    protected void updateItem(final Item item) {
        setText(labelOf(item));
        setFaded(isActive(item));
    }

    /**
     * The text a row shows for an item: its name, or an empty text when it has none.
     */
    protected static String labelOf(final Item item) {
        final String name = item.getName();
        return name != null ? name : "";
    }

    /**
     * Whether an item is in use: a locomotive when it is active or enabled, a decoder when its
     * mode is enabled; any other item always is.
     */
    protected static boolean isActive(final Item item) {
        if (item instanceof Locomotive2) {
            return ((Locomotive2) item).isActive();
        }
        if (item instanceof Locomotive) {
            return ((Locomotive) item).isEnabled();
        }
        if (item instanceof Decoder) {
            return ((Decoder) item).isActive();
        }
        return true;
    }

    protected final void setFaded(final boolean enabled) {
        // Active items store a null colour and inactive ones store the shared gray.
        setColor(enabled ? null : grayColor);
    }

    /**
     * Empties the text and tooltip and drops the colour; subclasses that add an icon also remove
     * it in their override.
     */
    protected void clear() {
        clearText();
        setColor((Color) null);
    }

    protected void onShow() {
        // nothing by default
    }

    public final String getNameKey() {
        return nameKey;
    }

    public final String getShortNameKey() {
        return shortNameKey;
    }

    public final int getLabelWidth() {
        // Needs an icon on the label, because the icon's width is read; e.g. a 16-pixel icon, a
        // gap of 4 and a left inset of 4 give 24.
        return label.getIcon().getIconWidth() + label.getIconTextGap() + label.getInsets().left;
    }

    public boolean fillsRow() {
        return false;
    }

    /**
     * Whether items may be dropped on the column's cells; none may unless a column says so.
     */
    public boolean acceptsDrop() {
        return false;
    }

    public boolean isSortable() {
        return false;
    }

    public final boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return true;
    }

    public int getPreferredWidth() {
        return 0;
    }

    public int getPreferredOrder() {
        return 0;
    }

    public int getMinWidth() {
        return 0;
    }

    public int getMaxWidth() {
        return 0;
    }

    /**
     * Whether the user may resize the column: not when its minimum and maximum width are set to
     * the same value.
     */
    public boolean isResizable() {
        final int min = getMinWidth();
        final int max = getMaxWidth();
        // A zero or negative bound counts as unset: min 50 and max 50 give false, while min 50 and
        // max 80, or min 0 and max 50, give true.
        return min <= 0 || max <= 0 || min != max;
    }

    public final Color getColor() {
        return color;
    }

    protected final void setColor(final Color color) {
        this.color = color;
    }

    protected final void setIcon(final Icon icon) {
        label.setIcon(icon);
    }

    protected final void clearText() {
        label.setText("");
        label.setToolTipText(null);
    }

    protected final void setDash() {
        label.setText("-");
        label.setToolTipText(null);
    }

    protected final void setText(final String text) {
        label.setText(text);
        // The text must not be null, since its emptiness is tested; an empty text gets no tooltip.
        label.setToolTipText(text.isEmpty() ? null : text);
    }

    protected final void setTextAndTip(final String text, final String tip) {
        // Null and empty tips both become null, and a null text becomes a dash; e.g. (null, "")
        // shows a dash with no tooltip.
        final String theTip = tip == null || tip.isEmpty() ? null : tip;
        label.setText(text != null ? text : "-");
        label.setToolTipText(theTip);
    }

    /**
     * A null item shows a dash; any other item shows its own label with an EntityTooltip text.
     */
    protected final void setItemText(final Item2 item) {
        if (item != null) {
            label.setText(item.getLabel());
            label.setToolTipText(EntityTooltip.forItem(item));
        } else {
            setDash();
        }
    }

    public void applyValue(final TimeInterval time) {
        // nothing by default
    }

    /**
     * Receives a row's item and its expanded state; does nothing unless a column overrides it, as
     * FuelColumn does.
     */
    public void onItem(final Item2 item, final boolean expanded) {
    }

    /**
     * Returns null by default; columns that show a block return the same item that their update
     * shows.
     */
    public Item2 findBlock(final Item2 item) {
        return null;
    }

    @Override
    public String toString() {
        // The short name, which may be empty, is the column's string form.
        return getShortNameKey();
    }
}
