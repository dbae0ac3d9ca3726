package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that removes a row from the owning grid panel; the last row stays.
 */
class DecreaseCountAction extends AbstractAction
{
	private static final long serialVersionUID = 0;

	final GridPanel owner;

	DecreaseCountAction(GridPanel owner, String prefix)
	{
		super(prefix);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (owner.getRows() > 1)
		{
			owner.setRows(owner.getRows() - 1);
		}
	}
}
