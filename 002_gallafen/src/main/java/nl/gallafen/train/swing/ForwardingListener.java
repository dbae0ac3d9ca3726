package nl.gallafen.train.swing;

import nl.gallafen.train.swing.editor3.EditorPanel;
import nl.gallafen.train.swing.editor3.TrainCarTabs;

/**
 * Hands tab layout and panel additions to the owning frame.
 */
class ForwardingListener extends TrainCarTabs {

    final MonitorView owner;

    ForwardingListener( MonitorView frame, MainFrame step )
    {
        super(step);
        this.owner = frame;
    }

    @Override
    public void layoutChanged(final int xpos, final int width) {
        owner.restoreDividers(xpos, width);
    }

    @Override
    public void panelAdded(EditorPanel xpanel) {
        owner.addPanel( xpanel );
    }

}
