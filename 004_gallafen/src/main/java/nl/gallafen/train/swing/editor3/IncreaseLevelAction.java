package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that adds a column to the owning grid panel.
 */
class IncreaseLevelAction extends AbstractAction
{
	private static final long serialVersionUID = 0;

	final GridPanel owner;

	IncreaseLevelAction(GridPanel owner, String prefix)
	{
		super(prefix);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.setColumns(owner.getColumns() + 1);
	}
}
