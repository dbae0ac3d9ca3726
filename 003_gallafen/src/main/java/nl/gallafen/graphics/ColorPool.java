package nl.gallafen.graphics;

/**
 * ColorPool trades CPU cycles for memory usage by fetching instances of
 * colors from the pool instead of instantiating them again and again.
 */
public final class ColorPool {

	/**
	 * 256 buckets of linked chains, indexed by an 8-bit hash of the ARGB value.
	 */
	private final ColorEntry[] buckets;

	public ColorPool() {
		super();
		buckets = new ColorEntry[256];
	}

	public synchronized void add(Color2 color) {
		int index = hashIndex(color.getArgb());
		// add does not check for duplicates; a color already in the chain is added again, and the
		// newer entry is found first.
		buckets[index] = new ColorEntry(color, buckets[index]);
	}

	public synchronized void addAll(Color2... colors) {
		for (Color2 color : colors) {
			add(color);
		}
	}

	public synchronized Color2 intern(int argb) {
		int index = hashIndex(argb);
		ColorEntry current = buckets[index];
		while (current != null) {
			Color2 color = current.getColor();
			if (color.getArgb() == argb)
				return color;
			current = current.getNext();
		}
		// not found, create a new color
		Color2 color = Color2.fromArgb(argb);
		buckets[index] = new ColorEntry(color, buckets[index]);
		return color;
	}

	private static int hashIndex(int argb) {
		// Folds the four bytes together with XOR into an index from 0 to 255.
		return (argb >>> 24 ^ argb >>> 16 ^ argb >>> 8 ^ argb) & 0xFF;
	}
}
