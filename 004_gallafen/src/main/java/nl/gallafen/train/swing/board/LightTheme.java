package nl.gallafen.train.swing.board;

import nl.gallafen.train.item.scheme.ContrastScheme;

/**
 * Black lines on a white board.
 */
public final class LightTheme extends SchemeTheme {

	public LightTheme() {
		super(new ContrastScheme());
	}
}
