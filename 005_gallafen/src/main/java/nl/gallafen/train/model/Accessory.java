package nl.gallafen.train.model;

/**
 * Defines a particular accessory of a block together with a state. 
 */
public final class Accessory extends BlockElement {

	private final AccessorySetting accessory;

	/**
	 * Creates a new Accessory object with the given state.
	 */
	public Accessory(final BlockContext context, final AccessorySetting accessory) {
		super(context, accessory.getType());
		this.accessory = accessory;
	}

	@Override
	public ElementInfo getInfo() {
		return ElementInfo.of(getType());
	}

	public AccessorySetting getAccessoryState() {
		return accessory;
	}

	public AccessorySetting getState() {
		return accessory;
	}

	/**
	 * Returns the hashed content based on an accessory states.
	 */
	@Override
	public int hashCode() {
		// Combines the base element hash with the state, so two accessories differing only in
		// state hash apart.
		return super.hashCode() * 31 + accessory.hashCode();
	}

	@Override
	public boolean equals(final Object other) {
		final boolean result;
		if (this == other) {
			result = true;
		} else if ((other == null) || (getClass() != other.getClass())) {
			result = false;
		} else {
			result = isSameAs((Accessory) other);
		}
		return result;
	}

	/**
	 * Checks whether this entry is the same as another entry.
	 * This checks whether the base element and the accessory are the same.
	 */
	public boolean isSameAs(final Accessory other) {
		// The cast selects the BlockElement overload, so the accessory state is compared
		// separately.
		return isSameElement((BlockElement) other) && accessory.equals(other.accessory);		
	}

	@Override
	public String toString() {
		return "Accessory '" + getName() + "', state=" + accessory;
	}

	
	@Override
	public boolean isAssigned() {
		return getBinding() != null;
	}
	
	@Override
	public StateListener createListener(StateCallback accessoryCallback) {
		// MX8 types wait for the reported state, all others for the set state.
		return getType().isMx8() ? new MxAccessoryListener(this, accessoryCallback) : new PlainAccessoryListener(this, accessoryCallback);
	}

	@Override
	public ActionTarget getTarget() {
		return getAccessoryState();
	}
}
