package nl.gallafen.train.item.scheme;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Palette;

/**
 * Dark lines on a light gray board.
 */
public final class ClassicScheme extends PaletteScheme {

	public ClassicScheme() {
		super(new Palette(Color2.ofGray(0xf0), Color2.LIGHTER_GRAY, Color2.DARK_GRAY, Color2.BLACK, Color2.GRAY,
				Color2.AZURE));
	}
}
