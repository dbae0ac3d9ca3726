package nl.gallafen.train.model;

/**
 * The order of element numbers: ascending.
 */
public final class NumberOrder {

	private NumberOrder() {
	}

	public static int compare(int n1, int n2) {
		return Integer.compare(n1, n2);
	}
}
