package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;

class ProblemIdColumn extends ColumnBase2 {

	final ProblemAnalysisPanel owner;

	ProblemIdColumn(ProblemAnalysisPanel owner, String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		// Declaring ProblemCheck as the value class lets the table choose a renderer for the whole
		// column by type.
		return ProblemCheck.class;
	}

	public ProblemCheck getProblemCode(Problem row) {
		return row.getCheck();
	}
	
	@Override
	public Object getValue(Object row) {
		return getProblemCode((Problem)row);
	}

}
