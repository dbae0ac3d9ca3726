package nl.gallafen.train.model;

import java.awt.Color;

import nl.gallafen.util.Messages;

/**
 * Colour of the lamp of a light; YELLOW is the default.
 */
public enum Trigger {

	YELLOW(Messages.get("light.color.yellow"), Color.YELLOW);

	private final String name;
	private final Color color;

	private Trigger(String name, Color color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	@Override
	public String toString() {
		return name;
	}
}
