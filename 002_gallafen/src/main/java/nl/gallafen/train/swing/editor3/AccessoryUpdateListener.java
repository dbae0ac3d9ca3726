package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.AccessoryManager;
import nl.gallafen.train.event.AccessoryListener;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.items.listeners.AccessoryListListener;
import nl.gallafen.train.swing.items.models.AccessoryListModel;

/**
 * Accessory listener of the accessory edit panel: keeps the panel's list in step with the
 * accessories and passes readings on to the panel.
 */
final class AccessoryUpdateListener implements Listener, AccessoryListener {
	final AccessoryEditorPanel2 owner;

	/** The accessories the panel offers. */
	private final AccessoryListModel model;

	/** Fills the list again when the accessories change. */
	private final AccessoryListListener listUpdater;

	/**
	 * Create listener.
	 * 
	 * @param owner accessory panel
	 * @param model the accessories the panel offers
	 */
	AccessoryUpdateListener(final AccessoryEditorPanel2 owner, final AccessoryListModel model) {
		this.owner = owner;
		this.model = model;
		this.listUpdater = new AccessoryListListener(model);
	}

	/**
	 * @return the accessories the panel offers
	 */
	public AccessoryListModel getModel() {
		return model;
	}

	@Override
	public void onAccessoryAdded(final AccessoryManager manager, final TrackElement accessory) {
		listUpdater.onAccessoryAdded(manager, accessory);
	}

	@Override
	public void onAccessoryRemoved(final AccessoryManager manager, final TrackElement accessory) {
		listUpdater.onAccessoryRemoved(manager, accessory);
	}

	@Override
	public void onAccessoriesChanged(final AccessoryManager manager) {
		listUpdater.onAccessoriesChanged(manager);
	}

	@Override
	public void onModuleControlsChanged(final AccessoryManager manager) {
		listUpdater.onModuleControlsChanged(manager);
	}

	@Override
	public void onDefinitionChanged(final AccessoryManager manager, final TrackElement accessory, final ConfigField field,
			final Object value) {
		listUpdater.onDefinitionChanged(manager, accessory, field, value);
	}

	/**
	 * A value at the address of a CV of an accessory decoder changed.
	 */
	@Override
	public void onValuesChanged(final Controller controller, final int decoder, final int cv, final int data) {
		onChanged(controller, decoder, cv, data);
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
