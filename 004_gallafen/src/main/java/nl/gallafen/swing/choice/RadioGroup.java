package nl.gallafen.swing.choice;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ImmutableSetBuilder;
import nl.gallafen.swing.label.Localizer;

/**
 * A group of radio buttons, laid out in a row or a column.
 *
 */
public class RadioGroup extends ObservableControl
	{
	private final JLabel label;

	private final JPanel panel;

	private final Object defaultValue;

 	private final ImmutableSet items;

 	/**
 	 * Creates a horizontally laid out panel.
 	 *
 	 * @param labelKey the key to use to create the label text
 	 * @param defaultValue the value returned when no button is selected
 	 * @param values the values to show as radio buttons
 	 * @return the component
 	 */
	public static final RadioGroup horizontal(final String labelKey,
		final Object defaultValue, final Object... values)
		{ return new RadioGroup(labelKey, true, defaultValue, values); }

	/**
 	 * Creates a vertically laid out panel.
 	 *
 	 * @param labelKey the key to use to create the label text
 	 * @param defaultValue the value returned when no button is selected
 	 * @param values the values to show as radio buttons
 	 * @return the component
 	 */
	public static final RadioGroup vertical(final String labelKey,
		final Object defaultValue, final Object... values)
		{ return new RadioGroup(labelKey, false, defaultValue, values); }

	// The buttons of a group made without a direction stand side by side.
	public static final RadioGroup create(final String labelKey,
		final Object defaultValue, final Object... values)
		{ return horizontal(labelKey, defaultValue, values); }

	protected RadioGroup(final String labelKey, final boolean horizontalFlag,
		final Object defaultValue, final Object... values)
		{
		final int valueCount = values.length;
		// Horizontal means one row with a column per value; vertical means one column.
		final GridLayout layout = horizontalFlag?
			new GridLayout(1, valueCount): new GridLayout(valueCount, 1);
		this.defaultValue = defaultValue;

		// Create a panel for the buttons
		panel = new JPanel(layout);
		final RadioGroupListener listener = new RadioGroupListener(this);
		final ImmutableSetBuilder builder = ImmutableSetBuilder.withCapacity(values.length);

		// Set up the radio buttons
		for(final Object value: values)
			{ builder.add(new RadioButtonItem(value, new JRadioButton(textOf(value)))); }

		// Items are unique by value, so duplicate values collapse into one button.
		items = builder.build();

		boolean first = true;

		for(final RadioButtonItem o: (Iterable<RadioButtonItem>)items)
			{
			final JRadioButton radioButton = o.getRadioButton();

			// Initially select the first button
			radioButton.setSelected(first);
			panel.add(radioButton);
			radioButton.addActionListener(listener);
			first = false;
			}

		if(labelKey != null)
			{
			label = new JLabel();
			Localizer.applyTo(label, labelKey);
			label.setLabelFor(panel);
			}
		else
			{ label = null; }
		}

	/**
	 * Obtains the label for a value.
	 *
	 * @param value the given value
	 * @return a string
	 */
	protected String textOf(final Object value)
		{ return value.toString(); }

	public void resetToDefault()
		{ setValue(defaultValue); }

	Object valueForButton(final Object button)
		{
		for(final RadioButtonItem o: (Iterable<RadioButtonItem>)items)
			{
			if(o.getRadioButton() == button)
				{
				return o.getValue();
				}
			}

		// For a source that is not one of this group's buttons, the default value is returned.
		return defaultValue;
		}

	/**
	 * Gets the currently selected value.
	 *
	 * @return the selected value, or the default value if none is selected
	 */
	public Object getValue()
		{
		for(final RadioButtonItem o: (Iterable<RadioButtonItem>)items)
			{
			if(o.getRadioButton().isSelected())
				{
				return o.getValue();
				}
			}

		return defaultValue;
		}

	public void setValue(final Object value)
		{
		suspend();

		for(final RadioButtonItem o: (Iterable<RadioButtonItem>)items)
			{
			// Values are matched by equals, so an equal but distinct object selects its button.
			final boolean selected = o.getValue().equals(value);
			o.getRadioButton().setSelected(selected);
			}

		resume();
		}

	public JComponent getComponent()
		{ return panel; }

	public JComponent getLabel()
		{ return label; }

	public boolean isEnabled()
		{ return panel.isEnabled(); }

	public boolean isVisible()
		{ return panel.isVisible(); }

	public void setEnabled3(final boolean enabled)
		{
		for(final RadioButtonItem o: (Iterable<RadioButtonItem>)items)
			{ o.getRadioButton().setEnabled(enabled); }

		if(label != null)
			{ label.setEnabled(enabled); }

		panel.setEnabled(enabled);
		}

	public void setVisible(final boolean visible)
		{
		if(label != null)
			{ label.setVisible(visible); }

		panel.setVisible(visible);
		}

	/**
	 * Refreshes the button texts from their values.
	 */
	protected void refreshTexts()
		{
		for(final RadioButtonItem o: (Iterable<RadioButtonItem>)items)
			{
			final Object value = o.getValue();
			o.getRadioButton().setText(textOf(value));
			}
		}
	}
