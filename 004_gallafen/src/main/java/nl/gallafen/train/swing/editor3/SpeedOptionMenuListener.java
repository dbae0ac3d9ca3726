package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu listener that makes the owning panel sort by this item's SpeedOption.
 */
class SpeedOptionMenuListener implements ActionListener {

	final AbstractTrainTablePanel owner;
	
	final SpeedOption option;
	
	final RadioMenuOption entry;
	
	SpeedOptionMenuListener(RadioMenuOption entry, AbstractTrainTablePanel panel, SpeedOption option) {
		this.entry = entry;
		this.owner = panel;
		this.option = option;
	}

	public void actionPerformed(ActionEvent e) {
		// Goes through the entry's owner, not the owner field set here.
		entry.owner.setSortOrder(option);
	}

}
