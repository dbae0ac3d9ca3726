package nl.gallafen.swing.choice;

import java.awt.GraphicsEnvironment;

/**
 * A component to select a font.
 *
 */
public class FontChooser extends ComboBase
	{
	/**
	 * Creates a new font selection component showing all available system fonts.
	 */
	public FontChooser()
		{ this("text.font.name"); }

	/**
	 * Ctor.
	 *
	 * @param labelKey the key to use to create the label text
	 */
	protected FontChooser(final String labelKey)
		{
		super(labelKey, null);
		// The item list is the system's font family names, with the first one selected.
		setItems(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		}
	}
