package nl.gallafen.train.swing.icons;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.train.model.LocomotiveType;

/**
 * One letter icon per power type, using the first letter of its enum name.
 */
public final class LocomotiveIcon extends ValueIcon
{
	private final TextIcon symbol;

	public LocomotiveIcon(IconSize size)
	{
		super(size, LocomotiveType.class);
		// A single TextIcon is reused, so every returned icon is the same object showing the
		// most recent type.
		symbol = new TextIcon(size);
	}

	protected Icon iconFor(LocomotiveType type)
	{
		if (type == null)
		{
			return null;
		}

		// The letter comes from the constant name, so renaming an enum constant changes the letter
		// shown.
		symbol.setText(type.name().substring(0, 1));

		switch (type)
		{
		case STEAM :
		{
			symbol.setColor(Color.BLACK);
			break;
		}
		case DIESEL :
		{
			symbol.setColor(primaryColor);
			break;
		}
		case ELECTRIC :
		{
			symbol.setColor(secondaryColor);
			break;
		}
		case MISC :
		{
			symbol.setColor(tertiaryColor);
			break;
		}
		}

		return symbol;
	}

	@Override
	protected Icon iconFor(Object value)
	{
		// The value must be a LocomotiveType or null, otherwise the cast throws.
		return iconFor((LocomotiveType) value);
	}
}
