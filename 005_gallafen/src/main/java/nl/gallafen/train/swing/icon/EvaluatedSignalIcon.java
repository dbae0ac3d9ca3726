package nl.gallafen.train.swing.icon;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.setup.signal.OverrideEvaluator;

/**
 * Signal icon that shows the state an {@link OverrideEvaluator} gives for the signal.
 */
public final class EvaluatedSignalIcon extends SignalAspectIcon {
	private final OverrideEvaluator evaluator;
	
	/**
	 * @param evaluator the evaluator, or null to show the state as it is set
	 */
	public EvaluatedSignalIcon(OverrideEvaluator evaluator) {
		super();
		
		this.evaluator = evaluator;
	}
	
	@Override
	public void setState(AccessoryState state) {
		if (evaluator != null && getSignal() != null) {
			super.setState(evaluator.evaluate(getSignal(),state));
		} else {
			super.setState(state);
		}
	}
}
