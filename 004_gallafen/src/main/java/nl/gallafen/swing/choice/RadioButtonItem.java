package nl.gallafen.swing.choice;

import javax.swing.JRadioButton;

/**
 * An input choice with a radio button.
 *
 */
public final class RadioButtonItem
	{
	private final Object value;

	private final JRadioButton radioButton;

	/**
	 * Creates an item.
	 *
	 * @param value the value to associate with the radio button
	 * @param radioButton the radio button that can be selected
	 */
	public RadioButtonItem(final Object value, final JRadioButton radioButton)
		{
		this.value = value;
		this.radioButton = radioButton;
		}

	public Object getValue()
		{ return value; }

	public JRadioButton getRadioButton()
		{ return radioButton; }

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
			final RadioButtonItem that = (RadioButtonItem)o;
			// Equality by value is what lets the item set reject duplicate values.
			eq = value.equals(that.value);
			}

		return eq;
		}

	@Override
	public String toString()
		{ return "Radio button: " + value; }
	}
