/*
 * Action that, when executed, sets a car's route state to the stored value.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.model.handlers.InfoBase;
import nl.gallafen.train.route.RouteState;

public final class CarInfo extends InfoBase {

	public CarInfo(Accessory2 car, RouteState info, int index) {
		super(car, info, index);
	}

	@Override
	public ActionKind getKind() {
		return ActionKind.CAR_INFO;
	}

	@Override
	public ObjectType getCategory() {
		return ObjectType.CAR;
	}

	public CarInfo withIndex(int newIndex) {
		if (getIndex() == newIndex)
			return this;
		return new CarInfo(getTarget(), getInfo(), newIndex);
	}

	@Override
	public Outcome execute(PaintContext p) {
		// The stored target is resolved through the context, and a car that does not resolve fails
		// the action without changing anything.
		final Accessory2 car = (Accessory2) p.resolve(getTarget(), Accessory2.class);
		if (car == null)
			return Outcome.FAILED;
		car.setRouteState(getValue());
		return Outcome.SUCCEEDED;
	}

	@Override
	public Action withIndexBase(int index) {
		return withIndex(index);
	}
}
