package nl.gallafen.train.item;

import nl.gallafen.train.layout.Palette;

/**
 * What a new item reads from its surroundings when it is made: the palette it takes its colours
 * from.
 */
public interface ItemContext {

	Palette getPalette();
}
