/*
 * Decides for each row item whether a column shows it enabled; FilteredColumn also passes null
 * items.
 */
package nl.gallafen.train.swing.column;

public interface Filter {

	boolean accepts(Object item);
	
}
