package nl.gallafen.train.swing.table.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.swing.view.LayoutView;

/**
 * Keeps a locomotive view up to date with the locomotives of a layout; the view is only touched on the
 * event dispatch thread.
 */
public class LayoutItemAdapter implements FunctionListener {

	private final LayoutView view;

	public LayoutItemAdapter(LayoutView view) {
		this.view = view;
	}

	protected void onItemAdded(LocomotiveRegistry manager, Locomotive2 item) {
		view.elementAdded(item);
	}

	protected void onItemRemoved(LocomotiveRegistry manager, Locomotive2 item) {
		view.elementRemoved(item);
	}

	protected void onItemChanged(LocomotiveRegistry manager, Locomotive2 item, LocomotiveProperty2 property) {
		view.elementChanged(item);
	}

	/**
	 * Reloads the view; called on the event dispatch thread.
	 */
	protected void reload(LocomotiveRegistry manager) {
		view.reload(manager.getAll());
	}

	@Override
	public void onLocoAdded(final LocomotiveRegistry manager, final Locomotive2 item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemAdded(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemAdded(manager, item));
		}
	}

	@Override
	public void onLocoRemoved(final LocomotiveRegistry manager, final Locomotive2 item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemRemoved(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemRemoved(manager, item));
		}
	}

	@Override
	public void onRegistryChanged(final LocomotiveRegistry manager) {
		if (SwingUtilities.isEventDispatchThread()) {
			reload(manager);
		} else {
			SwingUtilities.invokeLater(() -> reload(manager));
		}
	}

	/**
	 * The new value is not passed on; the view reads it from the locomotive.
	 */
	@Override
	public void onLocoPropertyChanged(final LocomotiveRegistry manager, final Locomotive2 item, final LocomotiveProperty2 property, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemChanged(manager, item, property);
		} else {
			SwingUtilities.invokeLater(() -> onItemChanged(manager, item, property));
		}
	}

	@Override
	public void onLocoReservationChanged(final LocomotiveRegistry manager, final Locomotive2 item, BlockReservation reservation, boolean reserved) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemChanged(manager, item, null);
		} else {
			SwingUtilities.invokeLater(() -> onItemChanged(manager, item, null));
		}
	}

	@Override
	public void onLocoStateChanged(final LocomotiveRegistry manager, final Locomotive2 item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemChanged(manager, item, null);
		} else {
			SwingUtilities.invokeLater(() -> onItemChanged(manager, item, null));
		}
	}

	/**
	 * The number of locomotives is not shown by the view.
	 */
	@Override
	public void onCountChanged(int count) {
	}
}
