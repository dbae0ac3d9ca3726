/*
 * Forwards each change of a host source to a ControllerPanel by handing the source's items to the
 * panel's applyItems.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Host;
import nl.gallafen.train.swing.edt.SourceListenerAdapter;

class ControllerListener extends SourceListenerAdapter {

    final ControllerPanel owner;

    ControllerListener(final ControllerPanel owner) {
        this.owner = owner;
    }

    @Override
    protected void onSourceChanged(final Host source) {
        owner.applyItems(source.getItems());
    }
}
