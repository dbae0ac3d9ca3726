package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.problem.Problem;

/**
 * The message of a problem.
 */
class NameColumn5 extends ColumnBase2 {

	final ProblemAnalysisPanel owner;

	NameColumn5(ProblemAnalysisPanel owner, String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return String.class;
	}

	@Override
	public Object getValue(Object row) {
		return ((Problem) row).getMessage();
	}

}
