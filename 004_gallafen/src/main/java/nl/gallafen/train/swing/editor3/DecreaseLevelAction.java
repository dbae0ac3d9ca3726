package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that removes a column from the owning grid panel; the last column stays.
 */
class DecreaseLevelAction extends AbstractAction
{
	private static final long serialVersionUID = 0;

	final GridPanel owner;

	DecreaseLevelAction(GridPanel owner, String prefix)
	{
		super(prefix);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (owner.getColumns() > 1)
		{
			owner.setColumns(owner.getColumns() - 1);
		}
	}
}
