package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarFrame;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the cars of a frame, kept up to date as they come, go and change.
 */
public interface CarView {

	void elementAdded(Car car);

	void elementRemoved(Car car);

	/**
	 * Tells which property of a car of the frame changed.
	 */
	void elementChanged(CarFrame frame, Car car, CarProperty property);

	/**
	 * Replaces the cars shown with the given ones.
	 */
	void reload(ImmutableList cars);
}
