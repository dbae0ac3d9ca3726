package nl.gallafen.train.swing.render;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.swing.table.TableValue;

/**
 * Icon of a row of a table tree: indented by the depth of the row, the icon of the state of the
 * item in its parent table followed by the icon of the item itself. Either icon may be absent.
 */
final class CompositeIcon implements Icon {

    private final int height;
    private final int indent;
    private int depth;
    private Icon detail;
    private Icon value;

    /**
     * @param height the height of the icon
     * @param indent the indent in pixels for each level of the tree
     */
    CompositeIcon(int height, int indent) {
        this.height = height;
        this.indent = indent;
    }

    /**
     * Removes the detail and value icons and the indent.
     */
    void clear() {
        depth = 0;
        detail = null;
        value = null;
    }

    void setTableValue(TableValue tableValue) {
        depth = tableValue != null ? tableValue.getDepth() : 0;
    }

    void setDetail(Icon detail) {
        this.detail = detail;
    }

    void setValue(Icon value) {
        this.value = value;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        int width = depth * indent;
        if (detail != null) {
            width += detail.getIconWidth();
        }
        if (value != null) {
            width += value.getIconWidth();
        }
        return width;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int offset = x + depth * indent;
        // Each icon is centred vertically within the height of the row.
        if (detail != null) {
            detail.paintIcon(c, g, offset, y + (height - detail.getIconHeight()) / 2);
            offset += detail.getIconWidth();
        }
        if (value != null) {
            value.paintIcon(c, g, offset, y + (height - value.getIconHeight()) / 2);
        }
    }
}
