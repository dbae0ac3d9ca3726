package nl.gallafen.swing.choice;

import javax.swing.JCheckBox;

/**
 * An input choice with a check box.
 *
 */
public final class CheckBoxItem
	{
	private final Object value;

	private final JCheckBox checkBox;

	/**
	 * Creates an item.
	 *
	 * @param value the value to associate with the check box
	 * @param checkBox the check box that can be selected
	 */
	public CheckBoxItem(final Object value, final JCheckBox checkBox)
		{
		this.value = value;
		this.checkBox = checkBox;
		}

	public Object getValue()
		{ return value; }

	public JCheckBox getCheckBox()
		{ return checkBox; }

	/**
	 * Hash and equality use only the value, and a null value would throw here.
	 */
	@Override
	public int hashCode()
		{ return value.hashCode(); }

	@Override
	public boolean equals(final Object o)
		{
		final boolean eq;

		if(this == o)
			{ eq = true; }
		else if((o == null) || (getClass() != o.getClass()))
			{ eq = false; }
		else
			{
			final CheckBoxItem that = (CheckBoxItem)o;
			// Two items with equal values are equal whatever their check boxes, which makes the
			// item set unique by value.
			eq = value.equals(that.value);
			}

		return eq;
		}

	@Override
	public String toString()
		{ return "Checkbox: " + value; }
	}
