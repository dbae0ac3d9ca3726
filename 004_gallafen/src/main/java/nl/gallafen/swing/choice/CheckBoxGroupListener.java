/*
 * Shared by every check box of one CheckBoxGroup; turns their clicks into that group's change
 * notifications.
 */
package nl.gallafen.swing.choice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Responds to selections of a {@code CheckBoxGroup}.
 *
 */
class CheckBoxGroupListener implements ActionListener
	{
	final CheckBoxGroup group;

	CheckBoxGroupListener(final CheckBoxGroup group)
		{ this.group = group; }

	public void actionPerformed(final ActionEvent actionEvent)
		{
		// Clicks that arrive while the group is inactive are dropped.
		if(group.isActive())
			{ group.fireChanged(); }
		}
	}
