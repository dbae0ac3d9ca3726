/*
 * Car function action that pairs a car with an Assignment model and a list index; the with methods
 * return copies with one part changed.
 */
package nl.gallafen.train.model;

public final class CarFunction extends FunctionBase {

	public CarFunction(Accessory2 car, Assignment model, int index) {
		super(car, model, index);
	}

	@Override
	public ActionKind getKind() {
		return ActionKind.CAR_FUNCTION;
	}

	@Override
	public ObjectType getCategory() {
		return ObjectType.CAR;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass())
			result = equalsBase((CarFunction) obj);
		else result = false;
		return result;
	}

	/**
	 * Bridges the base-typed copy methods to the typed ones below.
	 */
	@Override
	public FunctionBase withModelBase(Assignment model) {
		return withModel(model);
	}

	public CarFunction withModel(Assignment model) {
		// Uses sameAs rather than identity and returns this when the model counts as the same, so
		// an unchanged edit keeps the instance.
		if (getModel().sameAs(model))
			return this;
		return new CarFunction(getTarget(), model, getIndex());
	}

	@Override
	public Action withIndexBase(int newIndex) {
		return withIndex(newIndex);
	}

	public CarFunction withIndex(int newIndex) {
		if (getIndex() == newIndex)
			return this;
		return new CarFunction(getTarget(), getModel(), newIndex);
	}
}
