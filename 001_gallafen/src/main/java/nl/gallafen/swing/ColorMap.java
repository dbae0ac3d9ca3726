package nl.gallafen.swing;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

import nl.gallafen.theme.ColorKey;
import nl.gallafen.ui.StatusColor;

/**
 * Turns the status colours of measured values into the colours that are painted: the normal,
 * warning and critical ranges take the theme's low, mid and high colours, the temperatures go
 * from blue to red. The colours are kept once made, until the map is cleared.
 */
public final class ColorMap {
	private static final Color COOL_COLOR = new Color(0x40, 0x80, 0xe0);

	private final Map<StatusColor, Color> colors = new EnumMap<>(StatusColor.class);

	public Color toColor(StatusColor status) {
		return colors.computeIfAbsent(status, ColorMap::createColor);
	}

	/**
	 * Drops the colours made so far, so they are made again from the theme.
	 */
	public void clear() {
		colors.clear();
	}

	private static Color createColor(StatusColor status) {
		switch (status) {
		case GOOD:
			return Colors.toColor(ColorKey.LOW);
		case WARNING:
		case WARM:
			return Colors.toColor(ColorKey.MID);
		case COOL:
			return COOL_COLOR;
		case CRITICAL:
		case HOT:
		default:
			return Colors.toColor(ColorKey.HIGH);
		}
	}
}
