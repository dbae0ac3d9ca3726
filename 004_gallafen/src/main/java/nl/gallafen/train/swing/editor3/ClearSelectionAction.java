package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that fills the empty cells of the owning grid panel with items no cell shows yet.
 */
class ClearSelectionAction extends AbstractAction
{
	private static final long serialVersionUID = 0;

	final GridPanel owner;

	ClearSelectionAction(GridPanel owner, String prefix)
	{
		super(prefix);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.assignDefaultValues();
	}
}
