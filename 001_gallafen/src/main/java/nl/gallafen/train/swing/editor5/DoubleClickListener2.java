package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the item of a problem on a double click; single clicks and other click counts are ignored.
 */
class DoubleClickListener2 extends MouseAdapter {
	DoubleClickListener2(ProblemAnalysisPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
		if (ev.getClickCount() == 2) {
			owner.handleClick(ev);
		}
	}

	final ProblemAnalysisPanel owner;
}
