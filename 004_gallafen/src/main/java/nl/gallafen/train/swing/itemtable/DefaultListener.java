/*
 * No-op ItemHandler base: item changes are ignored and every item request is declined by returning
 * false.
 */
package nl.gallafen.train.swing.itemtable;

public abstract class DefaultListener implements ItemHandler {
	@Override
	public void onItemChanged(Object object) { }

	@Override
	public boolean onItemRequest(Object object) {
		return false;
	}
}
