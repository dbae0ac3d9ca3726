package nl.gallafen.train.swing.items.model;

/**
 * List of the feedbacks to choose from.
 */
public class FeedbackModel extends ChoiceModel {

	private static final long serialVersionUID = 1L;
}
