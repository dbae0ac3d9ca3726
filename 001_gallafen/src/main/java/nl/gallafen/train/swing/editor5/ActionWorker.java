package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.Worker;

/**
 * Runs the owner's problem analysis in the background, showing its progress on the panel.
 */
class ActionWorker extends Worker {

	final ProblemAnalysisPanel owner;

	ActionWorker(ProblemAnalysisPanel owner, String description) {
		super(description);
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		owner.getAnalysisSource().run(owner::showProgress);
		return null;
	}

	@Override
	protected void done() {
		owner.onAnalysisFinished();
	}

}
