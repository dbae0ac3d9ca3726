/*
 * Row entry contract: a described item, a count and a settable level.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ReadOnlyDescribed;

public interface Throttle {

	ReadOnlyDescribed getItem();

	void clear();

	int getCount();

	void setLevel(int level);

}
