package nl.gallafen.train.swing.editor5;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.board.edit.PartKind;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.scroll.GridControls;
import nl.gallafen.util.Messages;

/**
 * The items panel of the switchboard editor: one toggle button for each item that can be placed
 * on the grid, of which one is selected at a time. The keys and clicks of the buttons reach the
 * panel through their {@link ToggleButtonHandler}.
 */
final class ItemsPanel {
	/**
	 * The buttons stand in rows of this many; up and down move a whole row.
	 */
	private static final int COLUMNS = 2;

	private final MainFrame context;
	private final JPanel panel = new JPanel(new GridLayout(0, COLUMNS));
	private final List<ToggleButtonHandler> handlers = new ArrayList<>();
	private ToggleButtonHandler selection;
	private GridControls controls;
	private boolean editable = true;
	private int updateDepth;

	ItemsPanel(MainFrame context) {
		this.context = context;
		for (PartKind kind : PartKind.values()) {
			final ToggleButtonHandler handler = new ToggleButtonHandler(this, kind, true);
			handler.getButton().setText(Messages.getString(kind.getKey()));
			// A button's listeners run last added first, so this one runs before the handler's: the
			// handler's selecting releases the previous selection, which the first pick has not.
			handler.getButton().addActionListener(e -> {
				if (selection == null && isSelectable()) {
					selection = handler;
				}
			});
			handlers.add(handler);
			panel.add(handler.getButton());
		}
	}

	/**
	 * @return the kind of part picked for placing on the grid, null when none is picked
	 */
	public PartKind getPartKind() {
		return selection == null ? null : (PartKind) selection.getItem();
	}

	public MainFrame getContext() {
		return context;
	}

	public JComponent getComponent() {
		return panel;
	}

	/**
	 * The controls of the grid tab the items are placed on, or null when no tab is selected.
	 */
	public void setControls(GridControls controls) {
		this.controls = controls;
		refresh();
	}

	public ToggleButtonHandler getSelection() {
		return selection;
	}

	public void setSelection(ToggleButtonHandler handler) {
		selection = handler;
	}

	/**
	 * The changes of the buttons until the matching endUpdate come from the panel, not the user.
	 */
	public void beginUpdate() {
		updateDepth++;
	}

	public void endUpdate() {
		updateDepth--;
	}

	/**
	 * Whether a button may be selected: the panel is enabled and shown, and no update runs.
	 */
	public boolean isSelectable() {
		return updateDepth == 0 && panel.isEnabled() && panel.isVisible();
	}

	/**
	 * Drops the picked part, so that a click on the grid selects its cell again.
	 */
	public void editSelection() {
		if (!editable || selection == null) {
			return;
		}
		beginUpdate();
		selection.getButton().setSelected(false);
		selection = null;
		endUpdate();
	}

	/**
	 * Takes the selected item out of the panel; the next one, if any, is selected.
	 */
	public void deleteSelection() {
		if (!editable || selection == null) {
			return;
		}
		final int index = handlers.indexOf(selection);
		handlers.remove(index);
		panel.remove(selection.getButton());
		selection = null;
		if (!handlers.isEmpty()) {
			selectAt(Math.min(index, handlers.size() - 1));
		}
		refresh();
	}

	/**
	 * Moves the selected item one place forward or back in the panel.
	 */
	public void moveSelection(boolean forward) {
		if (!editable || selection == null) {
			return;
		}
		final int index = handlers.indexOf(selection);
		final int target = forward ? index + 1 : index - 1;
		if (target < 0 || target >= handlers.size()) {
			return;
		}
		handlers.remove(index);
		handlers.add(target, selection);
		panel.remove(selection.getButton());
		panel.add(selection.getButton(), target);
		selection.requestButtonFocus();
		refresh();
	}

	/**
	 * Selects the item beside the selected one in its row.
	 */
	public void selectNeighbour(boolean right) {
		selectBy(right ? 1 : -1);
	}

	/**
	 * Selects the item above the selected one.
	 */
	public void selectPrevious() {
		selectBy(-COLUMNS);
	}

	/**
	 * Selects the item below the selected one.
	 */
	public void selectNext() {
		selectBy(COLUMNS);
	}

	private void selectBy(int step) {
		final int index = selection != null ? handlers.indexOf(selection) : -1;
		final int target = index + step;
		if (target >= 0 && target < handlers.size()) {
			selectAt(target);
		}
	}

	private void selectAt(int index) {
		final ToggleButtonHandler handler = handlers.get(index);
		if (!handler.isActive()) {
			return;
		}
		if (selection == null) {
			beginUpdate();
			handler.getButton().setSelected(true);
			selection = handler;
			endUpdate();
		}
		else {
			handler.select();
		}
		handler.requestButtonFocus();
	}

	/**
	 * Selects the item at the given place in the panel.
	 */
	public void setPosition(int value) {
		if (value >= 0 && value < handlers.size()) {
			selectAt(value);
		}
	}

	/**
	 * Whether the items may be picked, moved and taken out.
	 */
	public void setEditable(boolean value) {
		editable = value;
	}

	public void setVisible(boolean value) {
		panel.setVisible(value);
	}

	public void setEnabled(boolean value) {
		panel.setEnabled(value);
		for (ToggleButtonHandler handler : handlers) {
			handler.setButtonEnabled(value && handler.getFlag());
		}
	}

	/**
	 * Brings the panel and the controls of the grid tab up to date.
	 */
	public void refresh() {
		panel.revalidate();
		panel.repaint();
		if (controls != null) {
			controls.refresh();
		}
	}

	/**
	 * Starts again after another layout is opened: no item is selected or marked.
	 */
	public void reset() {
		beginUpdate();
		for (ToggleButtonHandler handler : handlers) {
			handler.getButton().setSelected(false);
			handler.setMarked(false);
		}
		selection = null;
		endUpdate();
		refresh();
	}

	public void dispose() {
		handlers.clear();
		panel.removeAll();
		selection = null;
		controls = null;
	}

	public void loadState(ConfigElement element) {
		if (element != null) {
			setEditable(element.getBoolean("editable", editable));
			setPosition(element.getInt("selected", -1));
		}
	}

	public void saveState(ConfigElement element) {
		if (element != null) {
			element.putBoolean("editable", editable);
			element.putInt("selected", selection != null ? handlers.indexOf(selection) : -1);
		}
	}
}
