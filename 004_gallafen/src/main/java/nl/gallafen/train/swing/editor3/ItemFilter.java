/*
 * Predicate that decides whether an item is accepted. EnabledFilter casts the item to a narrower
 * type.
 */
package nl.gallafen.train.swing.editor3;

interface ItemFilter
{
	boolean accept(Object item);
}
