/*
 * Row model for the feedback table; it holds FeedbackRow items and adds nothing of its own.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;

/**
 * Model for feedback table.
 */
final class FeedbackTableModel extends ListTableModel {

	private static final long serialVersionUID = -3257383472435333686L;

}
