package nl.gallafen.graphics;

/**
 * Immutable set of the base colors a color scheme derives its other colors from.
 */
public final class Palette {
	private final Color2 background;
	private final Color2 panel;
	private final Color2 line;
	private final Color2 text;
	private final Color2 muted;
	private final Color2 accent;

	public Palette(Color2 background, Color2 panel, Color2 line, Color2 text, Color2 muted, Color2 accent) {
		super();
		this.background = background;
		this.panel = panel;
		this.line = line;
		this.text = text;
		this.muted = muted;
		this.accent = accent;
	}

	public Color2 getBackground() {
		return background;
	}

	public Color2 getPanel() {
		return panel;
	}

	public Color2 getLine() {
		return line;
	}

	public Color2 getText() {
		return text;
	}

	/**
	 * For disabled, inactive and secondary parts.
	 */
	public Color2 getMuted() {
		return muted;
	}

	/**
	 * For selected and highlighted parts.
	 */
	public Color2 getAccent() {
		return accent;
	}
}
