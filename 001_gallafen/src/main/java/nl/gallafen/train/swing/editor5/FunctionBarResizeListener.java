/*
 * Recomputes the buttons per row of its FunctionBar each time the bar's button panel is resized.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FunctionBarResizeListener
        extends ComponentAdapter {
    final FunctionBar bar;
    FunctionBarResizeListener(FunctionBar bar)
    {
        this.bar = bar;
    }
    @Override
    public void componentResized(final ComponentEvent event)
    {
        bar.updateBarSize();
    }
}
