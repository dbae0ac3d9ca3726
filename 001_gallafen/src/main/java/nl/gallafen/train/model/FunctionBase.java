package nl.gallafen.train.model;

/**
 * Base of the actions that switch a function of an item: the item, the function assignment and
 * the index of the action.
 */
public abstract class FunctionBase extends Action implements TrainValue {

	private final Accessory2 target;
	private final Assignment model;
	private final int index;

	protected FunctionBase(Accessory2 target, Assignment model, int index) {
		this.target = target;
		this.model = model;
		this.index = index;
	}

	public abstract ActionKind getKind();

	public abstract ObjectType getCategory();

	/**
	 * @return the item whose function is switched
	 */
	public final Accessory2 getTarget() {
		return target;
	}

	/**
	 * @return the function assignment the action switches
	 */
	public final Assignment getModel() {
		return model;
	}

	/**
	 * The function assignment; the same as {@link #getModel()}.
	 */
	public final Assignment getAssignment() {
		return model;
	}

	public final int getIndex() {
		return index;
	}

	public abstract FunctionBase withModelBase(Assignment model);

	public abstract Action withIndexBase(int newIndex);

	/**
	 * Same item, same index and an assignment that is the same as the other's.
	 */
	protected final boolean equalsBase(FunctionBase other) {
		return target == other.target && index == other.index && model.sameAs(other.model);
	}

	@Override
	public int hashCode() {
		return (System.identityHashCode(target) * 31 + model.hashCode()) * 31 + index;
	}
}
