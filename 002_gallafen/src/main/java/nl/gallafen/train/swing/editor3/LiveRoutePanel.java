package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import nl.gallafen.swing.clipboard.ClipboardHelper;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.packet.Packet;

/**
 * Route control panel that lists the packets of its controller as they come in; the filter
 * text hides the packets that don't contain it.
 */
final class LiveRoutePanel extends RouteControlPanel {

	private static final Logger LOG = Logger.getLogger(LiveRoutePanel.class.getName());

	private final List<Packet> packets = new ArrayList<>();
	private final DefaultListModel<Packet> model = new DefaultListModel<>();
	private final JList<Packet> list = new JList<>(model);

	private String pattern;

	LiveRoutePanel(Controller train) {
		super(train);

		getContentPanel().add(new JScrollPane(list), BorderLayout.CENTER);
	}

	@Override
	public JComponent getComponent() {
		return getRootComponent();
	}

	/**
	 * Also called from the constructor of the panel when its controller is connecting, before
	 * this panel's list exists.
	 */
	@Override
	protected void onClear() {
		if (model != null) {
			packets.clear();
			model.clear();
		}
	}

	/**
	 * Copies the selected packets, or all shown packets when none is selected.
	 */
	@Override
	protected void onCopy() {
		List<Packet> items = list.getSelectedValuesList();
		if (items.isEmpty()) {
			items = shownPackets();
		}

		StringBuilder text = new StringBuilder();
		for (Packet item : items) {
			text.append(item).append(System.lineSeparator());
		}
		ClipboardHelper.getInstance().setText(text.toString());
	}

	@Override
	protected void saveTo(File file) {
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			for (Packet item : shownPackets()) {
				out.println(item);
			}
		} catch (IOException e) {
			LOG.log(Level.WARNING, "Can't save packets to " + file, e);
		}
	}

	@Override
	protected void addTrain(Packet item) {
		packets.add(item);
		if (matches(item)) {
			model.addElement(item);
		}
	}

	/**
	 * Also called from the constructor of the panel, before this panel's list exists; the
	 * pattern is then kept for the packets to come.
	 */
	@Override
	protected void filter(String pattern) {
		this.pattern = pattern.toLowerCase(Locale.ROOT);
		if (model != null) {
			model.clear();
			for (Packet item : packets) {
				if (matches(item)) {
					model.addElement(item);
				}
			}
		}
	}

	@Override
	protected String getExtension() {
		return ".log";
	}

	private boolean matches(Packet item) {
		return pattern == null || pattern.isEmpty() || item.toString().toLowerCase(Locale.ROOT).contains(pattern);
	}

	private List<Packet> shownPackets() {
		List<Packet> shown = new ArrayList<>(model.getSize());
		for (int i = 0; i < model.getSize(); i++) {
			shown.add(model.getElementAt(i));
		}
		return shown;
	}
}
