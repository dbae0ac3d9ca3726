package nl.gallafen.train.model;

/**
 * Defines an action that sets the state of a single accessory with a value. 
 */
public abstract class ValueAction extends IndexedAction {

	private final AccessoryValue parameters;


	public ValueAction(final BlockContext block, final ElementType type, final AccessoryValue parameters, final int index) {
		super(block, type, index);
		this.parameters = parameters;
	}

	/**
	 * Returns the set parameters.
	 * */
	public final AccessoryValue getParameters() {
		return parameters;
	}

	public final AccessorySetting getState() {
		return parameters.getState();
	}
	
	public final float getValue() {
		return parameters.getValue();
	}
	
	/**
	 * Returns the hashed content based on an accessory states.
	 */
	@Override
	public final int hashCode() {
		// Final so subclasses cannot break the pairing with equals, which compares the same entry
		// and parameters.
		return super.hashCode() * 31 + parameters.hashCode();
	}

	@Override
	public final boolean equals(final Object other) {
		final boolean result;
		if (this == other) {
			result = true;
		} else if ((other == null) || (getClass() != other.getClass())) {
			result = false;
		} else {
			result = isSameAs((ValueAction) other);
		}
		return result;
	}
	
	/**
	 * Checks whether this value action is the same as another value action.
	 * This checks whether the base entry and the parameters are the same.
	 */
	public final boolean isSameAs(final ValueAction other) {
		// The cast picks the BlockEntry overload of isSameEntry.
		return isSameEntry((BlockEntry) other) && parameters.equals(other.parameters);		
	}
	
	/**
	 * Returns the parameter set. 
	 */
	@Override
	public ActionTarget getTarget() {
		return getParameters();
	}
}
