package nl.gallafen.train.swing.editor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.state.WindowBounds;
import nl.gallafen.swing.dialog.CloseableDialog;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.layout.ButtonBar;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.ItemTablePanel;
import nl.gallafen.swing.tableeditor.TableEditor;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.prefs.Persistable;

/**
 * Base class for dialogs for editing a list of items {@link Item2}.
 */
public abstract class ItemListDialog extends CloseableDialog implements Persistable, EditorFrame {
	private static final long serialVersionUID = 4852876958249086077L;
	/** The logger. */
	private static final Logger LOG = Logger.getLogger(ItemListDialog.class.getName());

	public static final String PATTERN = "XXX 0000-00"; //$NON-NLS-1$

	/** The button for clearing the editor. */
	private final JButton clearButton = new JButton();
	/** The apply button. */
	private final JButton applyButton = new JButton();
	/** The reset button. */
	private final JButton resetButton = new JButton();

	/** The new button. */
	private final JButton newButton = new JButton();
	/** The copy button. */
	private final JButton copyButton = new JButton();
	/** The delete button. */
	private final JButton deleteButton = new JButton();

	/** The split pane. */
	private final JSplitPane splitPane = new JSplitPane(
			JSplitPane.HORIZONTAL_SPLIT);

	/** The current item. */
	private Item2 current;
	/** Index of the selected item. */
	private int selectedIndex = -1;
	/** The model. */
	protected final ItemRegistry model;
	/** The title. */
	protected final String title;
	/** The list view of the elements. */
	protected ItemTablePanel list;
	/** The current selector. */
	protected TableEditor selector;
	/** If set, the selector's form has been changed since its item was set. */
	private boolean selectorDirty;
	/** If set, the list has been changed. */
	private boolean changed;
	/** The main context. */
	protected MainFrame context;

	/**
	 * Instantiates a new item editor.
	 *
	 * @param context
	 *            The main context.
	 * @param model
	 *            the model
	 * @param title
	 *            the title
	 */
	public ItemListDialog(MainFrame context, ItemRegistry model, String title) {
		// The owner window comes from the main context, so a null context fails here before any
		// field is set; the dialog is modal.
		super(context.getApplicationControl(), title, true);
		this.title = title;
		this.context = context;
		this.model = model;
	}

	/**
	 * Initializes the dialog.
	 */
	protected void init() {
		Container contentPane = getContentPane();

		Localizer.setButton(newButton, "edit.new"); //$NON-NLS-1$
		newButton.addActionListener(event -> newItem());

		Localizer.setButton(copyButton, "edit.copy"); //$NON-NLS-1$
		copyButton.addActionListener(event -> copyItem());

		Localizer.setButton(deleteButton, "edit.delete"); //$NON-NLS-1$
		deleteButton.addActionListener(event -> deleteSelected());

		// Runs before any item is current, so copy and delete start disabled unless the layout is
		// locked, which disables all three.
		updateButtons();

		ButtonBar listBar = ButtonBar
				.create();
		listBar.setDefaultBorder();
		listBar.addGlue();
		listBar.addButtons(newButton, copyButton, deleteButton);
		listBar.addGlue();

		Localizer.setButton(applyButton, "edit.apply"); //$NON-NLS-1$
		applyButton.setEnabled(false);
		applyButton.addActionListener(event -> applyChanges());
		Localizer.setButton(resetButton, "edit.reset"); //$NON-NLS-1$
		resetButton.setEnabled(false);
		resetButton.addActionListener(event -> resetChanges());

		Localizer.setButton(clearButton, "edit.clear"); //$NON-NLS-1$
		clearButton.addActionListener(event -> clearEditor());

		ButtonBar editBar = ButtonBar
				.create();
		editBar.setDefaultBorder();
		editBar.addGlue();
		editBar.addButtons(applyButton, resetButton, clearButton);
		editBar.addGlue();
		// Apply and reset follow the selector's dirty flag; apply also needs a name, reset also
		// needs a current item.
		selector.setChangeListener(event -> {
			selectorDirty = true;
			updateApplyState();
		});

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(list.getComponent(), BorderLayout.CENTER);
		panel.add(listBar.getPanel(), BorderLayout.SOUTH);

		JPanel editPanel = new JPanel();
		JPanel editBarPanel = editBar.getPanel();
		editPanel.setLayout(new BorderLayout());
		editPanel.add(selector.getComponent(), BorderLayout.CENTER);
		editPanel.add(editBarPanel, BorderLayout.SOUTH);

		int listWidth = list.getPreferredWidth();
		int width = editBarPanel.getPreferredSize().width;

		JSplitPane pane = splitPane;
		pane.setContinuousLayout(true);
		pane.setDividerSize(3);
		pane.setResizeWeight(0);
		// The divider starts at the wider of the list and the edit button bar, so neither is
		// clipped on first show.
		pane.setDividerLocation(Math.max(listWidth, width));
		pane.setLeftComponent(panel);
		pane.setRightComponent(editPanel);

		contentPane.setLayout(new BorderLayout());
		contentPane.add(pane, BorderLayout.CENTER);

		list.setListener(new ItemEditorCallback(this));

		addComponentListener(new ShownListener(this));
	}

	/**
	 * Update title.
	 *
	 * @param i
	 *            the item count
	 */
	public void updateTitle(int i) {
		// A maximum of zero or less means unlimited, so the title shows "Title (5)" instead of
		// "Title (5/20)".
		int t = model.getMaxItems();
		StringBuilder builder = new StringBuilder(title.length() + 10);
		builder.append(title);
		builder.append(" ("); //$NON-NLS-1$
		builder.append(i);
		if (t > 0) {
			builder.append('/');
			builder.append(t);
		}
		builder.append(')');
		setTitle(builder.toString());
	}

	/**
	 * Update buttons.
	 */
	private void updateButtons() {
		if (context.getLayoutState().isLocked()) {
			newButton.setEnabled(false);
			copyButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else {
			boolean selected = current != null;
			newButton.setEnabled(true);
			copyButton.setEnabled(selected);
			deleteButton.setEnabled(selected);
		}
	}

	/**
	 * Shows the given item in the selector, or an empty form for {@code null}; the form is clean
	 * afterwards.
	 *
	 * @param item
	 *            The item, maybe {@code null}.
	 * @return {@code true}: the selector always takes the item.
	 */
	private boolean showInSelector(Item2 item) {
		if (item != null) {
			selector.setItem(item);
		} else {
			selector.clear();
		}
		selectorDirty = false;
		return true;
	}

	/**
	 * Empties the selector's form; it is clean afterwards.
	 */
	private void clearSelector() {
		selector.clear();
		selectorDirty = false;
	}

	/**
	 * The name of the item the selector edits, or an empty name when it edits none.
	 *
	 * @return The name, never {@code null}.
	 */
	private String getSelectorName() {
		Object edited = selector.getEditedItem();
		String name = edited instanceof Item2 ? ((Item2) edited).getName() : null;
		return name != null ? name : ""; //$NON-NLS-1$
	}

	/**
	 * Whether the item the selector edits has a name.
	 *
	 * @return {@code true} if a name is entered.
	 */
	private boolean hasName() {
		return !getSelectorName().isEmpty();
	}

	/**
	 * Updates the apply- and reset-button states.
	 */
	private void updateApplyState() {
		boolean dirty = selectorDirty;

		applyButton.setEnabled(dirty && hasName());
		resetButton.setEnabled(dirty && current != null);
	}

	/**
	 * Validate if the current still exists. If not, the selector is disabled.
	 */
	protected final void validateCurrent() {
		// The current item is looked up by name, so a rename in the model also disables the
		// selector.
		if (current != null && model.getItem(current.getName()) == null) {
			setSelectorEnabled(false);
		}
	}

	/**
	 * Selects the given item if there is no current item.
	 *
	 * @param item
	 *            the item to select.
	 */
	protected final void selectIfEmpty(Item2 item) {
		// Only selects when nothing is current and the selector holds an item of the same name,
		// e.g. one just applied.
		if (current == null && getSelectorName().equals(item.getName())) {
			selectItem(item);
		}
	}

	/**
	 * Returns the current selection.
	 *
	 * @return The item.
	 */
	public Item2 getCurrent() {
		return current;
	}

	/**
	 * Sets the current item.
	 *
	 * @param item
	 *            The item, maybe {@code null}.
	 */
	void setCurrent(Item2 item) {
		// Selecting the same item again is a no-op, so pending edits are neither applied nor
		// reloaded.
		if (item != null) {
			if (item != current) {
				// Applies pending edits to the old item before the selector is overwritten with
				// the new one.
				clearCurrent();
				setCurrentItem(item);
				showInSelector(item);
				setSelectorEnabled(true);
			}
		} else if (current != null) {
			clearCurrent();
			clearSelector();
			setSelectorEnabled(false);
		}
	}

	/**
	 * By default, all items can be selected. But sub classes may provide special logic.
	 *
	 * @param item
	 *            The item.
	 * @return If {@code true}, the item can be selected
	 */
	protected boolean canSelect(Item2 item) {
		return true;
	}

	/**
	 * Clears the current item, applying pending changes first.
	 */
	void clearCurrent() {
		// Leaving an item saves dirty edits instead of discarding them; the applied item is not
		// reselected.
		if (current != null) {
			if (selectorDirty) {
				applyItem(current, false);
			}
			setCurrentItem(null);
		}
	}

	/**
	 * Enables or disables the selector.
	 *
	 * @param on
	 *            If {@code true}, the selector is enabled.
	 */
	void setSelectorEnabled(boolean on) {
		selector.getComponent().setEnabled(on);
	}

	/**
	 * Deletes the selected item.
	 */
	public void deleteSelected() {
		int r = list.getSelectedRow();
		if (r >= 0) {
			removeAt(r);
			int i = r;
			// After deleting the last row, selection moves to the new last row; with an empty list
			// this selects -1.
			if (i == list.getRowCount()) {
				i--;
			}
			list.selectRow(i);
		}
	}

	/**
	 * Applies changes.
	 */
	public void applyChanges() {
		applyItem(current, true);
	}

	/**
	 * Applies the changes for an item.
	 *
	 * @param item
	 *            the item
	 * @param select
	 *            If set, the item will be selected as current.
	 */
	private void applyItem(Item2 item, boolean select) {
		if (hasName()) {
			// The selector decides whether it edits the given item or builds a new one; null means
			// nothing was applied.
			Item2 applied = (Item2) selector.editItem(item);
			if (applied != null) {
				selectorDirty = false;
				setSelectorEnabled(false);
				updateApplyState();
				// An item already in the model is not added again; a failed add means the maximum
				// count is reached, so the item is disposed.
				if (!model.getAllItems().contains(applied) && !model.tryAdd(applied)) {
					applied.dispose();
					context.showError(Messages
					    .getString("item.count.max.exceeded")); //$NON-NLS-1$
				}
				if (select) {
					selectItem(applied);
				}
			}
		}
	}

	/**
	 * Selects the given item.
	 *
	 * @param item
	 *            the item
	 */
	private void selectItem(Item2 item) {
		// Items absent from the list, such as a disposed one, are not selected.
		int index = list.indexOf(item);
		if (index >= 0) {
			list.selectRow(index);
			if (item != current) {
				setCurrentItem(item);
			}
		}
	}

	/**
	 * Resets changes.
	 */
	public void resetChanges() {
		if (current != null) {
			showInSelector(current);
			updateApplyState();
		}
	}

	/**
	 * Clear the editor from edit state
	 */
	public void clearEditor() {
		clearSelector();
		setSelectorEnabled(current != null);
		updateApplyState();
	}

	/**
	 * Moves the item from {@code rowA} to {@code rowB}.
	 *
	 * @param rowA
	 *            The row of the first item.
	 * @param rowB
	 *            The row of the second item.
	 */
	public void moveItem(int rowA, int rowB) {
		list.moveRow(rowA, rowB);
		changed = true;
	}

	/**
	 * Remove the item at position {@code row}.
	 *
	 * @param row
	 *            The row to delete.
	 */
	public void removeAt(int row) {
		Item2 item = list.getItem(row);
		model.setItems(model.getAllItems().minus(item));
		// Not every registry tells its listeners that its items were replaced, so the list drops
		// the row here.
		list.getTableModel().remove(item);
	}

	/**
	 * Creates a new item.
	 */
	public void newItem() {
		if (canAddItem()) {
			// The selector may refuse to switch, in which case the current item and selection
			// stay.
			if (showInSelector(null)) {
				setCurrentItem(null);
				list.clearSelection();
			}
		}
	}

	/**
	 * Creates a copy of the selected item.
	 */
	public void copyItem() {
		if (canAddItem()) {
			// The copy is only shown in the selector; it joins the model when applied.
			Item2 copy = (Item2) selector.editItem(null);
			if (ensureUniqueName(copy)) {
				showInSelector(copy);
				setCurrentItem(null);
				list.clearSelection();
				setSelectorEnabled(true);
			}
		}
	}

	/**
	 * Sets the current element.
	 *
	 * @param item
	 *            the new current one.
	 */
	private void setCurrentItem(Item2 item) {
		// Deselect runs on the old item before the field changes and select on the new one after,
		// so listeners are detached and attached in pairs.
		if (this.current != null) {
			onDeselect(this.current);
		}
		if (LOG.isLoggable(Level.FINEST)) {
			LOG.finest("Old: " + (this.current != null ? this.current.getName() : "-")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		this.current = item;
		if (LOG.isLoggable(Level.FINEST)) {
			LOG.finest("New: " + (this.current != null ? this.current.getName() : "-")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (item != null) {
			onSelect(item);
		}
		updateButtons();
	}

	/**
	 * Called when the given item is selected.
	 *
	 * @param item
	 *            the item
	 */
	protected void onSelect(Item2 item) {
		// empty
	}

	/**
	 * Called when the given item is deselected.
	 *
	 * @param item
	 *            the item
	 */
	protected void onDeselect(Item2 item) {
		// empty
	}

	/**
	 * Updates after changes to the selected element.
	 */
	protected void updateLater() {
		// Deferred so the selector reloads after the event that changed the item has finished.
		SwingUtil.invokeLater(this::resetIfClean);
	}

	/**
	 * Resets if the selector is clean.
	 */
	void resetIfClean() {
		if (!selectorDirty) {
			resetChanges();
		}
	}

	/**
	 * Checks whether an element can be added to the list or not. If not, an error message will be displayed.
	 *
	 * @return {@code false} if no element can be added.
	 */
	protected boolean canAddItem() {
		boolean canAdd = list.hasRoom();
		if (!canAdd) {
			context.showError(Messages.getString("item.count.max.exceeded")); //$NON-NLS-1$
		}
		return canAdd;
	}

	/**
	 * Ensure an unique name of the item. If not it will be changed to match requirements of uniqueness.
	 *
	 * @param elem
	 *            The item.
	 * @return If {@code true}, the name was changed.
	 */
	protected boolean ensureUniqueName(Item2 elem) {
		boolean renamed = false;
		String baseName = elem.getName();
		int i;

		/* Special case of an empty name */
		if (baseName.length() == 0) {
			baseName = "<new>"; //$NON-NLS-1$
			elem.setName(baseName);
			renamed = true;
		}

		// Tries "name~2", "name~3" and so on until the model has no match; an empty name first
		// becomes "<new>".
		for (i = 1; model.getItem(elem.getName()) != null;) {
			elem.setName(baseName + '~' + ++i);
			renamed = true;
		}
		return renamed;
	}

	/**
	 * Shows the dialog.
	 */
	public void showDialog() {
		// Blocks in setVisible while the modal dialog is open; everything after runs once it is
		// closed.
		list.reload();
		changed = false;
		prepare();
		SwingUtil.invokeLater(this::onShow);
		setVisible(true);
		// Applies pending edits before state is saved and the dialog disposed.
		clearCurrent();
		saveState();
		setVisible(false);
		dispose();
		// Only row moves set this flag; other changes are stored through isModified in saveState.
		if (changed) {
			list.discardChanges();
			changed = false;
		}
	}

	protected void prepare() {
		clearSelector();
		selector.attach();
		// Restores the row selected when the dialog last closed, or -1 if none.
		list.selectRow(selectedIndex);
	}

	protected void onShow() {
		selector.getComponent().requestFocusInWindow();
	}

	protected void saveState() {
		selectedIndex = list.getSelectedRow();
		if (list.isModified()) {
			list.discardChanges();
		}
		selector.detach();
	}

	@Override
	public void load(ConfigElement node) {
		// Without stored window bounds, the dialog gets its packed size and is centered.
		if (!ViewState.restoreWindow(this, node)) {
			pack();
			WindowBounds.center(this);
		}
		if (node != null) {
			ViewState.restoreDivider(splitPane, node);
			list.loadState(node);
			selector.loadElement(node.getChild("item", false)); //$NON-NLS-1$
			selectedIndex = node.getInt("selected.index", -1); //$NON-NLS-1$
		}
	}

	@Override
	public void save(ConfigElement node) {
		Preconditions.checkNotNull(node, "node"); //$NON-NLS-1$
		ViewState.saveWindow(this, node);
		ViewState.saveDivider(splitPane, node);
		list.saveState(node);
		selector.saveElement(node.getChild("item", true)); //$NON-NLS-1$
		node.setInt("selected.index", selectedIndex); //$NON-NLS-1$
	}

	public void refreshView() {
		// The selector's item is shown again, so its form reads the item's current values.
		if (!selectorDirty && selector.getItem() != null) {
			selector.setItem(selector.getItem());
		}
	}

	@Override
	public void open(ConfigElement settings) {
		load(settings);
		showDialog();
	}

	@Override
	public void setCloseHandler(Runnable handler) {
		// The dialog is modal, so it is closed again when open returns.
		handler.run();
	}

	@Override
	public void saveSettings(ConfigElement settings) {
		save(settings);
	}
}
