package nl.gallafen.train.swing.controls.choice;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Labels of the route choices that the renderers show; each text is the message whose key is
 * the constant's name in lower case, with dots for underscores (NO_ROUTE gives "no.route").
 */
public enum RouteChoiceLabels {

	BLOCK,
	CAR_ROUTE,
	NO_ROUTE,
	NO_TYPE,
	ROUTE,
	TRAIN_ROUTE;

	private final String key;

	private RouteChoiceLabels() {
		key = name().toLowerCase(Locale.ROOT).replace('_', '.');
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		return Messages.get(key);
	}
}
