package nl.gallafen.train.core.board;

/**
 * Hears the changes of a switchboard model.
 */
public interface SwitchboardModelListener {

	void nameChanged(SwitchboardModel model);

	/** Elements were added to or removed from the switchboard. */
	void contentChanged(SwitchboardModel model);

	/** The size or arrangement of the switchboard changed. */
	void layoutChanged(SwitchboardModel model);

	void elementChanged(SwitchboardModel model, ModelEvent event);

	/** The model is released and won't change any more. */
	void modelReleased(SwitchboardModel model);
}
