package nl.gallafen.train.control4;

import java.util.function.UnaryOperator;

import nl.gallafen.train.model.CarPositionList;

/**
 * Periodic task that advances the traffic rule of a {@link SignalBlock} by a
 * fixed number of milliseconds and cancels itself once the rule is empty.
 */
final class DelayedRelease implements Runnable, UnaryOperator<CarPositionList> {
	
	private final SignalBlock block;
	private final int delayMillis;
	
	public DelayedRelease(SignalBlock block, int delayMillis) {
		this.block = block;
		this.delayMillis = delayMillis;
	}
	
	@Override
	public void run() {
		block.updateTrafficRule(this);
	}

	@Override
	public CarPositionList apply(CarPositionList t) {
		// Every run advances all waits by the fixed step; once the list is empty the task removes
		// and cancels itself.
		final CarPositionList advanced = t.advance(delayMillis);
		if (advanced.isEmpty()) {
			block.replaceTask(null);
		}
		return advanced;
	}
	
}
