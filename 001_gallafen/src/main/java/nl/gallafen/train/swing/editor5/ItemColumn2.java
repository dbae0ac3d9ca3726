package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.problem.Problem;

/**
 * The item or context that a problem is about.
 */
class ItemColumn2 extends ColumnBase2 {

	final ProblemAnalysisPanel owner;

	ItemColumn2(ProblemAnalysisPanel owner, String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return Object.class;
	}

	@Override
	public Object getValue(Object row) {
		return ((Problem) row).getSubject();
	}

}
