package nl.gallafen.train.model;

/**
 * Accessory action, setting an accessory to a particular state.
 */
public final class AccessoryAction extends IndexedAction {

	private final AccessorySetting accessory;

	public AccessoryAction(final BlockContext block, final AccessorySetting accessory, final int index) {
		super(block, accessory.getType(), index);
		this.accessory = accessory;
	}

	@Override
	public final ActionInfo getInfo() {
		return ActionInfo.of(getType());
	}
		
	public final AccessorySetting getAccessory() {
		return accessory;
	}

	public final AccessorySetting getAccessoryKey() {
		return accessory;
	}
	
	/**
	 * Returns the hashed content based on an accessory states.
	 */
	@Override
	public int hashCode() {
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
			result = isSameAs((AccessoryAction) other);
		}
		return result;
	}
	
	/**
	 * Checks whether this action is the same as another action.
	 * This checks whether the base entry and the accessory are the same.
	 */
	public boolean isSameAs(final AccessoryAction other) {
		return isSameEntry((BlockEntry) other) && accessory.equals(other.accessory);		
	}
	
	/**
	 * Returns this when the index is unchanged, so callers may test identity to detect a change.
	 */
	public AccessoryAction withIndex(final int index) {
		if (getIndex() == index) {
			return this;
		}
		return new AccessoryAction((BlockContext) getBlock(), accessory, index);
	}
	
	/**
	 * Performs the action: applies the accessory state to the block and sets
	 * the session priority.
	 */
	@Override
	public ActionResult perform(final Session session) {
		final BlockContext block = session.attach(getBlock(), BlockContext.class);
		final AccessorySetting accessory = getAccessory();
		
		// Failure to apply leaves the state unheld and the session priority untouched.
		if (block == null || !block.applyState(accessory)) {
			return ActionResult.FAILED;
		}
		
		block.holdState(accessory);
		
		int priority = block.getPriority();

		// A timed setting on a timed block uses at least the block's switch time in milliseconds.
		if (block instanceof TimedBlockContext && accessory instanceof TimedAccessorySetting && ((TimedAccessorySetting) accessory).isTimed() ) {
			final int time = Math.round(1000 * ((TimedBlockContext) block).getSwitchTime());
			if (time > priority) {
				priority = time;
			}
			session.setPriority(priority);
		}
		
		// This runs after the timed branch too, so the session ends with the raised priority when
		// one applies.
		session.setPriority(priority);
		return ActionResult.SUCCEEDED;
	}

	@Override
	public ActionTarget getTarget() {
		return getAccessory();
	}

	@Override
	public Reindexable reindexed(final int index) {
		return withIndex(index);
	}
}
