package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Shows the state of the route at a train's end as an icon; pressing the icon tells the switch
 * listeners.
 */
public final class RouteEndpointPanel {
	private final JButton button = new JButton();

	public static RouteEndpointPanel create() {
		return new RouteEndpointPanel();
	}

	private RouteEndpointPanel() {
		button.setFocusable(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
	}

	public JComponent getComponent() {
		return button;
	}

	public void addMouseListener(MouseListener listener) {
		button.addMouseListener(listener);
	}

	public void addSwitchListener(ActionListener listener) {
		button.addActionListener(listener);
	}

	public void setImage(Icon icon) {
		button.setIcon(icon);
	}

	public void setIcon(Icon icon) {
		setImage(icon);
	}
}
