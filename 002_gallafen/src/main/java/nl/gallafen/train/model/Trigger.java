package nl.gallafen.train.model;

import nl.gallafen.graphics.Color2;

import nl.gallafen.util.Messages;

/**
 * Colour of the lamp of a light; YELLOW is the default.
 */
public enum Trigger {

	YELLOW(Messages.get("light.color.yellow"), Color2.YELLOW);

	private final String name;
	private final Color2 color;

	private Trigger(String name, Color2 color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public Color2 getColor() {
		return color;
	}

	/**
	 * The lamp colour dimmed to a brightness level, from 0 (dark) to 255 (full).
	 */
	public Color2 getColor(int level) {
		int shade = Math.max(0, Math.min(255, level));
		return Color2.ofRgb(color.getRed() * shade / 255, color.getGreen() * shade / 255,
				color.getBlue() * shade / 255);
	}

	@Override
	public String toString() {
		return name;
	}
}
