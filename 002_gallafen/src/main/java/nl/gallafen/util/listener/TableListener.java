package nl.gallafen.util.listener;

import java.util.EventListener;

/**
 * Hears that the rows of a table changed.
 */
@FunctionalInterface
public interface TableListener extends EventListener {

	/**
	 * @param source the table or dialog whose rows changed
	 */
	void tableChanged(Object source);
}
