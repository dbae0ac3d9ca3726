/*
 * Immutable list of FeatureEntry values with a KeyIndex from each Feature to its entry, rebuilt
 * for every new set. Reads go through the index. with returns either this, when nothing changes,
 * or a new set whose list has the entry inserted or replaced. An empty list always yields the
 * shared EMPTY instance from of.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.KeyIndex;

public final class FeatureSet {
	public static final FeatureSet EMPTY = new FeatureSet(ImmutableList.empty());

	public static FeatureSet of(ImmutableList features) {
		if (features.isEmpty()) return EMPTY;

		return new FeatureSet(features);
	}

	private final ImmutableList items;
	private final KeyIndex index;

	private FeatureSet(ImmutableList features) {
		this.items = features;
		// The index is built from the list as given; with uses its indexOfKey result as a list
		// position, so both must stay aligned.
		index = KeyIndex.create(features, (f)->((FeatureEntry) f).getFeature());
	}

	public int size() {
		return items.size();
	}

	public FeatureEntry getEntry(int index) {
		// An index at or past the size gives null rather than throwing.
		return index < items.size() ? (FeatureEntry) items.get(index) : null;
	}

	public FeatureEntry findEntry(Feature feature) {
		return (FeatureEntry) index.getValue(feature);
	}

	public boolean hasFeature(Feature feature) {
		FeatureEntry feat = findEntry(feature);
		// A feature counts as present only when its value is above 0; a value of 0 or a missing
		// entry both give false.
		return feat != null ? feat.getValue() > 0 : false;
	}

	public int getValueOr(Feature feature, int defVal) {
		FeatureEntry feat = findEntry(feature);
		return feat != null ? feat.getValue() : defVal;
	}

	public int maxValue(Feature...features) {
		// Starts at 0, so a missing feature or a non-positive value never raises the result.
		// Example: BM_SIZE=16 and CTRL_INPUT_COUNT=8 give 16.
		int max = 0;
		for (Feature feat : features) {
			FeatureEntry entry = findEntry(feat);
			if (entry != null) {
				int val = entry.getValue();
				if (val > max) max = val;
			}
		}

		return max;
	}

	public ImmutableList getItems() {
		return items;
	}

	@Override
	public int hashCode() {
		return items.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		FeatureSet other = (FeatureSet) obj;
		// Equality compares the elements, and hashCode uses the list's hash.
		return items.sameElements(other.items);
	}

	@Override
	public String toString() {
		return "Features: " + getItems();
	}

	public FeatureSet with(FeatureEntry entry) {
		int ix = index.indexOfKey(entry.getFeature());
		if (ix < 0) {
			// A negative result encodes the insertion point. Example: -3 gives -(-3)-1 = 2, so the
			// entry goes in at position 2.
			return new FeatureSet(this.items.insert(-ix-1, entry));
		}

		// A same-valued entry leaves the set unchanged and returns this.
		if (((FeatureEntry) items.get(ix)).getValue() == entry.getValue()) return this;

		return new FeatureSet(this.items.replaceAt(ix, entry));
	}

}
