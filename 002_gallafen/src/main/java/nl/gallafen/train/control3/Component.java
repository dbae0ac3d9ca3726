package nl.gallafen.train.control3;

/**
 * The function groups a system of the station offers; the station names them in its system
 * description.
 */
public enum Component {
	POWER,
	CONTROL,
	SWITCH,
	FEEDBACK,
	PROGRAM
}
