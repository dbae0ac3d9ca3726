package nl.gallafen.train.swing.editor5;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens the website in the system browser when the component it listens to is clicked, and
 * shows a hand cursor over the owner's panel while the mouse is on it.
 */
final class WebsiteLinkListener extends MouseAdapter {
	private static final Logger logger = Logger.getLogger(WebsiteLinkListener.class.getName());

	private final PaddedPanel owner;
	private final String url;

	WebsiteLinkListener(PaddedPanel owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			logger.warning("No browser to open " + url);
			return;
		}
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (IOException | URISyntaxException exc) {
			logger.log(Level.WARNING, "Cannot open " + url, exc);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.getContent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.getContent().setCursor(Cursor.getDefaultCursor());
	}
}
