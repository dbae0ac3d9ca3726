/*
 * Builds a dialog that shows a table of items (listPanel) and a detail form (detailPanel) side by
 * side in a horizontal split. New, copy and delete buttons sit under the table, and apply, reset
 * and clear sit under the form. Subclasses must assign listPanel and detailPanel before calling
 * init(), which wires the buttons, the form's change listener and the table's EditorCallbacks back
 * into this class. A table selection reaches selectItem, which commits pending edits of the old
 * item through releaseCurrent and commitItem before showing the new one. currentItem changes only
 * in setCurrentItem, which runs the deselect and select hooks around the change. showDialog drives
 * one showing: reload, initEditor, show, then onShown, releaseCurrent and saveState once
 * setVisible(true) returns.
 */
package nl.gallafen.train.swing.editor;

import com.jgoodies.forms.builder.ButtonBarBuilder2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import nl.gallafen.common.Messages;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.dialog2.CloseOnKeyDialog;
import nl.gallafen.swing.dialog2.OkCancelDialog;
import nl.gallafen.swing.editor2.EditorModel;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.EditableHandle;
import nl.gallafen.train.model.TrainHandle;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.itemtable.ItemTablePanel;

/**
 * <P>
 * Description:<BR>
 * A generic implementation of an item editor.
 * </P>
 */
public abstract class AbstractItemEditor<T> extends CloseOnKeyDialog implements Configurable {
	private static final long serialVersionUID = 4852876958249086077L;

	/**
	 * Used only for FINEST traces of the old and new current item in setCurrentItem.
	 */
	private static Logger logger = Logger.getLogger(AbstractItemEditor.class.getName());
	public static final String PLACEHOLDER_TEXT = "XXX 0000-00";

	private final JButton clearButton = new JButton();
	private final JButton applyButton = new JButton();
	private final JButton resetButton = new JButton();
	private final JButton newButton = new JButton();
	private final JButton copyButton = new JButton();
	private final JButton deleteButton = new JButton();
	private final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	/**
	 * The item whose details are shown, or null when the form holds a new or copied item or
	 * nothing; copy and delete are enabled only while it is non-null.
	 */
	private Configurable2 currentItem;
	/**
	 * Row to select when the dialog opens, where -1 means none; it is set from the config, from
	 * showDialog(item) and from the selected row in saveState.
	 */
	private int selectedIndex = -1;

	protected final EditableHandle collection;
	protected ItemTablePanel listPanel;
	protected EditorModel detailPanel;
	/**
	 * Set by swapItems; when it is still true at the end of showDialog, the table's items are
	 * saved and the flag is cleared.
	 */
	private boolean modified;
	protected TrainController app;

	/**
	 * Only stores references; the UI is built later by init(), which subclass constructors call
	 * once they have created the panels.
	 */
	public AbstractItemEditor(TrainController app, TrainHandle provider, String msg) {
		super(app.getFrame(), msg, true);
		this.app = app;
		// The provider must also be an EditableHandle, or construction fails with a
		// ClassCastException.
		this.collection = (EditableHandle) provider;
	}

	protected void init() {
		Container contentPane = getContentPane();

        nl.gallafen.swing.label.Localizer.applyTo(this.newButton, "edit.new");
		this.newButton.addActionListener(new NewButtonListener(this));

        nl.gallafen.swing.label.Localizer.applyTo(this.copyButton, "edit.copy");
		this.copyButton.addActionListener(new CopyButtonListener(this));

        nl.gallafen.swing.label.Localizer.applyTo(this.deleteButton, "edit.delete");
		this.deleteButton.addActionListener(new DeleteButtonListener(this));

		// Sets the first enabled state of new, copy and delete; with no current item yet, copy and
		// delete start disabled.
		updateButtonStates();

		ButtonBarBuilder2 toolPanel = new ButtonBarBuilder2();
		JButton[] buttons = { this.newButton, this.copyButton, this.deleteButton };
		toolPanel.setBorder(OkCancelDialog.DEFAULT_BORDER);
		toolPanel.addGlue();
		toolPanel.addButton(buttons);
		toolPanel.addGlue();

        nl.gallafen.swing.label.Localizer.applyTo(this.applyButton, "edit.apply");
		// Apply and reset start disabled and are enabled by updateApplyState once the form reports
		// changes.
		this.applyButton.setEnabled(false);
		this.applyButton.addActionListener(new ApplyButtonListener(this));

        nl.gallafen.swing.label.Localizer.applyTo(this.resetButton, "edit.reset");
		this.resetButton.setEnabled(false);
		this.resetButton.addActionListener(new ResetButtonListener(this));

        nl.gallafen.swing.label.Localizer.applyTo(this.clearButton, "edit.clear");
		this.clearButton.addActionListener(new ClearButtonListener(this));

		ButtonBarBuilder2 buttonPanel = new ButtonBarBuilder2();
		JButton[] editButtons = { this.applyButton, this.resetButton, this.clearButton };
		buttonPanel.setBorder(OkCancelDialog.DEFAULT_BORDER);
		buttonPanel.addGlue();
		buttonPanel.addButton(editButtons);
		buttonPanel.addGlue();
		// Every change event from the form re-evaluates apply and reset.
		detailPanel.addChangeListener(new SelectionChangeListener(this));

		// These local panels shadow the fields of the same names; this.listPanel and
		// this.detailPanel are the editor parts placed inside them.
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BorderLayout());
		listPanel.add(this.listPanel.getComponent(), "Center");
		listPanel.add(toolPanel.getPanel(), "South");

		JPanel detailPanel = new JPanel();
		JPanel buttonBar = buttonPanel.getPanel();
		detailPanel.setLayout(new BorderLayout());
		detailPanel.add(this.detailPanel.getComponent(), "Center");
		detailPanel.add(buttonBar, "South");

		// The divider starts at the wider of the table's preferred width and the form's button bar
		// width, e.g. 200 and 260 give 260.
		int pref = this.listPanel.getPreferredWidth();
		int buttonBarWidth = buttonBar.getPreferredSize().width;
		JSplitPane splitPane = this.splitPane;
		splitPane.setContinuousLayout(true);
		splitPane.setDividerSize(3);
		// A resize weight of 0 gives all extra width from resizing to the right side, the form.
		splitPane.setResizeWeight(0.0D);
		splitPane.setDividerLocation(Math.max(pref, buttonBarWidth));
		splitPane.setLeftComponent(listPanel);
		splitPane.setRightComponent(detailPanel);

		contentPane.setLayout(new BorderLayout());
		contentPane.add(splitPane, "Center");

		// Table selections and item requests come back through EditorCallbacks to selectItem and
		// acceptItem.
		this.listPanel.setHandler(new EditorCallbacks(this));
		// Showing the window calls onShown, so commitEdit runs when the window is shown and again
		// in showDialog after setVisible(true) returns.
		addComponentListener(new ComponentShownListener(this));
	}

	/**
	 * While app reports a connection, new, copy and delete are all disabled; otherwise new is
	 * enabled and copy and delete need a current item.
	 */
	void updateButtonStates() {
		if (app.isConnected()) {
			this.newButton.setEnabled(false);
			this.copyButton.setEnabled(false);
			this.deleteButton.setEnabled(false);
		} else {
			boolean enabled = currentItem != null;
			this.newButton.setEnabled(true);
			this.copyButton.setEnabled(enabled);
			this.deleteButton.setEnabled(enabled);
		}
	}

	/**
	 * Apply needs changes in an editable form; reset needs changes and a current item to reload
	 * them from.
	 */
	void updateApplyState() {
		boolean changed = detailPanel.hasChanges();
		applyButton.setEnabled(changed && detailPanel.isEditable());
		resetButton.setEnabled(changed && currentItem != null);
	}

	/**
	 * Looks the current item up by name in the collection; when the name is no longer found,
	 * editing is turned off but the item stays current.
	 */
	protected void revalidateCurrent() {
		// If the item is removed, it is no longer editable.
		if (currentItem != null && collection.findByName(currentItem.getName2()) == null) {
			setDetailEditable(false);
		}
	}

	public Configurable2 getCurrentItem() {
		return currentItem;
	}

	/**
	 * Choosing the item already shown does nothing, so its pending edits stay. Null commits
	 * pending changes through releaseCurrent, then discards the form and turns auto-save off. Null
	 * with nothing current does nothing.
	 */
	void selectItem(Configurable2 item) {
		if (item != null) {
			if (item != currentItem) {
				releaseCurrent();
				setCurrentItem(item);
				detailPanel.show(item);
			}
		} else if (currentItem != null) {
			releaseCurrent();
			detailPanel.discard();
			detailPanel.setAutoSave(false);
		}
	}

	/**
	 * By default the table's item requests are refused; CarEditor and LocomotiveListEditor accept
	 * them after passing the item to the app.
	 */
	protected boolean acceptItem(Configurable2 item) {
		return false;
	}

	/**
	 * Pending form changes are committed, without reselecting the row, before the item is let go,
	 * so switching items keeps the edits.
	 */
	void releaseCurrent() {
		if (currentItem != null) {
			if (detailPanel.hasChanges()) {
				commitItem(currentItem, false);
			}
			setCurrentItem(null);
		}
	}

	void setDetailEditable(boolean editable) {
		detailPanel.setEditing(editable);
	}

	/**
	 * Removes the selected row's item and selects the next row. When the row count now equals the
	 * old index, the removed row was the last one and the row above is selected: deleting index 4
	 * of 5 rows leaves 4 rows and selects index 3. With no selection nothing happens.
	 */
	public void deleteItem() {
		int selectedItem = listPanel.getSelectedRow();
		if (selectedItem >= 0) {
			removeItemAt(selectedItem);
			int nextRow = selectedItem;
			if (nextRow == listPanel.getRowCount()) {
				nextRow--;
			}
			listPanel.selectRow(nextRow);
		}
	}

	/**
	 * currentItem is null after newItem or copyItem, and that null is what goes to
	 * detailPanel.prepare.
	 */
	public void applyChanges() {
		commitItem(currentItem, true);
	}

	/**
	 * Nothing happens while the form isn't editable or when prepare returns null. Prepare's result
	 * replaces item. A result not yet in the collection is added; when add reports false, the item
	 * is reset and the limit message is shown. With selected true, the item's row is selected and
	 * the item becomes current if it isn't already.
	 */
	private void commitItem(Configurable2 item, boolean selected) {
		if (detailPanel.isEditable()) {
			item = (Configurable2) detailPanel.prepare(item);
			if (item != null) {
				// Editing is turned off before the add, so the form is read-only after any commit.
				detailPanel.setEditing(false);
				if (!collection.contains(item) && !collection.add(item)) {
					item.reset();
                    app.showInfo(Messages.getString("item.count.max.exceeded"));
				}
				if (selected) {
					int index = listPanel.indexOfItem(item);
					if (index >= 0) {
						listPanel.selectRow(index);
						if (item != currentItem) {
							setCurrentItem(item);
						}
					}
				}
			}
		}
	}

	/**
	 * Reloads the form from the current item and drops unsaved edits; without a current item the
	 * form is left as it is.
	 */
	public void resetEdit() {
		if (currentItem != null) {
			detailPanel.show(currentItem);
		}
	}

	public void clearItem() {
		// Apply and reset are re-evaluated right after discarding, so they reflect the empty form.
		detailPanel.discard();
		updateApplyState();
	}

	public void swapItems(int index1, int index2) {
		listPanel.moveRow(index1, index2);
		// Marks the dialog modified so that showDialog saves the table when it closes.
		modified = true;
	}

	/**
	 * Removes from the collection the item at that table row; the table itself is not changed
	 * here.
	 */
	public void removeItemAt(int selectedItem) {
		Configurable2 item = listPanel.getItemAt(selectedItem);
		collection.remove(item);
	}

	/**
	 * Starts a new item with a blank form, no current item and no row selected;
	 * setCurrentItem(null) runs the deselect hook for the previous item.
	 */
	public void newItem() {
		if (canAddItem()) {
			detailPanel.show(null);
			setCurrentItem(null);
			listPanel.clearSelection();
		}
	}

	/**
	 * Adding goes ahead only when listPanel.isAtLimit() returns true; when it returns false, the
	 * limit message is shown and newItem and copyItem stop.
	 */
	protected boolean canAddItem() {
		boolean canAddItem = listPanel.isAtLimit();
		if (!canAddItem) {
            app.showInfo(Messages.getString("item.count.max.exceeded"));
		}
		return canAddItem;
	}

	/**
	 * Takes the item that detailPanel.prepare(null) returns and passes it through
	 * ensureUniqueName. The form shows the item as an editable entry with no row selected only
	 * when ensureUniqueName returns true, that is, when the name was set or changed; in the
	 * subclasses this also resets addresses or step.
	 */
	@SuppressWarnings("unchecked")
	public void copyItem() {
		if (canAddItem()) {
			Configurable2 item = (Configurable2) detailPanel.prepare(null);
			if (ensureUniqueName((T) item)) {
				detailPanel.show(item);
				setCurrentItem(null);
				listPanel.clearSelection();
				detailPanel.setEditing(true);
			}
		}
	}

	/**
	 * The old item's hook runs before currentItem changes and the new item's hook after, so
	 * listeners move from the old item to the new one. The buttons are updated last because they
	 * depend on the new currentItem.
	 */
	private void setCurrentItem(Configurable2 newItem) {
		if (currentItem != null) {
			onItemDeselected(currentItem);
		}

		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("Old: " + (currentItem != null ? currentItem.getName2() : "-"));
		}
		currentItem = newItem;
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("New: " + (currentItem != null ? currentItem.getName2() : "-"));
		}

		if (newItem != null) {
			onItemSelected(newItem);
		}
		updateButtonStates();
	}

	/**
	 * The default deselect hook forwards to unhookItem; the editors here override it, so their
	 * unhookItem is not reached.
	 */
	@SuppressWarnings("unchecked")
	protected void onItemDeselected(Configurable2 currentItem) {
		unhookItem((T) currentItem);
	}

	/**
	 * The default select hook forwards to hookItem; the editors here override it with their own
	 * listener handling.
	 */
	@SuppressWarnings("unchecked")
	protected void onItemSelected(Configurable2 newItem) {
		hookItem((T) newItem);
	}

	/** Stops listening to an item that is no longer shown; by default nothing listens. */
	protected void unhookItem(T item) {
	}

	/** Starts listening to the item that is shown; by default nothing listens. */
	protected void hookItem(T item) {
	}

	/**
	 * invokeLater defers the refresh to the Swing event thread, so item events never reload the
	 * form directly from inside their own call.
	 */
	protected void scheduleRefresh() {
		javax.swing.SwingUtilities.invokeLater(new EditorRefreshTask(this));
	}

	/**
	 * Reloads the form only when it has no unsaved changes, so outside updates never overwrite
	 * edits in progress.
	 */
	void refreshIfNeeded() {
		if (!detailPanel.hasChanges()) {
			resetEdit();
		}
	}

	/**
	 * Same as {@link #ensureUniqueName(Configurable2)}, for the item type of the editor; an editor
	 * that prepares the item first overrides this one.
	 */
	protected boolean ensureUniqueName(T item) {
		// The cast selects the Configurable2 overload, which the subclasses override, so copies
		// made by copyItem reach their prepareNew.
		return ensureUniqueName((Configurable2) item);
	}

	/**
	 * Ensures that we have a unique name, appending a number as long as the name is already taken.
	 *
	 * @param item
	 *            The item for which to ensure a unique name.
	 * @return <code>true</code> if the name was modified.
	 */
	protected boolean ensureUniqueName(Configurable2 item) {
		// If "Loco" is taken, the loop tries "Loco-2", then "Loco-3", and so on; number starts at
		// 1 and is incremented before use, so "-1" is never produced. An empty name first becomes
		// "<new>", and then "<new>-2" if that is also taken.
		boolean modified = false;
		int number = 1;
		String preString = item.getName2();
		if (preString.length() == 0) {
			preString = "<new>";
			((Described2) item).setName(preString);
			modified = true;
		}

		// Each try renames the item itself and asks the collection again; the suffix is always
		// added to preString, so the names don't pile up as "-2-3".
		while (collection.contains(item)) {
			String postString = preString + "-" + ++number;
			((Described2) item).setName(postString);
			modified = true;
		}

		return modified;
	}

	/**
	 * Reloads the items, clears modified and prepares the form before showing the dialog. The
	 * steps after setVisible(true) run once that call returns: they commit the current item's
	 * edits, record state and dispose the dialog. The table is saved last if rows were swapped.
	 */
	public void showDialog() {
		this.listPanel.reloadItems();
		this.modified = false;
		initEditor();

		setVisible(true);

		onShown();
		releaseCurrent();
		saveState();

		setVisible(false);

		dispose();

		if (modified) {
			listPanel.saveItems();
			modified = false;
		}
	}

	/**
	 * Shows the dialog with the given item selected.
	 */
	public void showDialog(Configurable2 item) {
		// The table is reloaded before the lookup so that the index matches the rows that will be
		// shown.
		this.listPanel.reloadItems();
		this.selectedIndex = listPanel.indexOfItem(item);
		showDialog();
	}

    /**
     * Starts a clean edit session and selects the remembered row; the subclasses call this first
     * and then register their collection listeners.
     */
    protected void initEditor(){
		detailPanel.discard();
		detailPanel.beginEdit();
		listPanel.selectRow(selectedIndex);
    }

	/**
	 * Commits the form's edit session; it runs when the window is shown and again in showDialog
	 * after the window closes.
	 */
	protected void onShown() {
		detailPanel.commitEdit();
	}

	/**
	 * Remembers the selected row for the next showing and for saveConfig, saves the table if it
	 * changed, then cancels the form's edit. The subclasses call this first and then remove their
	 * collection listeners.
	 */
	protected void saveState() {
		selectedIndex = listPanel.getSelectedRow();
		if (listPanel.isModified()) {
			listPanel.saveItems();
		}
		detailPanel.cancelEdit();
	}

	/**
	 * When no window bounds can be restored, the dialog is packed and centered; with a null node
	 * only that default applies. The form reads the "item" child without creating it, and a
	 * missing "selected.index" gives -1.
	 */
	public void loadConfig(ConfigElement node) {

		// The default settings. These may be overwritten by the configuration settings.
		if (!nl.gallafen.swing.state.ViewState.restoreWindow(this, node)) {
			pack();
			nl.gallafen.swing.state.WindowBounds.center(this);
		}

		if (node != null) {
			nl.gallafen.swing.state.ViewState.restoreDivider(splitPane, node);
			listPanel.restoreState(node);
			detailPanel.loadState(node.getChild("item", false));
			selectedIndex = node.getInt("selected.index", -1);
		}
	}

	/**
	 * Writes the keys that loadConfig reads, creating the "item" child when it is missing; a null
	 * node fails the precondition check.
	 */
	public void saveConfig(ConfigElement node) {
		Preconditions.checkNotNull("node", node);

		nl.gallafen.swing.state.ViewState.saveWindow(this, node);
		nl.gallafen.swing.state.ViewState.saveDivider(splitPane, node);
		listPanel.saveState(node);
		detailPanel.saveState(node.getChild("item", true));
		node.putInt("selected.index", selectedIndex);
	}

	/**
	 * Puts the form back into its new-item state through startNew.
	 */
	public void cleanup() {
		detailPanel.startNew();
	}
}
