package nl.gallafen.train.model;

/**
 * The context an action runs in: it finds the live item a reference of the action stands for.
 */
public interface PaintContext {

	/**
	 * @param ref the reference the action keeps
	 * @param type the type of item wanted
	 * @return the item of that type the reference stands for, or null when there is none
	 */
	Object resolve(Object ref, Class<?> type);
}
