/*
 * Receives hub events for the locomotive list and passes them to the owning LocomotiveEditorPanel
 * on the Swing event dispatch thread. It calls directly when already on that thread and queues the
 * call with invokeLater otherwise. This matters because the owner's onEvent reads the combo
 * selection.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.SwingUtilities;

import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.train.control.HubController;
import nl.gallafen.train.swing.listener.listeners.BlockListener;

final class LocomotiveEventForwarder extends BlockListener {
    final LocomotiveEditorPanel owner;

    public LocomotiveEventForwarder(final LocomotiveEditorPanel owner, final ItemListModel source) {
        super(source);
        this.owner = owner;
    }

    @Override
    public void onEvent(final HubController current, final int extKind, final int port, final int address) {
        if (SwingUtilities.isEventDispatchThread()) {
            owner.onEvent(current, extKind, port, address);
        } else {
            SwingUtilities.invokeLater(() -> owner.onEvent(current, extKind, port, address));
        }
    }
}
