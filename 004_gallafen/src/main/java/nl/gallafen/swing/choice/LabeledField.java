package nl.gallafen.swing.choice;

import nl.gallafen.swing.editor.EditorListener;
import nl.gallafen.swing.editor.TextFieldEditor;

/**
 * Text form field with its label, as the item forms use for names and descriptions.
 *
 */
public class LabeledField extends TextChoice
	{
	/**
	 * Creates an empty text field; the form layout gives it its width.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param liveUpdate {@code true} to report every typed change
	 * @return a text field
	 */
	public static LabeledField create(final String labelKey, final boolean liveUpdate)
		{ return new LabeledField(labelKey, new TextFieldEditor("", liveUpdate, 0)); }

	/**
	 * Ctor.
	 */
	protected LabeledField(final String labelKey, final TextFieldEditor editor)
		{ super(labelKey, editor); }

	public void addEditorListener(final EditorListener listener)
		{ addListener(listener); }

	/**
	 * Empties the field.
	 */
	public void clear()
		{ setText(""); }

	public void setEnabled(final boolean enabled)
		{ setEnabled3(enabled); }
	}
