/*
 * Builds each requested track as a new SignalBlock with the given name and id.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Turnout;

public final class SignalBlockFactory extends AbstractLanes {
	
	public SignalBlockFactory(ContextProvider mgrs) {
		super(mgrs);
	}

	@Override
	public Turnout create(String name, String id) {
		return new SignalBlock(name, id);
	}
}
