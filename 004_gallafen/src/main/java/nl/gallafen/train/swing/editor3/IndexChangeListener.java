/*
 * Retitles one tab of the item menu when that tab's panel changes. The index is fixed at creation,
 * so index 0 always gets the title "1 : " followed by its interface name.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class IndexChangeListener implements ChangeListener
{
	final ItemMenuPanel owner;
	final int index;

	IndexChangeListener(ItemMenuPanel owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		owner.updateItem(index);
	}
}
