package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.swing.items.models.AccessoryListModel;

/**
 * Accessory listener of the accessory edit panel: passes readings on to the panel.
 */
final class AccessoryUpdateListener implements Listener {
	final AccessoryEditorPanel2 owner;

	/** The accessories the panel offers. */
	private final AccessoryListModel model;

	/**
	 * Create listener.
	 * 
	 * @param owner accessory panel
	 * @param model the accessories the panel offers
	 */
	AccessoryUpdateListener(final AccessoryEditorPanel2 owner, final AccessoryListModel model) {
		this.owner = owner;
		this.model = model;
	}

	/**
	 * @return the accessories the panel offers
	 */
	public AccessoryListModel getModel() {
		return model;
	}

	/**
	 * A value was read from or written to an accessory decoder of the controller.
	 */
	public void onChanged(final Controller source, final int type, final int operation, final int modes) {
		// Notices may arrive on any thread; the panel is only updated on the Swing event thread.
		if (SwingUtilities.isEventDispatchThread()) {
			owner.onAccessoryChanged(source, type, operation, modes);
		}
		else {
			SwingUtilities.invokeLater(() -> owner.onAccessoryChanged(source, type, operation, modes));
		}
	}
}
