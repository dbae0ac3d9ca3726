package nl.gallafen.swing.table.render;

import java.awt.Color;

import javax.swing.JComponent;

import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.table.renderer.ComponentCellRenderer;

/**
 * Lets a {@link CellRenderer} draw table cells. The colours the renderer sets through its style
 * target apply to that cell only.
 */
public final class CellRendererAdapter extends ComponentCellRenderer implements StyleTarget {

    private final CellRenderer renderer;

    public CellRendererAdapter(CellRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    protected JComponent createComponent(Object value, RenderContext context) {
        setForegroundColor(null);
        setBackgroundColor(null);
        return renderer.createComponent(value, context, this);
    }

    @Override
    public void setForeground(Color c) {
        setForegroundColor(c);
    }

    @Override
    public void setBackground(Color c) {
        setBackgroundColor(c);
    }
}
