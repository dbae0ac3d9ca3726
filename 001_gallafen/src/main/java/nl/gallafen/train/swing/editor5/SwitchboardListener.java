/*
 * Keeps the overview dialog's title in step with the model's name. Only renames reach the panel,
 * through updateTitle; content, layout, element and release events are received but cause no
 * change here.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.core.board.ModelEvent;
import nl.gallafen.train.core.board.SwitchboardModel;
import nl.gallafen.train.core.board.SwitchboardModelListener;

class SwitchboardListener
        implements SwitchboardModelListener {

    final SwitchboardPanel2 owner;

    SwitchboardListener(SwitchboardPanel2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void nameChanged(SwitchboardModel model) {
        // updateTitle does nothing while no dialog is open; showOverviewWindow reads the current
        // name itself when it opens one.
        owner.updateTitle(model.getName());
    }

    @Override
    public void contentChanged(SwitchboardModel model) {
        // event not used
    }

    @Override
    public void layoutChanged(SwitchboardModel model) {
        // event not used
    }

    @Override
    public void elementChanged(SwitchboardModel model, ModelEvent event) {
        // event not used
    }

    @Override
    public void modelReleased(SwitchboardModel model) {
        // event not used
    }
}
