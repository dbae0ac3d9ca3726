/*
 * Forwards each resize of the pager's scroll pane to SwitchboardPager.repaintView, which zooms the
 * shown board to fit the new size.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PagerResizeListener
        extends ComponentAdapter {

    final SwitchboardPager owner;

    PagerResizeListener(SwitchboardPager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent event) {
        owner.repaintView();
    }
}
