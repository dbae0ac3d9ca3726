package nl.gallafen.train.display.anim;

import nl.gallafen.train.signal.TickListener;

/**
 * What an {@link AspectAnimator} needs from the component it animates: a source of ticks, a way to
 * run code on the component's thread, and a call when the shown phase has changed.
 */
public interface AnimationHost {

	void addListener(TickListener listener);

	void removeListener(TickListener listener);

	/**
	 * Runs the runnable later on the thread that paints the component.
	 */
	void invokeLater(Runnable runnable);

	/**
	 * Called on the component's thread after the animator switched to another phase.
	 */
	void onTick();
}
