package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.settings.shared.TurnoutState;

/**
 * Resets the previous entries and block of a lane panel from the global settings.
 */
class PreviousBlockAction extends Task {
	final TurnoutState			state;
	final LaneItemPanel	owner;

	/**
	 * Initialize.
	 * @param owner			The panel.
	 * @param state			The global block state.
	 */
	PreviousBlockAction(LaneItemPanel owner, TurnoutState state) {
		this.owner = owner;
		this.state = state;
	}
	
	@Override
	public boolean isApplicable() {
		return !state.isEmpty();
	}

	@Override
	public void perform() {
		// Perform resets the previous entry signal; finish then resets the previous block route.
		owner.resetPreviousFromSettings();
	}

	@Override
	public void finish() {
		owner.resetPreviousBlock();
	}

}
