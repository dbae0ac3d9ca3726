package nl.gallafen.train.swing.board;

import nl.gallafen.train.item.scheme.ClassicScheme;

/**
 * Dark lines on a light gray board.
 */
public final class WhiteTheme extends SchemeTheme {

	public WhiteTheme() {
		super(new ClassicScheme());
	}
}
