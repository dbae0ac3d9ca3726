package nl.gallafen.train.item.scheme;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Palette;

/**
 * Black lines on a white board.
 */
public final class ContrastScheme extends PaletteScheme {

	public ContrastScheme() {
		super(new Palette(Color2.WHITE, Color2.WHITE, Color2.BLACK, Color2.BLACK, Color2.DARK_GRAY, Color2.BLUE));
	}
}
