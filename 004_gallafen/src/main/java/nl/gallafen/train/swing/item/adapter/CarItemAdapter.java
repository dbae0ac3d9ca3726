package nl.gallafen.train.swing.item.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TurnoutListener;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.swing.view.LayoutView;

/**
 * Keeps a car view up to date with the cars of a layout; the view is only touched on the event
 * dispatch thread.
 */
public class CarItemAdapter implements TurnoutListener {

	private final LayoutView view;

	public CarItemAdapter(LayoutView view) {
		this.view = view;
	}

	protected void itemAdded(LocomotiveListener factory, LayoutCar car) {
		view.elementAdded(car);
	}

	protected void itemRemoved(LocomotiveListener factory, LayoutCar car) {
		view.elementRemoved(car);
	}

	protected void itemChanged(LocomotiveListener factory, LayoutCar car) {
		view.elementChanged(car);
	}

	/**
	 * Reloads the view; called on the event dispatch thread.
	 */
	protected void itemsChanged(LocomotiveListener factory) {
		view.reload(factory.getAll());
	}

	@Override
	public void onTurnoutSet(final LocomotiveListener factory, final LayoutCar car) {
		if (SwingUtilities.isEventDispatchThread()) {
			itemAdded(factory, car);
		} else {
			SwingUtilities.invokeLater(() -> itemAdded(factory, car));
		}
	}

	@Override
	public void onTurnoutReset(final LocomotiveListener factory, final LayoutCar car) {
		if (SwingUtilities.isEventDispatchThread()) {
			itemRemoved(factory, car);
		} else {
			SwingUtilities.invokeLater(() -> itemRemoved(factory, car));
		}
	}

	@Override
	public void onTurnoutCreated(final LocomotiveListener factory) {
		if (SwingUtilities.isEventDispatchThread()) {
			itemsChanged(factory);
		} else {
			SwingUtilities.invokeLater(() -> itemsChanged(factory));
		}
	}

	/**
	 * The new value is not passed on; the view reads it from the car.
	 */
	@Override
	public void onTurnoutChanged(final LocomotiveListener factory, final LayoutCar car, LocomotiveProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			itemChanged(factory, car);
		} else {
			SwingUtilities.invokeLater(() -> itemChanged(factory, car));
		}
	}
}
