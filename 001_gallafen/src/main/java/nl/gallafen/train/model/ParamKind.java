package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * The kinds of parameter an action that moves a car can take.
 */
public enum ParamKind {

	STOP,
	HALT,
	STEP,
	SPEED,
	DISTANCE;

	/**
	 * The name of this kind as shown to the user.
	 */
	public String getLabel() {
		return Messages.getString("param.kind." + name().toLowerCase(Locale.ROOT));
	}
}
