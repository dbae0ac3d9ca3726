package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener on the signal header of a block side: a double click clears the warning, shunt
 * and home signals.
 */
final class SignalHeaderMouseListener extends MouseAdapter {

	private final BlockSettingsPanel owner;

	SignalHeaderMouseListener(final BlockSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2 && owner.isEnabled()) {
			owner.setWarningSignal(null);
			owner.setShuntSignal(null);
			owner.setHomeSignal(null);
		}
	}
}
