package nl.gallafen.util;

import java.util.Comparator;

/**
 * Orders of texts.
 */
public final class CaseOrder {

	/**
	 * Orders texts alphabetically, ignoring case.
	 */
	public static final Comparator<String> INGORE_CASE = String.CASE_INSENSITIVE_ORDER;

	private CaseOrder() {
	}
}
