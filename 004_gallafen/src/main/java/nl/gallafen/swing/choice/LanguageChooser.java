package nl.gallafen.swing.choice;

import nl.gallafen.util.Language;
import nl.gallafen.swing.label2.LocaleRenderer;

/**
 * A dropdown for language; uses the entries of {@code Language}.
 *
 */
public class LanguageChooser extends ComboBase
	{
	/**
	 * Ctor.
	 */
	public LanguageChooser()
		{ this("language"); }

	/**
	 * Ctor.
	 *
	 * @param labelKey the key to use to create the label text
	 */
	public LanguageChooser(final String labelKey)
		{
		super(labelKey, null);
		// Every Language entry is listed and shown through the locale renderer.
		setItems(Language.values());
		setRenderer(new LocaleRenderer());
		}

	/**
	 * Selects the default language.
	 * <p/>
	 * Unlike other implementations of this idiom, this one does not use {@code null}.
	 */
	@Override
	public void clear()
		{ setValue(Language.DEFAULT); }
	

	/**
	 * The selected language.
	 */
	@Override
	public Language getValue()
		{ return (Language) super.getValue(); }
}
