package nl.gallafen.train.model;

import nl.gallafen.train.util.Grouping;

/**
 * A bus that feedback or decoder addresses come from, such as S88 or LocoNet.
 */
public interface BusProvider {

	/**
	 * @return how the addresses on the bus are grouped.
	 */
	Grouping getGrouping();
}
