package nl.gallafen.train.swing.editor5;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.model.Host;

/**
 * Lists the interfaces through which clients are connected to a host.
 */
public final class ClientsPanel implements ComponentProvider {

	private final DefaultListModel<Object> clients = new DefaultListModel<Object>();
	private final JScrollPane scrollPane = new JScrollPane(new JList<Object>(clients));

	/**
	 * Shows the interfaces of the given host; none for a null host.
	 */
	public void updateClients(Host host) {
		clients.clear();
		if (host != null) {
			for (Object client : host.getInterfaces().getAll()) {
				clients.addElement(client);
			}
		}
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}
}
