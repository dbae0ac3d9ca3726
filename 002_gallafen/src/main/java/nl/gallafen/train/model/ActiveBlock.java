package nl.gallafen.train.model;

/**
 * Action that sets a block active or inactive.
 */
public final class ActiveBlock extends ReferencedDelay {

	private final BooleanState flag;

	public ActiveBlock(Block2 block, BooleanState flag, int id) {
		super(block, id);
		this.flag = flag;
	}

	@Override
	public ActionType getEventType() {
		return ActionType.BLOCK_ACTIVE;
	}

	@Override
	public ObjectType buildEntry() {
		return ObjectType.BLOCK;
	}

	/**
	 * @return the block, or null when it is gone
	 */
	public Block2 getTarget() {
		return (Block2) getRef();
	}

	public BooleanState getActivation() {
		return flag;
	}

	@Override
	public Marker getBinding() {
		return flag;
	}

	@Override
	public Outcome execute(Environment plan) {
		// A block that cannot be resolved fails the step without changing anything.
		Block2 block = (Block2) plan.find(getRef(), Block2.class);
		if (block == null) {
			return Outcome.FAILED;
		}
		block.setActive(flag.isTrue());
		return Outcome.SUCCEEDED;
	}

	@Override
	public ActiveBlock withId(int id) {
		return getId() == id ? this : new ActiveBlock((Block2) getRef(), flag, id);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + flag.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj != null && getClass() == obj.getClass() && sameAs((ActiveBlock) obj) && flag.equals(((ActiveBlock) obj).flag);
	}
}
