/*
 * Action that applies a RoutePlan to a car; the plan and the index are kept in the base class, and
 * withIndex copies the action with a new index.
 */
package nl.gallafen.train.model;

public final class CarRouteAction extends RouteBase {

	public CarRouteAction(Accessory2 car, RoutePlan plan, int index) {
		super(car, plan, index);
	}

	@Override
	public ActionKind getKind() {
		return ActionKind.CAR_ROUTE;
	}

	@Override
	public Kind getCategory() {
		return Kind.CAR;
	}

	public final Accessory2 getCar() {
		return (Accessory2) getTarget();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass())
			result = equalsBase((CarRouteAction) obj);
		else result = false;
		return result;
	}

	@Override
	public Action withIndexBase(int newIndex) {
		return withIndex(newIndex);
	}

	public CarRouteAction withIndex(int newIndex) {
		if (getIndex() == newIndex)
			return this;
		return new CarRouteAction((Accessory2) getTarget(), getPlan(), newIndex);
	}

	@Override
	public Outcome execute(PaintContext p) {
		// The stored car is resolved through the context first, and applyTo's boolean result
		// becomes SUCCEEDED or FAILED.
		return applyTo((Accessory2) p.resolve(getCar(), Accessory2.class)) ?
			Outcome.SUCCEEDED : Outcome.FAILED;
	}
}
