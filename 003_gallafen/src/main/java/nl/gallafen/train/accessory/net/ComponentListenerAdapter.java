/*
 * Forwards car events to a Dispatcher. Direction, function and speed events all collapse into one
 * changed notice for the car, while a switch event keeps its index and state.
 */
package nl.gallafen.train.accessory.net;

import nl.gallafen.train.listener.ComponentListener;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;

class ComponentListenerAdapter extends ComponentListener<Car> {

	ComponentListenerAdapter(Dispatcher p_dispatcher) {
		dispatcher = p_dispatcher;
	}

	@Override
	public void onDirection(Car p_car, Direction p_direction) {
		dispatcher.notifyChanged(p_car);
	}

	@Override
	public void onFunction(Car p_car, int p_aspect) {
		dispatcher.notifyChanged(p_car);
	}

	@Override
	public void onSpeed(Car p_car, int p_lamp) {
		dispatcher.notifyChanged(p_car);
	}

	@Override
	public void onSwitch(Car p_car, int p_index, int p_state) {
		dispatcher.notifySwitched(p_car, p_index, p_state);
	}

	@Override
	public void onRemoved(Car p_car) {
		// The cast selects the Decoder overload of notifyRemoved, and the removed car itself is
		// not passed on.
		dispatcher.notifyRemoved((Decoder)null);
	}

	final Dispatcher dispatcher;

}
