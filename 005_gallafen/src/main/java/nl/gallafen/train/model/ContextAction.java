package nl.gallafen.train.model;

/**
 * An action carried out on an item of the layout, its context.
 */
public abstract class ContextAction extends Action {

	private final Item context;

	protected ContextAction(Item context) {
		this.context = context;
	}

	/**
	 * @return the item the action is carried out on, or null when it has none
	 */
	public Item getContext() {
		return context;
	}
}
