package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.train.model.Locomotive2;

class ClickActionListener extends MouseAdapter {

	/**
	 * <p>
	 * Creeren van een mouse listener voor de verschillende panelen.
	 * </p>
	 * 
	 * @param owner
	 *            Het paneel met de locomotief.
	 * @param component
	 *            De component waarop een enkele klik reageert.
	 */
	ClickActionListener(DistanceTimePanel owner, JComponent component) {
		super();
		this.owner = owner;
		this.component = component;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// A double click or a middle button click stops the locomotive; this is checked before the
		// single click toggle on the label.
		if (event.getClickCount() == 2 || event.getButton() == MouseEvent.BUTTON2) {
			Locomotive2 locomotive = owner.getCurrent();
			if (locomotive != null) {
				locomotive.stop();
			}
		} else if (event.getSource() == component) {
			Locomotive2 locomotive = owner.getCurrent();
			if (locomotive != null) {
				locomotive.toggle();
			}
		}
	}

	final DistanceTimePanel owner;
	final JComponent component;
}
