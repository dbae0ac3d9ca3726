/*
 * Base for columns of the generic Column interface that draw every cell through one shared JLabel.
 * The constructor makes that label opaque, vertically centred and padded by 4 pixels on each side.
 * Subclasses fill the label in createComponent through the setText, setTextAndTip and setItemText
 * helpers and then return it. By default a column is not sortable but is resizable, has zero
 * widths and height, and uses its name as its title.
 */
package nl.gallafen.train.swing.panels;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.EntityTooltip;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.editor5.SelectionHolder;

public abstract class AbstractColumn<T extends SelectionHolder> implements Column<T> {
    /**
     * Shared by all instances; the empty border only adds the 4-pixel left and right padding.
     */
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(0, 4, 0, 4);
    private final String name;
    private boolean visible;
    private Color color;

    protected final JLabel label;

    protected AbstractColumn(final String nameKey, final boolean visible) {
        // Stored as given: though the parameter is called a key, callers such as BlockLabelColumn
        // pass an already translated text, and it serves as both name and title.
        this.name = nameKey;
        this.visible = visible;
        this.label = new ItemLabel(this);
        label.setOpaque(true);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setBorder(emptyBorder);
    }

    protected void clear() {
        // nothing by default
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getMinWidth() {
        return 0;
    }

    @Override
    public int getMaxWidth() {
        return 0;
    }

    @Override
    public int getPreferredHeight() {
        return 0;
    }

    @Override
    public Color getColor() {
        return color;
    }

    /**
     * A null text shows a dash with no tooltip; any other text is also used as its own tooltip.
     */
    protected void setText(final String text) {
        if (text != null) {
            label.setText(text);
            label.setToolTipText(text);
        } else {
            label.setText("-");
            label.setToolTipText(null);
        }
    }

    /**
     * Unlike setText, the tip is set as given even when a null text is replaced by a dash.
     */
    protected void setTextAndTip(final String text, final String tip) {
        if (text != null) {
            label.setText(text);
            label.setToolTipText(tip);
        } else {
            label.setText("-");
            label.setToolTipText(tip);
        }
    }

    protected void setItemText(final Item2 item) {
        if (item != null) {
            label.setText(item.getLabel());
            label.setToolTipText(EntityTooltip.forItem(item));
        } else {
            label.setText("-");
            label.setToolTipText(null);
        }
    }

    protected void setColor(final Color color) {
        this.color = color;
    }

    @Override
    public void applyValue(final TimeInterval time) {
        // nothing by default
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
