package nl.gallafen.swing.choice;

import nl.gallafen.swing.editor.TextFieldEditor;

/**
 * Text form field.
 *
 */
public class TextChoice extends SettingBase
	{
	/**
	 * Creates an empty text field.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param liveUpdate {@code true} to report every typed change
	 * @param columns the width of the field in columns
	 * @return a text field
	 */
	public static TextChoice create(final String labelKey, final boolean liveUpdate, final int columns)
		{ return new TextChoice(labelKey, new TextFieldEditor("", liveUpdate, columns)); }

	/**
	 * Ctor.
	 */
	protected TextChoice(final String labelKey, final TextFieldEditor editor)
		{ super(labelKey, editor); }

	public String getText()
		{ return (String)((TextFieldEditor)editor).getValue(); }

	public void setText(final String text)
		{ ((TextFieldEditor)editor).setValue(text); }
	}
