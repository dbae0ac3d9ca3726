package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.problem.Problem;
import nl.gallafen.train.model.problem.ProblemCode;

class ProblemIdColumn extends ColumnBase2 {

	final ProblemAnalysisPanel owner;

	ProblemIdColumn(ProblemAnalysisPanel owner, String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		// Declaring ProblemCode as the value class lets the table choose a renderer for the whole
		// column by type.
		return ProblemCode.class;
	}

	public ProblemCode getProblemCode(Problem row) {
		return row.getCode();
	}
	
	@Override
	public Object getValue(Object row) {
		return getProblemCode((Problem)row);
	}

}
