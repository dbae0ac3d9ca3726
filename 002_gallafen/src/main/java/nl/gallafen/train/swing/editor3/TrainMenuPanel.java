/*
 * Adds a properties action and three check items to the inherited popup menu for a control
 * interface: active, online and message logging. Each action works on the menu's current item and
 * keeps the same rules that refreshState displays. The active flag can change only while the
 * interface is offline, and the connection can be toggled only while it is active. Logging is
 * enabled only for active interfaces whose definition has a message log.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.i18n.SwingMessages;
import nl.gallafen.train.device.ControlInterface;
import nl.gallafen.train.model.TrainUtils;
import nl.gallafen.train.swing.MainFrame;

public final class TrainMenuPanel extends ItemMenuPanel {

	private final JCheckBoxMenuItem activeItem = new JCheckBoxMenuItem();
	private final JCheckBoxMenuItem onlineItem = new JCheckBoxMenuItem();
	private final JCheckBoxMenuItem optionItem = new JCheckBoxMenuItem();

	public TrainMenuPanel(MainFrame controller,
			JComponent parent,
			Supplier listener) {
		super(controller, parent, listener);
	}

	public void initItems() {
		this.addAction(null, null, new ToolAction("interface.properties",
				this::openProperties));

		SwingMessages.localize(this.activeItem, "item.active");
		SwingMessages.localize(this.onlineItem, "main.action.control.online");

		this.activeItem.addActionListener(λ -> toggleActive());
		this.onlineItem.addActionListener(λ -> toggleOnline());
		this.optionItem.addActionListener(λ -> toggleOption());

		// The logging item gets no localized text here and starts hidden, so only the active and
		// online items show.
		this.optionItem.setVisible(false);
	}

	private void openProperties() {
		final ControlInterface item = (ControlInterface) this.getCurrentItem();
		if (item != null) {
			this.setConfig(item);
		}
	}

	private void toggleActive() {
		final ControlInterface item = (ControlInterface) this.getCurrentItem();
		// Ignored while the interface is online, matching the disabled state that refreshState
		// gives the item.
		if (item != null && !item.isOnline()) {
			item.setActive(!item.isActive());
		}
	}

	private void toggleOnline() {
		final ControlInterface item = (ControlInterface) this.getCurrentItem();
		// The connection toggles only for an active interface, in either direction, through
		// TrainUtils.
		if (item != null && item.isActive()) {
			if (item.isOnline()) {
				TrainUtils.disconnect(item);
			} else {
				TrainUtils.connect(item);
			}
		}
	}

	private void toggleOption() {
		final ControlInterface item = (ControlInterface) this.getCurrentItem();
		if (item != null) {
			final boolean selected = item.isLogMessages();
			item.setLogMessages(!selected);
		}
	}

	@Override
	public void applyFont(Font font) {
		super.applyFont(font);
		this.activeItem.setFont(font);
		this.onlineItem.setFont(font);
		this.optionItem.setFont(font);
	}

	@Override
	public void addToMenu(JPopupMenu menu) {
		super.addToMenu(menu);
		menu.addSeparator();
		menu.add(this.activeItem);
		menu.add(this.onlineItem);
		menu.add(this.optionItem);
	}

	@Override
	protected void refreshState() {
		// With no current item, the check items keep whatever state they were last given.
		ControlInterface item = (ControlInterface) this.getCurrentItem();
		if (item != null) {
			boolean online = item.isOnline();
			boolean active = item.isActive();

			this.activeItem.setEnabled(!online);
			this.activeItem.setSelected(active);
			this.onlineItem.setEnabled(active);
			this.onlineItem.setSelected(online);
			this.optionItem.setEnabled(active && item.getDefinition().hasMessageLog());
			this.optionItem.setSelected(item.isLogMessages());
		}
	}
}
