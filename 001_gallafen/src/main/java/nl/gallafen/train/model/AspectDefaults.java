package nl.gallafen.train.model;

/**
 * The aspects shown where no block state decides one: the aspect at a known block and the idle
 * aspect where no block is known.
 */
public final class AspectDefaults {

	/**
	 * The defaults of a function set: those of its rule set; the general and the empty function
	 * set follow no rule set and show stop at a block and nothing without one.
	 */
	public static AspectDefaults of(SymbolKind functionSet) {
		AspectRules rules = functionSet.getRules();
		return rules != null
				? of(rules)
				: new AspectDefaults(AspectState.STOP, AspectState.NONE);
	}

	/**
	 * The defaults of a rule set: its entry signal at a block, its none state without one.
	 */
	public static AspectDefaults of(AspectRules rules) {
		return new AspectDefaults(rules.getEntrySignal(), rules.getDefaultSignal());
	}

	private final Signal3 blockAspect;
	private final Signal3 idleAspect;

	public AspectDefaults(Signal3 blockAspect, Signal3 idleAspect) {
		this.blockAspect = blockAspect;
		this.idleAspect = idleAspect;
	}

	public Signal3 getBlockAspect() {
		return blockAspect;
	}

	public Signal3 getIdleAspect() {
		return idleAspect;
	}
}
