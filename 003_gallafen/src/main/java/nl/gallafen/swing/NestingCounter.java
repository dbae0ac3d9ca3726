package nl.gallafen.swing;

/**
 * Counts the depth of method calls. Whether everything is idle again is indicated
 * via {@link #isIdle()}.
 *
 */
public class NestingCounter {
	
	private int depth = 0;
	
	/**
	 * Enter.
	 */
	public final void enter() {
		++depth;
	}
	
	/**
	 * Leave.
	 */
	public final void leave() {
		// Calls to leave() beyond the matching enter() calls are ignored, so depth never drops
		// below zero.
		if (depth > 0) {
			--depth;
		}
	}
	
	/**
	 * Whether there is some kind of running action.
	 * @return {@code true} if nothing is busy
	 */
	public final boolean isIdle() {
		return depth == 0;
	}
	
}
