/*
 * A value object pairing a turnout, held through its resource set, with an immutable set of
 * turnout states. It acts as both Owner and Track and writes itself as a turnout element in XML.
 * Equality needs the identical resource set and equal state sets, and the hash combines both with
 * XOR. The no-argument constructor gives a group with no turnout and the shared empty state set.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackKey;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public final class TurnoutGroup implements Owner, Track {
	/**
	 * The shared empty state set used by the no-argument constructor.
	 */
	public static final ImmutableSet DEFAULT_STATES = ImmutableSet.empty();

	private final ResourceSet turnoutRef;
	private final ImmutableSet states;

	public TurnoutGroup() {
		this(null, DEFAULT_STATES);
	}

	public TurnoutGroup(final TrainSettings turnout, final ImmutableSet states) {
		// With no turnout, the reference falls back to the shared empty set, the one a class-based
		// set gives for every class.
		this.turnoutRef = turnout != null ? turnout.getResources() : ResourceSet
				.empty();

		this.states = states;
	}

	public TrainSettings getTurnoutItem() {
		return getTurnout();
	}

	public final TrainSettings getTurnout() {
		return (TrainSettings) this.turnoutRef.get();
	}

	public final ImmutableSet getStates() {
		return this.states;
	}

	@Override
	public int hashCode() {
		// Combining the hashes with XOR agrees with sameAs: an identical resource set and equal
		// state sets give equal hashes.
		return this.turnoutRef.hashCode() ^ this.states.hashCode();
	}

	@Override
	public final boolean equals(final Object o) {
		final boolean result;

		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			result = sameAs((TurnoutGroup) o);
		}

		return result;
	}

	public final boolean sameAs(final TurnoutGroup other) {
		return this.turnoutRef == other.turnoutRef
				&& this.states.equals(other.states);
	}

	@Override
	public String toString() {
		return "TurnoutGroup: " + getTurnout() + ", states=" + this.states;
	}

	@Override
	public final String typeName() {
		return "turnout";
	}

	@Override
	public final void writeXml(final XmlWriter writer) {
		final TrainSettings turnout = getTurnout();

		writer.startElement(typeName());

		// States are written only when a turnout exists; without one, the element has no
		// attributes.
		if (turnout != null) {
			writer.writeAttribute("name", turnout.getName());

			int index = 1;

			for (final TurnoutState state : (Iterable<TurnoutState>) this.states) {
				String attributeName = "state";

				// The first state goes to "state" and later ones to "state2", "state3" and so on,
				// in the set's iteration order. For example, two states give state and state2,
				// each with a lower-cased enum name.
				if (index > 1) {
					attributeName += index;
				}

				writer.writeAttribute(attributeName, state.name().toLowerCase());

				index++;
			}
		}

		writer.endElement();
	}

	@Override
	public TrackKey getKey() {
		return getTurnoutItem();
	}
}
