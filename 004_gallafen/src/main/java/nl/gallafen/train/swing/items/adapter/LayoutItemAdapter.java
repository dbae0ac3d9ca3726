package nl.gallafen.train.swing.items.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.swing.items.model.ItemModel;

/**
 * Keeps a filtered item list up to date with a registry; the list is only touched on the event
 * dispatch thread.
 */
public class LayoutItemAdapter implements FunctionListener {

	private final ItemModel model;

	public LayoutItemAdapter(ItemModel model) {
		this.model = model;
	}

	private static void onEdt(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	@Override
	public void onLocoAdded(LocomotiveRegistry registry, final Locomotive2 loco) {
		onEdt(() -> model.elementAdded(loco));
	}

	@Override
	public void onLocoRemoved(LocomotiveRegistry registry, final Locomotive2 loco) {
		onEdt(() -> model.elementRemoved(loco));
	}

	@Override
	public void onRegistryChanged(final LocomotiveRegistry registry) {
		final ImmutableList all = registry.getAll();
		onEdt(() -> model.setItems(all));
	}

	/**
	 * The new value is not passed on; the list reads it from the item.
	 */
	@Override
	public void onLocoPropertyChanged(LocomotiveRegistry registry, final Locomotive2 loco, final LocomotiveProperty2 property, Object value) {
		onEdt(() -> model.elementChanged(loco, property));
	}

	@Override
	public void onLocoReservationChanged(LocomotiveRegistry registry, final Locomotive2 loco, BlockReservation reservation, boolean reserved) {
		onEdt(() -> model.elementChanged(loco));
	}

	@Override
	public void onLocoStateChanged(LocomotiveRegistry registry, final Locomotive2 loco) {
		onEdt(() -> model.elementChanged(loco));
	}

	/**
	 * The number of items is not shown by the list.
	 */
	@Override
	public void onCountChanged(int count) {
	}
}
