/*
 * Shared by one RadioGroup's buttons; picks the clicked button's value, then notifies listeners.
 */
package nl.gallafen.swing.choice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioGroupListener implements ActionListener
	{
	final RadioGroup group;

	RadioGroupListener(final RadioGroup group)
		{ this.group = group; }

	public void actionPerformed(final ActionEvent actionEvent)
		{
		if(group.isActive())
			{
			// Select the clicked button
			final Object value = group.valueForButton(actionEvent.getSource());
			// Deselects every other button, since the group's buttons share no ButtonGroup.
			group.setValue(value);
			group.fireChanged();
			}
		}
	}
