package nl.gallafen.train.plan;

import nl.gallafen.train.board.GridSource;

/**
 * The name of a diagram, which gives it the default grid size.
 */
public final class ItemName extends GridSource {

	public static ItemName of(String name) {
		return new ItemName(name == null ? "" : name.trim());
	}

	private ItemName(String name) {
		super(name, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
}
