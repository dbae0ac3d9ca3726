package nl.gallafen.train.swing.icon;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.train.model.LocomotiveType;

public final class TrainKindIcon extends ValueIcon {
	private final TextIcon kindIcon;

	public TrainKindIcon(IconSize size) {
		super(size,LocomotiveType.class);

		kindIcon = new TextIcon(size);
	}

	protected Icon iconFor(LocomotiveType value) {
		if (value == null) return null;

		// The first letter of the kind's name.
		kindIcon.setText(value.name().substring(0,1));

		switch (value) {
			case DIESEL:
				// redColor, blueColor and greenColor are inherited from ValueIcon. A
				// kind the switch does not list keeps the previous colour.
				kindIcon.setColor(redColor);
				break;

			case ELECTRIC:
				kindIcon.setColor(blueColor);
				break;

			case MISC:
				kindIcon.setColor(greenColor);
				break;

			case STEAM:
				kindIcon.setColor(Color.BLACK);
				break;

			default:
				/*
				 * Ignored
				 */
		}

		return kindIcon;
	}

	@Override
	protected Icon iconFor(Object value) {
		return iconFor((LocomotiveType)value);
	}
}
