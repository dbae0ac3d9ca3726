/*
 * Relays controller change events from the item model to the owning WagonPanel on the Swing event
 * dispatch thread. It calls onWagonChanged at once when already on that thread and otherwise
 * queues the call with invokeLater.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.swing.listing.ItemModel;
import nl.gallafen.train.swing.listing.adapter.ItemAdapter;

/**
 * Wagon listener implementation.
 *
 */
final class WagonDispatcher
extends ItemAdapter {
	/** Wagon panel. */
	final WagonPanel owner;

	/**
	 * Create listener.
	 * 
	 * @param owner wagon panel
	 * @param model item model
	 */
	public WagonDispatcher(final WagonPanel owner, final ItemModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public void onChanged(final Controller source, final int type, final int operation, final int modes) {
		if (SwingUtilities.isEventDispatchThread()) {
			owner.onWagonChanged(source, type, operation, modes);
		}
		else {
			// The panel reads its selected wagon when this runs, not when the event arrived.
			SwingUtilities.invokeLater(() -> owner.onWagonChanged(source, type, operation, modes));
		}
	}	
}
