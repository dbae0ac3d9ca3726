/*
 * Immutable pairing of an int key with an attribute list; indexed access, name lookup and
 * iteration all delegate to the list, and equality compares the key plus list elements through
 * sameAs.
 */
package nl.gallafen.properties;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

/**
 * A record is an integer key with an immutable list of attributes.
 * Each attribute is a named property of type String.
 * 
 * Records are immutable.
 * Once created, their values cannot be changed.
 */
public final class Record implements Iterable<Attribute> {

	private final int key;
	private final ImmutableList<Attribute> attributes;

	public static Record create(final int key, final ImmutableList<Attribute> attributes) {
		return new Record(key, attributes);
	}

	private Record(final int key, final ImmutableList<Attribute> attributes) {
		this.key = key;
		this.attributes = attributes;
	}

	public int getKey() {
		return key;
	}

	public int getAttributeCount() {
		return attributes.size();
	}

	public Attribute getAttribute(final int index) {
		return attributes.get(index);
	}

	public String getValue(final String attributeName) {
		final Attribute attr = attributes.findBy(Attribute::getName, attributeName);
		// Returns null both when no attribute has that name and when the matching attribute's
		// value is null.
		return (attr != null) ? attr.getValue() : null;
	}

	@Override
	public Iterator<Attribute> iterator() {
		return attributes.iterator();
	}

	@Override
	public void forEach(final Consumer<? super Attribute> action) {
		attributes.forEach(action);
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Uses the usual 31-multiplier scheme; for example, key 2 with a list hash of 5 gives (31
		// + 2) * 31 + 5 = 1028.
		result = 31 * result + key;
		result = 31 * result + attributes.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object other) {
		final boolean result;
		if (this == other) {
			result = true;
		} else if ((other != null) && (getClass() == other.getClass())) {
			result = sameAs((Record) other);
		} else {
			result = false;
		}
		return result;
	}

	public boolean sameAs(final Record other) {
		// A null argument throws here, so equals checks for null before calling.
		return (key == other.key) && attributes.sameElements(other.attributes);
	}

	public void appendTo(final StringBuilder buffer) {
		// Produces the key, then " :", then " (name=value)" for each attribute; for example, key 7
		// with a=1 gives "7 : (a=1)".
		buffer.append(key);
		buffer.append(" :");
		for (Attribute attribute : attributes) {
			buffer.append(" (");
			buffer.append(attribute.getName());
			buffer.append('=');
			buffer.append(attribute.getValue());
			buffer.append(')');
		}
	}

	@Override
	public String toString() {
		// The initial capacity allows 8 characters plus 16 per attribute, so three attributes give
		// 56.
		final StringBuilder buffer = new StringBuilder(8 + (attributes.size() * 16));
		appendTo(buffer);
		return buffer.toString();
	}

}
