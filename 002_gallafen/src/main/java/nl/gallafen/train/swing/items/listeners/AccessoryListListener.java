package nl.gallafen.train.swing.items.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.AccessoryManager;
import nl.gallafen.train.event.AccessoryListener;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.items.models.AccessoryListModel;

/**
 * Keeps a list of accessories in step with the accessory manager it listens to: the list is
 * filled again when an accessory is added or removed or the accessories change, and its rows are
 * shown again when the definition of an accessory changes. The list is only changed on the Swing
 * event thread.
 */
public final class AccessoryListListener implements Listener, AccessoryListener {

	private final AccessoryListModel model;

	public AccessoryListListener(final AccessoryListModel model) {
		this.model = model;
	}

	private void fill(final AccessoryManager manager) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> fill(manager));
			return;
		}
		model.setItems(manager.toList());
	}

	@Override
	public void onAccessoryAdded(final AccessoryManager manager, final TrackElement accessory) {
		fill(manager);
	}

	@Override
	public void onAccessoryRemoved(final AccessoryManager manager, final TrackElement accessory) {
		fill(manager);
	}

	@Override
	public void onAccessoriesChanged(final AccessoryManager manager) {
		fill(manager);
	}

	@Override
	public void onModuleControlsChanged(final AccessoryManager manager) {
		fill(manager);
	}

	@Override
	public void onDefinitionChanged(final AccessoryManager manager, final TrackElement accessory, final ConfigField field,
			final Object value) {
		SwingUtilities.invokeLater(model::refreshAll);
	}

	/**
	 * Decoder values don't change which accessories are listed.
	 */
	@Override
	public void onValuesChanged(final Controller controller, final int cv, final int address, final int data) {
	}
}
