package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action whose only effect is to move focus below the current cell in the owning grid panel.
 */
class RefreshAction3 extends AbstractAction
{
	private static final long serialVersionUID = 0;

	final GridPanel owner;

	RefreshAction3(GridPanel owner, String prefix)
	{
		super(prefix);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.focusBelow();
	}
}
