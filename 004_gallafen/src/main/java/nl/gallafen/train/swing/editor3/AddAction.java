/*
 * Menu action named by a resource key. Running it asks the owning panel to add a demo-type
 * interface tab and select it.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class AddAction extends NamedAction
{
	private static final long serialVersionUID = 1;

	final ItemMenuPanel owner;

	AddAction(ItemMenuPanel owner, String key)
	{
		super(key);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.selectDemo();
	}
}
