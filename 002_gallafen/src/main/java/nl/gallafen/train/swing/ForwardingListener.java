/*
 * Forwards grid geometry changes and presenter selection from the TrainCarTabs callbacks to the
 * owning MonitorView, passing the arguments on unchanged.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.swing.editor3.Presenter;
import nl.gallafen.train.swing.editor3.TrainCarTabs;

class ForwardingListener extends TrainCarTabs {

    final MonitorView owner;

    ForwardingListener( MonitorView frame, MainFrame step )
    {
        // The step goes to the superclass, and the frame is kept only as the forwarding target.
        super(step);
        this.owner = frame;
    }

    @Override
    public void onGridChanged(final int xpos, final int width) {
        owner.restoreDividers(xpos, width);
    }

    @Override
    public void onPresenterSelected(Presenter xpanel) {
        owner.showDetail( xpanel );
    }

}
