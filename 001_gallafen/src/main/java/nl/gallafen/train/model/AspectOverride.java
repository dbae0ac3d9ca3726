package nl.gallafen.train.model;

/**
 * The rule set that the signals at one end of a block impose on the default aspects there; an
 * end without signals leaves the defaults as they are.
 */
public final class AspectOverride {

	/**
	 * The override at the given end of the block, taken from the signals on that side.
	 */
	public static AspectOverride forBlock(Block2 block, TrackSide end) {
		BlockSideInfo side = null;
		if (block != null) {
			if (end.isNext())
				side = block.getNextSideInfo();
			else if (end.isPrevious())
				side = block.getPrevSideInfo();
		}
		return new AspectOverride(side != null ? side.getDefaultKind(null) : null);
	}

	private final AspectRules rules;

	public AspectOverride(AspectRules rules) {
		this.rules = rules;
	}

	/**
	 * @return the defaults of the imposed rule set, or the given defaults when there is none
	 */
	public AspectDefaults apply(AspectDefaults defaults) {
		return rules != null
				? AspectDefaults.of(rules)
				: defaults;
	}
}
