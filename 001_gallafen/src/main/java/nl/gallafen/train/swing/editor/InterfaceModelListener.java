package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ConsistProvider;
import nl.gallafen.train.swing.listener.ConsistHandler;
import nl.gallafen.train.swing.listeners.ConsistListener;

/**
 * The listener for changes to the model.
 */
class InterfaceModelListener extends ConsistListener {
	final InterfaceListDialog owner;

    InterfaceModelListener(InterfaceListDialog owner, ConsistHandler table) {
        super(table);
		this.owner = owner;
    }

    @Override
    public void onChanged(ConsistProvider collection, Consist item) {
        super.onChanged(collection, item);
        // A change to the item being edited disables the selector, so stale edits are not
        // applied over it.
        if ((Object) item == owner.getCurrent()) {
            owner.setSelectorEnabled(false);
        }
    }

    @Override
    public void onStarted(ConsistProvider collection) {
        super.onStarted(collection);
        // After the collection restarts, the current item may no longer exist by name.
        owner.validateCurrent();
    }
}
