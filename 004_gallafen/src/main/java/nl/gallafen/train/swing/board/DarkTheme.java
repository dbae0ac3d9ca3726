package nl.gallafen.train.swing.board;

import nl.gallafen.train.item.scheme.DarkScheme;

/**
 * Light lines on a dark board.
 */
public final class DarkTheme extends SchemeTheme {

	public DarkTheme() {
		super(new DarkScheme());
	}
}
