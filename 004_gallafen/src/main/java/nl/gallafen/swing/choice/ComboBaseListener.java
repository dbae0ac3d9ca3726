package nl.gallafen.swing.choice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reports a selection the user made in the combo box; selections made by the control itself,
 * between suspend and resume, are not reported.
 */
class ComboBaseListener implements ActionListener
	{
	final ComboBase owner;

	ComboBaseListener(final ComboBase owner)
		{ this.owner = owner; }

	public void actionPerformed(final ActionEvent actionEvent)
		{
		if(owner.isActive())
			{ owner.fireChanged(); }
		}
	}
