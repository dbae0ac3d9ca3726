package nl.gallafen.train.swing.view.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SignalDecoderListener;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.model.VehicleProperty;
import nl.gallafen.train.swing.view.TrainView;

/**
 * Keeps a train view up to date with the trains of a layout; the view is only touched on the
 * event dispatch thread.
 */
public class TrainItemAdapter implements SignalDecoderListener {

	private final TrainView view;

	public TrainItemAdapter(TrainView view) {
		this.view = view;
	}

	protected void onItemAdded(VehicleManager manager, Vehicle item) {
		view.elementAdded(item);
	}

	protected void onItemRemoved(VehicleManager manager, Vehicle item) {
		view.elementRemoved(item);
	}

	protected void onItemChanged(VehicleManager manager, Vehicle item, VehicleProperty property) {
		view.elementChanged(item);
	}

	protected void onCollectionChanged(VehicleManager manager) {
		view.reload(manager.getAll());
	}

	@Override
	public void onVehicleAdded(final VehicleManager manager, final Vehicle item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemAdded(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemAdded(manager, item));
		}
	}

	@Override
	public void onVehicleRemoved(final VehicleManager manager, final Vehicle item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemRemoved(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemRemoved(manager, item));
		}
	}

	@Override
	public void onManagerChanged(final VehicleManager manager) {
		if (SwingUtilities.isEventDispatchThread()) {
			onCollectionChanged(manager);
		} else {
			SwingUtilities.invokeLater(() -> onCollectionChanged(manager));
		}
	}

	/**
	 * The new value is not passed on; the view reads it from the train.
	 */
	@Override
	public void onVehiclePropertyChanged(final VehicleManager manager, final Vehicle item, final VehicleProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemChanged(manager, item, property);
		} else {
			SwingUtilities.invokeLater(() -> onItemChanged(manager, item, property));
		}
	}
}
