package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.settings.shared.TurnoutState;

/**
 * Resets the next entries and block of a lane panel from the global settings.
 */
class NextBlockAction extends Task {
	final TurnoutState			state;
	final LaneItemPanel	owner;

	/**
	 * Initialize.
	 * @param owner			The panel.
	 * @param state			The global block state.
	 */
	NextBlockAction(LaneItemPanel owner, TurnoutState state) {
		this.owner = owner;
		this.state = state;
	}
	
	@Override
	public boolean isApplicable() {
		return !state.isEmpty();
	}

	@Override
	public void perform() {
		// Perform resets the next entry signal; finish then resets the next block route.
		owner.resetNextFromSettings();
	}

	@Override
	public void finish() {
		owner.resetNextBlock();
	}

}
