package nl.gallafen.swing.render;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.icon.SwitchIcon;
import nl.gallafen.swing.table.DefaultTreeNode;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.Renderer;

/**
 * Renderer that adds icons to the displayed text for junctions assigned to tree nodes.
 */
public final class IconRenderer implements Renderer {

    private final AbstractRenderer delegate; ///< Reference to the text only renderer.

    // The switch icon will always use the same single instance.
    private final SwitchIcon icon;

    /**
     * Constructor creating a single icon instance for the table.
     * @param renderer Component that creates the text.
     * @param minHeight Minimum row height.
     */
    public IconRenderer(final AbstractRenderer renderer, final int minHeight) {
        // The icon width defaults to half the row height. For example, a minimum height of 20
        // gives an icon 10 pixels wide.
        this(renderer, minHeight >> 1, minHeight);
    }

    /**
     * Constructor creating a single icon instance for the table.
     * @param renderer Component that creates the text.
     * @param iconWidth Precalculated width to accommodate indentation.
     * @param minHeight Minimum row height.
     */
    public IconRenderer(final AbstractRenderer renderer, final int iconWidth, final int minHeight) {
        delegate = renderer;
        // One icon instance is shared by every row, so its junction and inner icon must be reset
        // on each render call.
        icon = new SwitchIcon(iconWidth, minHeight);
    }

    /** @return Width to fit all symbols and some headroom for drawing. */
    public int getIconWidth() {
        return icon.getIconWidth();
    }

    /** @return Class of objects renderable by this object; owned by a tree node. */
    @Override
    public Class getValueClass() {
        return DefaultTreeNode.class;
    }

    /**
     * Rendering another component, based on the properties of a table cell.
     * @param value Current cell content.
     * @param context Current cell properties.
     * @param style Formatting of the rendered text cell.
     */
    @Override
    public JComponent render(final Object value, final RenderContext context, final RenderStyle style) {

        // When the cell is a tree node get the object junction form the icon.
        if (value instanceof DefaultTreeNode) {

            // Let the wrapper do the label rendering.
            // The icon is added to the label using Swing's standards.
            final DefaultTreeNode node = (DefaultTreeNode) value;
            final JLabel label = delegate.renderLabel(node.getValue(), context, style);

            // Add an icon. Needs to be dynamic because the icon may vary from row to row.
            // Reuse the previous icon, unless it is a tree related one.
            final Icon previous = label.getIcon();

            // Update the node to display.
            icon.setJunction(node);
            // The label may still hold this shared icon from an earlier row. Nesting it inside
            // itself would recurse, so it is cleared instead.
            icon.setIcon((previous != icon) ? previous : null);
            label.setIcon(icon);
            return label;

        } else {
            // We are not dealing with junctions, just create the default label.
            return delegate.renderLabel(value, context, style);
        }
    }
}
