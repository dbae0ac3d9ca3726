package nl.gallafen.train.item.scheme;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Palette;

/**
 * Light lines on a dark board.
 */
public final class DarkScheme extends PaletteScheme {

	public DarkScheme() {
		super(new Palette(Color2.DARKER_GRAY, Color2.ofGray(0x30), Color2.LIGHT_GRAY, Color2.LIGHTER_GRAY, Color2.GRAY,
				Color2.ORANGE));
	}
}
