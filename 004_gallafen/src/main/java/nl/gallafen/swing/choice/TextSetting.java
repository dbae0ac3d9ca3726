package nl.gallafen.swing.choice;

import nl.gallafen.swing.editor.EditorListener;
import nl.gallafen.swing.editor.TextFieldEditor;

/**
 * Text form field whose value is a setting, with a default text.
 *
 */
public class TextSetting extends TextChoice
	{
	/**
	 * Creates an empty text field.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param liveUpdate {@code true} to report every typed change
	 * @param columns the width of the field in columns
	 * @return a text field
	 */
	public static TextSetting create(final String labelKey, final boolean liveUpdate, final int columns)
		{ return create(labelKey, "", liveUpdate, columns); }

	/**
	 * Creates a text field that starts with the given text.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param defaultValue the text the field starts with
	 * @param liveUpdate {@code true} to report every typed change
	 * @param columns the width of the field in columns
	 * @return a text field
	 */
	public static TextSetting create(final String labelKey, final String defaultValue, final boolean liveUpdate, final int columns)
		{ return new TextSetting(labelKey, new TextFieldEditor(defaultValue, liveUpdate, columns)); }

	/**
	 * Ctor.
	 */
	protected TextSetting(final String labelKey, final TextFieldEditor editor)
		{ super(labelKey, editor); }

	public String getValue()
		{ return getText(); }

	public void setValue(final String text)
		{ setText(text); }

	/**
	 * Reports edits of the field to the listener.
	 */
	public void setChangeListener(final EditorListener listener)
		{ addListener(listener); }
	}
