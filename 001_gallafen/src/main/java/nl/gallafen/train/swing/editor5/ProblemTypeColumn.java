package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.Severity;

class ProblemTypeColumn extends ColumnBase2 {

	final ProblemAnalysisPanel owner;

	ProblemTypeColumn(ProblemAnalysisPanel owner, String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		// Declaring Severity as the value class lets the table render and size this column by
		// the type's values.
		return Severity.class;
	}

	public Severity getProblemKind(Problem row) {
		return row.getSeverity();
	}
	
	@Override
	public Object getValue(Object row) {
		return getProblemKind((Problem)row);
	}

}
