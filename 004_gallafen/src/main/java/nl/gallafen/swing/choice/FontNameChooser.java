package nl.gallafen.swing.choice;

public class FontNameChooser extends FontChooser
	{
	public FontNameChooser()
		{ super(); }

	protected FontNameChooser(final String labelKey)
		{ super(labelKey); }
	}
