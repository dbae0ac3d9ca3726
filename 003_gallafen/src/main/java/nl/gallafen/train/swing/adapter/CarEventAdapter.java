/*
 * Keeps one CarView in step with a car frame and notifies an optional Consumer after each view
 * update. Add, remove and change events pass the single car to both. A reload refills the view
 * from all cars in the frame and hands null to the listener.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarFrame;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.swing.edt.BaseCarHandler;
import nl.gallafen.train.swing.view.CarView;

public class CarEventAdapter extends BaseCarHandler {

	private final CarView target;
	private Consumer listener;
	
	public CarEventAdapter(CarView target) {
		this.target = target;
	}

	public final void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(CarFrame f, Car car) {
		this.target.elementAdded(car);
		if (listener != null) {
			listener.accept(car);
		}
	}

	@Override
	protected void elementRemoved(CarFrame f, Car car) {

		target.elementRemoved(car);
		if (listener != null) {
			listener.accept(car);
		}
	}

	@Override
	protected void reloaded(CarFrame f) {
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(CarFrame f, Car car, CarProperty p) {
		// The view receives the frame and the changed property along with the car, while the
		// listener receives only the car.
		target.elementChanged(f, car, p);
		if (listener != null) {
			listener.accept(car);
		}
	}

	public final void forwardRoot(CarFrame f) {
		target.reload(f.getAll());
	}
}
