package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.train.problem.Problem;

/**
 * Orders the problems of an analysis by severity, then check name, then message.
 */
class ItemComparator implements Comparator<Problem> {

	final ProblemAnalysisPanel owner;

	ItemComparator(ProblemAnalysisPanel owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Problem a, Problem b) {
		return a.compareProblem(b);
	}

}
