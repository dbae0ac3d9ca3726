package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that adds a row to the owning grid panel.
 */
class IncreaseCountAction extends AbstractAction
{
	private static final long serialVersionUID = 0;

	final GridPanel owner;

	IncreaseCountAction(GridPanel owner, String prefix)
	{
		super(prefix);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.setRows(owner.getRows() + 1);
	}
}
