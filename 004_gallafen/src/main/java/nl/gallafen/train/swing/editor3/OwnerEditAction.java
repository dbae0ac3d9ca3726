/*
 * Action that uses the given text as its name and moves focus in the owning grid panel by calling
 * focusRight. The event is not read.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerEditAction extends AbstractAction
{
	private static final long serialVersionUID = 0;

	final GridPanel owner;

	OwnerEditAction(GridPanel owner, String prefix)
	{
		super(prefix);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.focusRight();
	}
}
