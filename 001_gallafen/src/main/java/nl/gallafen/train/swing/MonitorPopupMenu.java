/*
 * Gives an accessory grid panel a context menu, plain-key shortcuts, tooltips and click handling.
 * buildMenu wraps six panel operations as actions, stores them in the inherited zoomable
 * component's action map, and binds each to a key and a menu item. The base handler's cell
 * callbacks drive the rest: tooltips describe the commands at a cell, a left click toggles it, and
 * exit or release ends pending input.
 */
package nl.gallafen.train.swing;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;
import nl.gallafen.train.swing.data.Panel;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.TextJoiner;

class MonitorPopupMenu extends AbstractMouseHandler {

	private final JMenuItem columnIncreaseItem = new JMenuItem();
	private final JMenuItem columnDecreaseItem = new JMenuItem();
	private final JMenuItem rowIncreaseItem = new JMenuItem();
	private final JMenuItem rowDecreaseItem = new JMenuItem();
	private final JCheckBoxMenuItem addressModeItem = new JCheckBoxMenuItem();
	private final JMenuItem fitWindowItem = new JMenuItem();

	/**
	 * The panel that every action, tooltip and click is applied to.
	 */
	final AccessoryGridPanel monitor;

	protected MonitorPopupMenu(final AccessoryGridPanel monitor, final AccessoryGridPanel component) {
		super(component);
		this.monitor = monitor;
		// Must run after monitor is assigned, because the actions capture method references on
		// monitor when they are created.
		buildMenu();
	}

	private void buildMenu() {

		var columnIncrease = new RunnableAction("monitor.column.count.increase", monitor::increaseColumnCount);
		var columnDecrease = new RunnableAction("monitor.column.count.decrease", monitor::decreaseColumnCount);
		var rowIncrease = new RunnableAction("monitor.column.row.increase", monitor::increaseRowCount);
		var rowDecrease = new RunnableAction("monitor.column.row.decrease", monitor::decreaseRowCount);
		var addressMode = new RunnableAction("monitor.address.mode", monitor::toggleAddressMode);
		var fitWindow = new RunnableAction("monitor.fit.window", monitor::fitWindow);

		var actionMap = zoomable.getActionMap();
		// Each action is stored in the action map with the action object itself as its key.
		actionMap.put(columnIncrease, columnIncrease);
		actionMap.put(columnDecrease, columnDecrease);
		actionMap.put(rowIncrease, rowIncrease);
		actionMap.put(rowDecrease, rowDecrease);
		actionMap.put(addressMode, addressMode);
		actionMap.put(fitWindow, fitWindow);

		var imap = zoomable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// All strokes have no modifiers: minus and equals change columns, page up and page down
		// change rows, A toggles address mode, and F fits the window.
		bindColumnDecrease(imap, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), columnDecrease);
		bindColumnIncrease(imap, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), columnIncrease);
		bindRowDecrease(imap, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), rowDecrease);
		bindRowIncrease(imap, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), rowIncrease);
		bindAddressMode(imap, KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), addressMode);
		bindFitWindow(imap, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), fitWindow);

		popupMenu.add(columnIncreaseItem);
		popupMenu.add(columnDecreaseItem);
		popupMenu.addSeparator();
		popupMenu.add(rowIncreaseItem);
		popupMenu.add(rowDecreaseItem);
		popupMenu.addSeparator();
		popupMenu.add(addressModeItem);
		popupMenu.add(fitWindowItem);

		// The listener runs before every showing, so the check box also reflects toggles made with
		// the A key.
		popupMenu.addPopupMenuListener(new MonitorPopupListener2(this));
	}

	void refreshAddressMode() {
		addressModeItem.setSelected(monitor.isAddressMode());
	}

	/**
	 * Each of the six bind helpers localizes its own item with a fixed key, then links stroke,
	 * action and item through NamedAction in the given input map.
	 */
	private void bindColumnIncrease(final InputMap imap, final KeyStroke stroke, final Action action) {
		Localizer.setButton(columnIncreaseItem, "monitor.column.count.increase");
		NamedAction.bindMenuItem(imap, stroke, action, columnIncreaseItem);
	}

	private void bindColumnDecrease(final InputMap imap, final KeyStroke stroke, final Action action) {
		Localizer.setButton(columnDecreaseItem, "monitor.column.count.decrease");
		NamedAction.bindMenuItem(imap, stroke, action, columnDecreaseItem);
	}

	private void bindRowIncrease(final InputMap imap, final KeyStroke stroke, final Action action) {
		Localizer.setButton(rowIncreaseItem, "monitor.row.count.increase");
		NamedAction.bindMenuItem(imap, stroke, action, rowIncreaseItem);
	}

	private void bindRowDecrease(final InputMap imap, final KeyStroke stroke, final Action action) {
		Localizer.setButton(rowDecreaseItem, "monitor.row.count.decrease");
		NamedAction.bindMenuItem(imap, stroke, action, rowDecreaseItem);
	}

	private void bindAddressMode(final InputMap imap, final KeyStroke stroke, final Action action) {
		Localizer.setButton(addressModeItem, "monitor.address.mode");
		NamedAction.bindMenuItem(imap, stroke, action, addressModeItem);
	}

	private void bindFitWindow(final InputMap imap, final KeyStroke stroke, final Action action) {
		Localizer.setButton(fitWindowItem, "monitor.fit.window");
		NamedAction.bindMenuItem(imap, stroke, action, fitWindowItem);
	}

	/**
	 * Returns null when the cell maps to no item (negative index) or has no command; otherwise
	 * returns each command's description, joined by the joiner's separator.
	 */
	@Override
	public String tooltipAt(final int col, final int row, final MouseEvent e) {
		final int offset = monitor.indexAt(col, row);
		if (offset < 0) {
			return null;
		}
		final AccessoryColor color = monitor.stateAt(col, row);
		final ImmutableList command = monitor.commandAt(offset, color);
		if (command.isEmpty()) {
			return null;
		}
		final TextJoiner joiner = TextJoiner.create();
		final Panel selector = monitor.getSelector();
		// A separator goes before every entry except the first, so commands a, b and c give a,
		// separator, b, separator, c.
		command.forEach(c -> {
			if (!joiner.isEmpty()) {
				joiner.appendSeparator();
			}
			joiner.append(selector.describe(c));
		});
		return joiner.toString();
	}

	/**
	 * Leaving the grid releases pending input in the same way as a mouse release.
	 */
	@Override
	public void onExit(final int col, final int row, final MouseEvent e) {
		monitor.releasePending();
	}

	@Override
	public void onClick(final int col, final int row, final MouseEvent e) {
		switch (e.getButton()) {
		// Only the left button does anything; every other button falls through to default.
		case MouseEvent.BUTTON1:
			final int offset = monitor.indexAt(col, row);
			if (offset >= 0) {
				final AccessoryColor color = monitor.stateAt(col, row);
				// The cell index is relative to the panel's offset; for example, offset 16 and
				// index 3 give id 19.
				final int id = monitor.getOffset() + offset;
				// Green or red cells toggle that state, a cell with no color toggles the
				// accessory, and any other color does nothing; shift is passed on unchanged.
				switch (color) {
				case GREEN:
				case RED:
					monitor.toggleState(id, color, e.isShiftDown());
					break;
				case NONE:
					monitor.toggleAccessory(id, e.isShiftDown());
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRelease(final int col, final int row, final MouseEvent e) {
		monitor.releasePending();
	}

}
