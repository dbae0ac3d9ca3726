package nl.gallafen.train.model;

import nl.gallafen.common.Identified;
import nl.gallafen.util.Coded;

/**
 * An option flag of an item, as read by the options handler: a value with a
 * fixed number, as stored in files, and a translated label. The number is
 * both its code and its id.
 */
public interface LabeledOption extends Coded, Identified {

	/**
	 * @return the number of the option, as stored in files.
	 */
	int getValue();

	@Override
	default int getCode() {
		return getValue();
	}

	@Override
	default int getId() {
		return getValue();
	}

	@Override
	String getLabel();

	/**
	 * Finds the option of the same kind with the given number.
	 */
	@Override
	default Identified byId(int id) {
		return (Identified) byCode(id);
	}
}
