package nl.gallafen.train.display.anim;

import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.signal.TickListener;

/**
 * Keeps the phase of a flashing aspect: the aspect itself while the lamps are on, its alternate
 * while they are off. It listens for ticks only while the aspect flashes.
 */
public final class AspectAnimator implements TickListener {

	private final AnimationHost host;

	private SymbolKind functionSet = SymbolKind.NONE;
	private Signal3 aspect = AspectState.NONE;

	private boolean listening;
	private boolean lampsOn = true;

	public AspectAnimator(AnimationHost host) {

		this.host = host;
	}

	/**
	 * Stops listening and returns to the steady phase.
	 */
	public void reset() {

		stopListening();
		lampsOn = true;
	}

	public void setFunctionSet(SymbolKind functionSet) {

		this.functionSet = functionSet;
		update();
	}

	public void setAspect(Signal3 aspect) {

		this.aspect = aspect;
		update();
	}

	/**
	 * @return the signal to show now: the aspect, or its alternate in the dark phase of a flashing
	 *         aspect
	 */
	public Signal3 getPhase() {

		return lampsOn || !isFlashing()
				? aspect
				: aspect.getAlternate();
	}

	@Override
	public void onTick(long time) {

		// One period is twice the blink rate, lamps on for its first half, as the blinking icons do.
		int rate = functionSet.getBlinking().getRate();
		boolean on = rate <= 0 || (time % (rate << 1)) < rate;
		if (on != lampsOn) {

			lampsOn = on;
			host.invokeLater(host::onTick);
		}
	}

	private boolean isFlashing() {

		return functionSet.isBlinking()
				&& aspect != null
				&& !functionSet.getAspect(aspect).isSteady();
	}

	private void update() {

		if (isFlashing()) {
			if (!listening) {
				listening = true;
				host.addListener(this);
			}
		} else {
			stopListening();
			lampsOn = true;
		}
	}

	private void stopListening() {

		if (listening) {
			listening = false;
			host.removeListener(this);
		}
	}
}
