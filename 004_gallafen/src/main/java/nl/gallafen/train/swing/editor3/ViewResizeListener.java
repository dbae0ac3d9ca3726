/*
 * Re-runs the board view's layout each time its scroll pane is resized, so the panel follows the
 * new size.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewResizeListener extends ComponentAdapter
{
    final BoardView view;

    ViewResizeListener(BoardView view)
    {
        this.view = view;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        view.refresh();
    }
}
