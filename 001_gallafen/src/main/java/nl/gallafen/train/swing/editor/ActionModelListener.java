/*
 * Extends StationListener so the table handler given to the superclass still sees each change,
 * removal and start first. Afterwards, the owning ActionListDialog's selection state is adjusted.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.swing.listener.StartupEventHandler;
import nl.gallafen.train.swing.listeners.StationListener;

class ActionModelListener extends StationListener {
	final ActionListDialog owner;

    ActionModelListener(ActionListDialog owner, StartupEventHandler table) {
        super(table);
    	this.owner = owner;
    }

    @Override
    protected void onChanged(ActionProvider provider, StartupEvent action) {
        super.onChanged(provider, action);
        // Reference comparison, so only the exact action instance the dialog currently shows
        // disables the selector.
        if (action == owner.getCurrent()) {
            owner.setSelectorEnabled(false);
        }
    }
    
    @Override
    protected void onRemoved(ActionProvider provider, StartupEvent action) {
        super.onRemoved(provider, action);
        // Runs after the superclass handled the removal, passing the removed action to the owner.
        owner.selectIfEmpty(action);
    }
    
    @Override
    protected void onStarted(ActionProvider provider) {
        super.onStarted(provider);
        owner.validateCurrent();
    }
}
