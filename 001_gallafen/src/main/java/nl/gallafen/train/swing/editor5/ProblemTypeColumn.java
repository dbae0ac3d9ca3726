package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.problem.Problem;
import nl.gallafen.train.model.problem.ProblemType;

class ProblemTypeColumn extends ColumnBase2 {

	final ProblemAnalysisPanel owner;

	ProblemTypeColumn(ProblemAnalysisPanel owner, String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		// Declaring ProblemType as the value class lets the table render and size this column by
		// the type's values.
		return ProblemType.class;
	}

	public ProblemType getProblemKind(Problem row) {
		return row.getType();
	}
	
	@Override
	public Object getValue(Object row) {
		return getProblemKind((Problem)row);
	}

}
