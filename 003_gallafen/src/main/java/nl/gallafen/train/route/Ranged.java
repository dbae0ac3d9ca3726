/*
 * A Bounded value whose range can be set, cleared, checked and refreshed.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.Bounded;

public interface Ranged extends Bounded {
	void setRange(int offset, int size);

	void clear();

	boolean isValid();

	void refresh();

	Bounded getSource();
}
