package nl.gallafen.train.control;

/**
 * The command source of a controlled object.
 * 
 */
public enum CommandSource {
	/**
	 * Command source set by interface.
	 */
	ON_INTERFACE,
	/**
	 * Command source set by program.
	 */
	ON_PROGRAM,
	/**
	 * Command source set by both program and interface.
	 */
	ON_BOTH;
    /**
     * Returns {@code true} if the source equals
     * {@link #ON_PROGRAM} OR {@link #ON_BOTH}.
     * 
     * @return {@code true} if the command source is active in software
     */
    public boolean isProgramActive() {
        // ON_BOTH counts as program-active, as does ON_PROGRAM; only ON_INTERFACE does not.
        return this == ON_PROGRAM || this == ON_BOTH;
    }
 }
