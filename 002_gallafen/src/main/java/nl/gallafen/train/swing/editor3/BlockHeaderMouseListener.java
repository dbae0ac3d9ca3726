package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener on the block header of a block side: a double click clears the block warning
 * signal.
 */
final class BlockHeaderMouseListener extends MouseAdapter {

	private final BlockSettingsPanel owner;

	BlockHeaderMouseListener(final BlockSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2 && owner.isEnabled()) {
			owner.setBlockWarningSignal(null);
		}
	}
}
