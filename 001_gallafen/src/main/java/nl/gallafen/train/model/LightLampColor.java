package nl.gallafen.train.model;

import java.awt.Color;

import nl.gallafen.util.Messages;

/**
 * Colour of the lamp of a light; YELLOW is the lamp a light has unless set otherwise.
 */
public enum LightLampColor {

	RED("light.color.red", Color.RED),
	YELLOW("light.color.yellow", Color.YELLOW),
	GREEN("light.color.green", Color.GREEN),
	CYAN("light.color.cyan", Color.CYAN),
	BLUE("light.color.blue", Color.BLUE),
	MAGENTA("light.color.magenta", Color.MAGENTA),
	WHITE("light.color.white", Color.WHITE);

	private final String key;
	private final Color color;

	private LightLampColor(String key, Color color) {
		this.key = key;
		this.color = color;
	}

	public String getText() {
		return Messages.get(key);
	}

	public Color getColor() {
		return color;
	}

	@Override
	public String toString() {
		return getText();
	}
}
