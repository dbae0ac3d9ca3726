package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.train.problem.Problem;

/**
 * Table model of the problems that an analysis reports, one row per problem.
 */
class EditorBase extends ObjectTableModel<Problem> {

	private static final long serialVersionUID = 1L;

}
