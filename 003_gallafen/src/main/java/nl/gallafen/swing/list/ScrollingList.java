/*
 * A JList that can take a Renderer handler as its cell renderer and can select a row while
 * scrolling it into view.
 */
package nl.gallafen.swing.list;

import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.ListModel;

import nl.gallafen.swing.list.render.HandlerCellRenderer;

public final class ScrollingList extends JList {

    private static final long serialVersionUID = -5999485227565457413L;

    public void setRendererHandler(final nl.gallafen.swing.labels.Renderer handler) {
        setCellRenderer(new HandlerCellRenderer(handler));
    }

    @Override
    public void setModel(final ListModel model) {
        super.setModel(model);
    }

    /**
     * A negative index clears the selection without scrolling; otherwise the row is selected and
     * its bounds go to scrollRectToVisible, which asks an enclosing viewport to scroll there.
     */
    public void selectIndex(int index) {
        if (index < 0) {
            // no selection
            setSelectedIndex(-1);
        } else {
            setSelectedIndex(index);
            final Rectangle cellBounds = getCellBounds(index, index);
            scrollRectToVisible(cellBounds);
        }
    }
}
