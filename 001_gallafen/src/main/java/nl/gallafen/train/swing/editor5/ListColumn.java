package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.problem.Problem;
import nl.gallafen.util.ImmutableList;

/**
 * The other items involved in a problem.
 */
class ListColumn extends ColumnBase2 {

	final ProblemAnalysisPanel owner;

	ListColumn(ProblemAnalysisPanel owner, String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return ImmutableList.class;
	}

	@Override
	public Object getValue(Object row) {
		return ((Problem) row).getArgs();
	}

}
