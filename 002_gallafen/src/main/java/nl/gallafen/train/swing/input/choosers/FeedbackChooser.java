package nl.gallafen.train.swing.input.choosers;

/**
 * Chooser for a feedback of a block, with its caption; the feedbacks are shown with the given setting, or
 * with none.
 */
public final class FeedbackChooser extends BlockPartChooser {

	public static FeedbackChooser create(String key, Object display) {
		return new FeedbackChooser(key, display);
	}

	private FeedbackChooser(String key, Object display) {
		super(key, display);
	}
}
