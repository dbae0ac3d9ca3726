package nl.gallafen.train.swing.data.list;

import nl.gallafen.train.swing.items.model.FeedbackModel;

/**
 * List of the feedbacks of the layout's feedback modules to choose from.
 */
public class RouteList extends FeedbackModel {

	private static final long serialVersionUID = 1L;
}
