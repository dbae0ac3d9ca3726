package nl.gallafen.train.swing.edit.adapter;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.AccessoryManager;
import nl.gallafen.train.event.AccessoryListener;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.edit.selector.CrossingSelector;
import nl.gallafen.train.swing.edit.selector.RelaySelector;
import nl.gallafen.train.swing.edit.selector.SignalSelector;
import nl.gallafen.train.swing.edit.selector.TurnoutSelector;

/**
 * Keeps the turnout, signal, relay and crossing selectors of a route editor filled with the
 * accessories of the layout, and tells the editor of each accessory that was added, removed or
 * changed.
 */
public final class SelectionHandler implements Listener, AccessoryListener {

	private final TurnoutSelector turnouts;
	private final SignalSelector signals;
	private final RelaySelector relays;
	private final CrossingSelector crossings;
	/** The accessories of the layout, or null while detached. */
	private AccessoryFactory2 accessories;
	/** Told of the accessory that changed, or null. */
	private Consumer<TrackElement> onSelect;

	public SelectionHandler(final TurnoutSelector turnouts, final SignalSelector signals, final RelaySelector relays,
			final CrossingSelector crossings) {
		this.turnouts = turnouts;
		this.signals = signals;
		this.relays = relays;
		this.crossings = crossings;
	}

	/**
	 * @param onSelect told of each accessory that was added, removed or changed
	 */
	public void setOnSelect(final Consumer<TrackElement> onSelect) {
		this.onSelect = onSelect;
	}

	/**
	 * Fills the selectors with the given accessories.
	 * @param accessories the accessories of the layout, or null to offer none
	 */
	public void setAccessories(final AccessoryFactory2 accessories) {
		this.accessories = accessories;
		fill();
	}

	private void fill() {
		if (accessories == null) {
			turnouts.clear();
			signals.clear();
			relays.clear();
			crossings.clear();
		}
		else {
			turnouts.setItems(accessories.getTurnouts());
			signals.setItems(accessories.getSignals());
			relays.setItems(accessories.getRelays());
			crossings.setItems(accessories.getCrossings());
		}
	}

	/**
	 * Refills the selectors and tells of the accessory, on the Swing event thread.
	 * @param accessory the accessory that changed, or null when the whole list changed
	 */
	private void update(final TrackElement accessory) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> update(accessory));
			return;
		}
		fill();
		if (accessory != null && onSelect != null)
			onSelect.accept(accessory);
	}

	@Override
	public void onAccessoryAdded(final AccessoryManager manager, final TrackElement accessory) {
		update(accessory);
	}

	@Override
	public void onAccessoryRemoved(final AccessoryManager manager, final TrackElement accessory) {
		update(accessory);
	}

	@Override
	public void onAccessoriesChanged(final AccessoryManager manager) {
		update(null);
	}

	@Override
	public void onModuleControlsChanged(final AccessoryManager manager) {
		update(null);
	}

	@Override
	public void onDefinitionChanged(final AccessoryManager manager, final TrackElement accessory, final ConfigField field,
			final Object value) {
		update(accessory);
	}

	/**
	 * Decoder values don't change which accessories are offered.
	 */
	@Override
	public void onValuesChanged(final Controller controller, final int cv, final int address, final int data) {
	}
}
