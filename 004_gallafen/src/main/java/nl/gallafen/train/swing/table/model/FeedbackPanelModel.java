package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.swing.columns.DescriptionColumn;
import nl.gallafen.train.swing.columns.FeedbackTypeColumn;
import nl.gallafen.train.swing.columns.NameColumn;

/**
 * Table of feedbacks with type, name and description columns.
 */
public class FeedbackPanelModel extends ItemPanelModel {

	private static final long serialVersionUID = 1L;

	public FeedbackPanelModel() {
		addColumn(new FeedbackTypeColumn());
		addColumn(new NameColumn(PropertyKey.NAME));
		addColumn(new DescriptionColumn(PropertyKey.DESCRIPTION));
	}
}
