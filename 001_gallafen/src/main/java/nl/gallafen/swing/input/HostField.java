/*
 * An editable combo for a host name. It resolves the typed text to a HostAddress when the user
 * presses Enter or leaves the field. The resolved address is cached and is looked up again only
 * when the text differs from the cached name. Items come from a list of links through
 * selectFromList, which preselects the link whose host matches the text.
 */
package nl.gallafen.swing.input;

import java.net.UnknownHostException;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;

import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.links.Link;
import nl.gallafen.swing.list.SizedComboBox;
import nl.gallafen.train.swing.list.HostRenderer;
import nl.gallafen.util.ImmutableList;

public final class HostField extends ChoiceField {
	private final static Logger LOG = Logger.getLogger(HostField.class.getName());
	private final JTextField hostField;
	/**
	 * The last resolved address, or null. It is kept when a later lookup fails.
	 */
	private HostAddress address;

	public static HostField create(final String name) {
		return new HostField(name, 12, new SizedComboBox(200, false));
	}

	private HostField(String name, int columns, SizedComboBox itemBox) {
		super(name, columns, null, itemBox);
		itemBox.setEditable(true);
		itemBox.setRendererHandler(new HostRenderer());
		hostField = itemBox.getTextField();
		hostField.addActionListener(event -> checkHost());
		hostField.addFocusListener(new HostFocusListener(this));
	}

	/**
	 * Clearing the selection here removes all items rather than only deselecting one.
	 */
	@Override
	public void clearSelection() {
		clearItems();
	}

	private static String stripPrefix(String name) {
		if (name.startsWith("@")) {
			return name.substring(1);
		} else {
			return name;
		}
	}

	void checkHost() {
		String input = getHostText();

		// Skipping the lookup when the text still matches the cached name means repeated Enter
		// presses or focus changes do not resolve the same host again.
		if ((address == null) || (!address.getName().equals(input))) {
			String name = stripPrefix(input);
			LOG.fine("Checking host address");

			try {
				address = HostAddress.byName(name);

				// An input with a leading '@' is replaced by the canonical host name.
				if (!name.equals(input)) {
					setHostText(address.getAddress().getCanonicalHostName());
				}
			} catch (final Exception e) {
				// byName throws its UnknownHostException undeclared, so it can only be caught as
				// Exception; anything else is passed on.
				if (!(e instanceof UnknownHostException)) {
					throw e;
				}
				if (LOG.isLoggable(Level.WARNING)) {
					LOG.warning("Host '" + name + "' does not exist.");
				}
				// On an unknown host the text reverts to the last good address, or is emptied if
				// there is none. The cached address itself stays as it was.
				setHostText((address != null) ? address.getName() : "");
			}
		}
	}

	public void selectFromList(ImmutableList all) {
		String hostName = getHostText();
		// Picks the link whose host equals the current text exactly, or null if none matches.
		Link found = (Link) all.find((Predicate<Link>) link -> link.getHost().equals(hostName));
		setItems(all, found);

		if (!all.isEmpty()) {
			// With no matching link, nothing is left selected. The popup is shown only when the
			// list has items.
			if (found == null) {
				setSelected(null);
			}
			showPopupIfShowing();
		}
	}

	public String getHostText() {
		return hostField.getText();
	}

	public void setHostText(String name) {
		hostField.setText(name);
	}

	public HostAddress getAddress() {
		return address;
	}

	/**
	 * Empties the field: no host address and no host text are left.
	 */
	public void reset() {
		setAddress(null);
	}

	public void setAddress(HostAddress addr) {
		address = addr;
		if (address != null) {
			setHostText(address.getName());
		} else {
			setHostText("");
		}
	}
}
