/*
 * Menu action named by a resource key. It removes the last interface tab of the owning panel,
 * which always keeps at least one tab.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class RemoveAction2 extends NamedAction
{
	private static final long serialVersionUID = 1;

	final ItemMenuPanel owner;

	RemoveAction2(ItemMenuPanel owner, String key)
	{
		super(key);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.removeLast();
	}
}
