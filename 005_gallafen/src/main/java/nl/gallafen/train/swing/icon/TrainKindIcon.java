package nl.gallafen.train.swing.icon;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icons.IconSize;
import nl.gallafen.swing.icons.LetterIcon;
import nl.gallafen.swing.icons.ValueIcon;
import nl.gallafen.train.model.TrainKind;

public final class TrainKindIcon extends ValueIcon {
	private final LetterIcon kindIcon;

	public TrainKindIcon(IconSize size) {
		super(size,TrainKind.class);

		kindIcon = new LetterIcon(size);
	}

	protected Icon iconFor(TrainKind value) {
		if (value == null) return null;

		// The first letter of the kind's name.
		kindIcon.setText(value.name().substring(0,1));

		switch (value) {
			case DIESEL:
				// primaryColor, secondaryColor and tertiaryColor are inherited from ValueIcon. A
				// kind the switch does not list keeps the previous colour.
				kindIcon.setColor(primaryColor);
				break;

			case ELECTRIC:
				kindIcon.setColor(secondaryColor);
				break;

			case MISC:
				kindIcon.setColor(tertiaryColor);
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
	protected Icon createIcon(Object value) {
		return iconFor((TrainKind)value);
	}
}
