package nl.gallafen.swing.choice;

import java.util.Collection;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ImmutableSetBuilder;
import nl.gallafen.swing.label.Localizer;

/**
 * A group of check boxes.
 * <p/>
 * Each check box is labelled with the text of its enum value.
 *
 */
public class CheckBoxGroup extends ObservableControl
	{
	private final JLabel label;

	private final JPanel panel;

	private final Class enumClass;

 	private final ImmutableSet items;

 	/**
	 * Creates a component that shows the values as check boxes.
	 * <p/>
	 * Uses {@code Enum.toString} to create the label.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param enumValues the values to use
	 */
	public static final CheckBoxGroup create(final String labelKey,
 		final Enum... enumValues)
		{ return new CheckBoxGroup(labelKey, enumValues); }

	private CheckBoxGroup(final String labelKey,
		final Enum... enumValues)
		{
		// Extract the enum class
		enumClass = enumValues[0].getDeclaringClass();

		// Create a panel for the buttons
		panel = new JPanel();
		final CheckBoxGroupListener listener = new CheckBoxGroupListener(this);
		final ImmutableSetBuilder builder = ImmutableSetBuilder.withCapacity(enumValues.length);

		// Set up the check boxes
		for(final Enum enumValue: enumValues)
			{ builder.add(new CheckBoxItem(enumValue, new JCheckBox(textOf(enumValue)))); }

		// Items are kept in a set keyed by value, so a duplicated enum value ends up with only one
		// check box.
		items = builder.build();

		// Adding boxes to the panel after building the set puts them in the set's iteration order.
		for(final CheckBoxItem item: (Iterable<CheckBoxItem>)items)
			{
			final JCheckBox checkBox = item.getCheckBox();
			panel.add(checkBox);
			checkBox.addActionListener(listener);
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
	protected String textOf(final Enum value)
		{ return value.toString(); }

	/**
	 * Selectively shows a subset of the configured buttons.
	 *
	 * @param visibleValues the visible values
	 */
	public void setVisibleValues(final Collection visibleValues)
		{
		// Listeners are suspended while the panel is rebuilt, and hidden boxes keep their
		// selection state.
		suspend();
		panel.removeAll();

		// For objects in the set
		for(final CheckBoxItem item: (Iterable<CheckBoxItem>)items)
			{
			// A value missing from the collection is removed from the panel but stays in items, so
			// it still counts in the other methods.
			if(visibleValues.contains(item.getValue()))
				{ panel.add(item.getCheckBox()); }
			}

		panel.validate();
		panel.repaint();
		resume();
		}

	/**
	 * Tells whether a value is selected.
	 *
	 * @param enumValue the value to test
	 * @return a boolean
	 */
	public boolean isSelected(final Enum enumValue)
		{
		for(final CheckBoxItem item: (Iterable<CheckBoxItem>)items)
			{
			if(item.getValue() == enumValue)
				{
				return item.getCheckBox().isSelected();
				}
			}

		return false;
		}

	public EnumSet getSelectedValues()
		{
		// The result is a fresh set, empty when nothing is both enabled and checked.
		final EnumSet enums = EnumSet.noneOf(enumClass);

		for(final CheckBoxItem item: (Iterable<CheckBoxItem>)items)
			{
			final JCheckBox checkBox = item.getCheckBox();

			// A disabled box is never reported as selected, even if it is checked.
			if(checkBox.isEnabled() && checkBox.isSelected())
				{
				enums.add(item.getValue());
				}
			}

		return enums;
		}

	/**
	 * Selects the items as per the values in {@code selectedValues}.
	 * <p/>
	 * Values not in the set become deselected.
	 *
	 * @param selectedValues the given values
	 */
	public void setSelectedValues(final Collection selectedValues)
		{
		// Suspending keeps these programmatic changes from firing change events.
		suspend();

		for(final CheckBoxItem item: (Iterable<CheckBoxItem>)items)
			{
			final boolean selected = selectedValues.contains(item.getValue());
			item.getCheckBox().setSelected(selected);
			}

		resume();
		}

	/**
	 * Enables the items as per the values in {@code enabledValues}.
	 * <p/>
	 * Values not in the set become disabled.
	 *
	 * @param enabledValues the given values
	 */
	public void setEnabledValues(final Collection enabledValues)
		{
		suspend();

		for(final CheckBoxItem item: (Iterable<CheckBoxItem>)items)
			{
			final boolean enabled = enabledValues.contains(item.getValue());
			item.getCheckBox().setEnabled(enabled);
			}

		resume();
		}

	public void setItemEnabled(final Enum value, final boolean enabled)
		{
		suspend();

		for(final CheckBoxItem item: (Iterable<CheckBoxItem>)items)
			{
			if(item.getValue() == value)
				{ item.getCheckBox().setEnabled(enabled); }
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

	/**
	 * The items, the label and the panel are all switched, so one call covers the whole group.
	 */
	public void setEnabled3(final boolean enabled)
		{
		for(final CheckBoxItem item: (Iterable<CheckBoxItem>)items)
			{ item.getCheckBox().setEnabled(enabled); }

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
	}
