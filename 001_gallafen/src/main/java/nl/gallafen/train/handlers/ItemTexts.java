package nl.gallafen.train.handlers;

import nl.gallafen.train.model.Item2;

/**
 * Texts shown for the items of the layout.
 */
public final class ItemTexts {

	private ItemTexts() {
	}

	/**
	 * The tooltip of a text shown for an item: the text, led by the item's name when the item has
	 * one that the text doesn't already show; null when there is no text.
	 */
	public static String tooltipFor(final Object item, final String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		final String name = item instanceof Item2 ? ((Item2) item).getName() : null;
		if (name == null || name.isEmpty() || name.equals(text)) {
			return text;
		}
		return name + ": " + text;
	}
}
