package nl.gallafen.train.core.board;

/**
 * The change of one element of a switchboard model.
 */
public final class ModelEvent {

	private final Object element;

	public ModelEvent(Object element) {
		this.element = element;
	}

	/** The element that changed. */
	public Object getElement() {
		return element;
	}
}
