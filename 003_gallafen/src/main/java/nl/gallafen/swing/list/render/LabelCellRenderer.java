/*
 * Renders every cell with one shared label whose text is the value's toString, or empty for null.
 * UIResource marks it as a look-and-feel default renderer.
 */
package nl.gallafen.swing.list.render;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.UIResource;

import nl.gallafen.swing.labels.RenderContext;

public final class LabelCellRenderer extends AbstractCellRenderer implements UIResource {

    /**
     * Reused for all cells; the base class resets its colours, font and border on each call.
     */
    protected final JLabel label = new DefaultListCellRenderer();

    public LabelCellRenderer() {
        label.setBorder(getBorder());
    }

    @Override
    protected JComponent createComponent(Object value, RenderContext state) {
        return createLabel(value);
    }

    protected JComponent createLabel(Object value) {
        label.setText(value == null ? "" : value.toString());
        return label;
    }
}
