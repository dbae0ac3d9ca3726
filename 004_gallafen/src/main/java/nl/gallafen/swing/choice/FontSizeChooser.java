package nl.gallafen.swing.choice;

import nl.gallafen.util.ValueParser;
import nl.gallafen.swing.cell.FormFieldCellEditor;
import nl.gallafen.swing.editor.IntSpinnerEditor;

/**
 * Integer selection form field.
 * <p/>
 * Permits selection of text size.
 *
 */
public class FontSizeChooser extends SettingBase
	{
	/**
	 * Use this to indicate that a value is missing.
	 */
	public static final Integer unsetValue = Integer.valueOf(0);

	private final int defaultValue;

	/**
	 * Creates with the usual 4 - 128 point size.
	 *
	 * @param value the initial value
	 * @return a font size selector
	 */
	public static FontSizeChooser ofSize(final int value)
		{ return create("text.font.size", 4, 128, 1, value); }

	/**
	 * Creates with a range of 1 - 65536.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param value the initial value
	 * @return a font size selector
	 */
	public static FontSizeChooser ofNamed(final String labelKey, final int value)
		{ return create(labelKey, 1, 65536, 1, value); }

	/**
	 * Creates a font size chooser with given parameters.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param min the given minimum value
	 * @param max the given maximum value
	 * @param step the value to increase/decrease by
	 * @param value the initial value
	 * @return the font size chooser
	 */
	public static FontSizeChooser create(final String labelKey, final int min,
		final int max, final int step, final int value)
		{ return new FontSizeChooser(labelKey, new IntSpinnerEditor(value, min, max, step), value); }

	/**
	 * Ctor.
	 */
	protected FontSizeChooser(final String labelKey,
		final IntSpinnerEditor editor, final int value)
		{
		super(labelKey, editor);
		// The initial value doubles as the reset target and as the fallback for an unreadable
		// value.
		this.defaultValue = value;
		}

	public int getValue()
		{
		// A spinner value that cannot be read as an int falls back to the initial value.
		return ValueParser.toInt(((IntSpinnerEditor)editor).getValue(), defaultValue);
		}

	/**
	 * Updates the value to display.
	 *
	 * @param value the desired value
	 */
	public void setValue(final int value)
		{
		((IntSpinnerEditor)editor).setValue(value != 0? Integer.valueOf(value): unsetValue);
		}

	public int getDefaultValue()
		{ return defaultValue; }

	public void resetToDefault()
		{ setValue(defaultValue); }

	public FormFieldCellEditor getModelAdapter()
		{ return new FormFieldCellEditor(editor); }
	}
