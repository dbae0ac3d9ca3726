/*
 * An option enum with one constant, INVERTED, whose id doubles as its value and ordinal and whose
 * label is read from Messages when the enum loads.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.IdLookup;
import nl.gallafen.common.Identified;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

public enum InversionMode implements LabeledOption, nl.gallafen.util.NamedOrdinal, NamedElement {
	INVERTED(0, "feedback.inverted");

	private static final IdLookup lookup = IdLookup.of(values());

    public static final ImmutableSet allValues() {
        // The set comes from the shared lookup, so it holds just INVERTED.
        return lookup.all();
    }

	private final int id;
    private final String label;

	private InversionMode(int id, String labelKey) {
		this.id = id;
		this.label = Messages.get(labelKey);
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getValue() {
		return id;
	}

	@Override
	public int getOrdinal() {
		return id;
	}

	@Override
	public nl.gallafen.util.Ordinal withOrdinal(int value) {
		// Maps through fromId.
		return fromId(value);
	}

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

	public InversionMode fromId(int id) {
		// Any id, known or not, yields INVERTED, because it is also the fallback.
		return (InversionMode) lookup.get(id, INVERTED);
	}

	@Override
	public Identified byId(int id) {
		return fromId(id);
	}
}
