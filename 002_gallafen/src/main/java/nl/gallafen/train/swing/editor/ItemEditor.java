/*
 * Base for the modal list-and-form editors. A split pane holds an item table with New, Copy and
 * Delete on the left, and an item form with Apply, Reset and Clear on the right, both over one
 * NamedList model. A subclass constructor must set itemList and itemSelector and then call
 * buildLayout here, which reads both. currentItem tracks the item in the form; a valid form is
 * saved whenever the selection moves away, and the select and deselect hooks let subclasses move
 * their listeners. Model events arriving off the Swing event thread are replayed on it.
 */
package nl.gallafen.train.swing.editor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import nl.gallafen.swing.dialog.BaseDialog;
import nl.gallafen.swing.toolbar.ToolbarBuilder;
import nl.gallafen.swing.persist.SplitPaneState;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.text.Labels;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ItemTablePanel;
import nl.gallafen.train.swing.form.EditorPanel;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public abstract class ItemEditor extends BaseDialog implements EditorFrame {
	
	private static final long					serialVersionUID	= 4852876958249086077L;
	private static final Logger					logger				= Logger.getLogger(ItemEditor.class.getName());
	
	public static final String					numberMask			= "XXX 0000-00";
	
	final private JButton						clearButton			= new JButton();
	
	final private JButton						applyButton			= new JButton();
	final private JButton						resetButton			= new JButton();
	final private JButton						newButton			= new JButton();
	
	final private JButton						copyButton			= new JButton();
	final private JButton						deleteButton		= new JButton();
	
	final private JSplitPane					splitPane			= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	
	/**
	 * Null when the form is empty or holds a new or copied input not yet stored.
	 */
	private ResourceItem								currentItem;
	/**
	 * The table row to select on the next showing; storeSelection takes it, it is persisted as
	 * selected.index, and it is -1 when none.
	 */
	private int									selectedIndex		= -1;
	
	protected final NamedList					model;
	protected final String						title;
	
	protected final MainFrame			mainWindow;
	
	protected ItemTablePanel					itemList;
	protected EditorPanel						itemSelector;
	/** Row of a Delete whose removal the server has yet to send back; -1 when none. */
	private int									awaitedRow			= -1;
	
	private				 boolean				dirty;
	
	
	@SuppressWarnings("rawtypes")
	public ItemEditor(MainFrame owner, NamedList model, String title) {
		super(owner.getApplicationControl(), title, true);
		
		this.title		= title;
		
		this.mainWindow = owner;
		this.model		= model;
		
		return;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void buildLayout() {
		Container j;
		JPanel p;
		JPanel w;
		JPanel r;
		ToolbarBuilder b;
		
		j = getContentPane();
		
		Labels.setLabel(newButton, "edit.new");
		newButton.addActionListener((e) -> addItem());
		
		Labels.setLabel(copyButton, "edit.copy");
		copyButton.addActionListener((e) -> copyItem());
		
		Labels.setLabel(deleteButton, "edit.delete");
		deleteButton.addActionListener((e) -> deleteSelected());
		
		// Runs before any item is selected, so Copy and Delete start disabled; in read-only mode
		// all three stay off.
		updateButtons();
		
		b = ToolbarBuilder.create();
		
		b.begin();
		b.addGlue();
		
		b.addAll(newButton, copyButton, deleteButton);
		b.addGlue();
		
		Labels.setLabel(applyButton, "edit.apply");
		// Apply and Reset start disabled; each edit reported by the form re-evaluates them through
		// updateApplyButton.
		applyButton.setEnabled(false);
		applyButton.addActionListener((e) -> applyItem());
		
		Labels.setLabel(resetButton, "edit.reset");
		resetButton.setEnabled(false);
		resetButton.addActionListener((e) -> resetItem());
		
		Labels.setLabel(clearButton, "edit.clear");
		clearButton.addActionListener((e) -> clearFields());
		
		ToolbarBuilder tb = ToolbarBuilder.create();
		
		tb.begin();
		tb.addGlue();
		
		tb.addAll(applyButton, resetButton, clearButton);
		tb.addGlue();
		
		itemSelector.addItemListener((e) -> updateApplyButton());
		
		p = new JPanel();
		
		p.setLayout(new BorderLayout());
		p.add(itemList.getComponent(), BorderLayout.CENTER);
		p.add(b.build(), BorderLayout.SOUTH);
		
		w = new JPanel();
		r = tb.build();
		
		w.setLayout(new BorderLayout());
		w.add(itemSelector.getComponent(), BorderLayout.CENTER);
		w.add(r, BorderLayout.SOUTH);
		
		// The divider starts at the wider of the table's preferred width and the Apply/Reset/Clear
		// toolbar's width, e.g. 420 for widths of 420 and 310.
		int lw = itemList.getPreferredWidth();
		int rw = r.getPreferredSize().width;
		
		JSplitPane s = splitPane;
		
		s.setContinuousLayout(true);
		
		s.setDividerSize(3);
		// With weight 0, all extra width on resize goes to the form side.
		s.setResizeWeight(0);
		s.setDividerLocation(Math.max(lw, rw));
		
		s.setLeftComponent(p);
		s.setRightComponent(w);
		
		j.setLayout(new BorderLayout());
		j.add(s, BorderLayout.CENTER);
		
		itemList.setListener(new ItemEditorListener(this));
		
		return;
	}
	
	/**
	 * Example: title "Wagons" with count 3 and a model of 12 gives "Wagons (3/12)"; with an empty
	 * model the total is left out, giving "Wagons (3)".
	 */
	public void updateTitle(int count) {
		int			bs = model.getSize();
		StringBuilder	sb = new StringBuilder(title.length() + 10);
		
		sb.append(title);
		
		sb.append(" (");
		sb.append(count);
		
		if (bs > 0) {
			sb.append('/');
			sb.append(bs);
		}
		
		sb.append(')');
		
		setTitle(sb.toString());
		
		return;
	}
	
	private void updateButtons() {
		if (mainWindow.getSettings().isReadOnly()) {
			newButton.setEnabled(false);
			copyButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else {
			boolean en = currentItem != null;
			
			newButton.setEnabled(true);
			copyButton.setEnabled(en);
			deleteButton.setEnabled(en);
		}
		
		return;
	}
	
	private void updateApplyButton() {
		// Apply needs a valid form that has changed; Reset needs a valid form and a stored item to
		// reload.
		boolean en = itemSelector.isValid();
		
		applyButton.setEnabled(en && itemSelector.isChanged());
		resetButton.setEnabled(en && currentItem != null);
		
		return;
	}
	
	/**
	 * After a model reset, an empty model clears the whole form; otherwise editing stops only when
	 * the edited item's name can no longer be found in the model.
	 */
	protected final void onModelChanged() {
		if (model.isEmpty()) {
			reset();
		} else {
			if (currentItem != null) {
				// abort edit if item was removed
				if (model.get(currentItem.getName()) == null) {
					setEditing(false);
				}
			}
		}
		
		return;
	}
	
	protected final void onItemRemoved(ResourceItem data) {
		// A removal that a server sends (also of this client's Delete) comes off the event thread,
		// before its table row goes: it is handled after that row.
		if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
			SwingUtil.invokeLater(() -> onItemRemoved(data));
			return;
		}
		// Compared by identity, so only the removal of the very item in the form stops editing and
		// picks the next row.
		if (currentItem == data) {
			setEditing(false);
			// A Delete that waited for the server chooses its next row once the table has let go
			// of the removed one.
			if (awaitedRow >= 0) {
				final int row = awaitedRow;
				awaitedRow = -1;
				// Example: with row 4, the last of five, deleted, four rows remain and row 3 is
				// selected; an emptied table gives -1.
				SwingUtil.invokeLater(() -> itemList.selectRow(Math.min(row, itemList.getRowCount() - 1)));
			}
		}
		
		return;
	}
	
	protected final void onItemAdded(ResourceItem data) {
		// An item that a server sends (also one this client made) is added off the event thread,
		// where its table row comes later: it is looked for after that row.
		if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
			SwingUtil.invokeLater(() -> onItemAdded(data));
			return;
		}
		// Applies while the form holds a new or copied input; an added item with the same name is
		// taken as the one stored from it and selected.
		if (currentItem == null) {
			/* select added item if name unchanged */
			if (itemSelector.getName().equals(data.getName())) {
				showItem(data);
			}
		}
		
		return;
	}
	
	public ResourceItem getItem() {
		return currentItem;
	}
	
	/**
	 * Before a different item is shown, clearSelection saves the old one if the form is valid. A
	 * null clears and locks the form, but only while an item was being edited.
	 */
	void selectItem(ResourceItem item) {
		if (item != null) {
			if (item != currentItem) {
				clearSelection();
				setItem(item);
				itemSelector.setItem(item);
			}
		} else {
			if (currentItem != null) {
				clearSelection();
				
				itemSelector.clear();
				itemSelector.setEditable(false);
			}
		}
		
		return;
	}
	
	protected boolean acceptItem(ResourceItem data) {
		return true;
	}
	
	private void clearSelection() {
		if (currentItem != null) {
			// An invalid form is dropped rather than saved; show is false, so the table selection
			// is left alone.
			if (itemSelector.isValid()) {
				saveItem(currentItem, false);
			}
			
			setItem(null);
		}
		return;
	}
	
	/**
	 * The list was edited: its items are committed when the editor closes.
	 */
	final void markDirty() {
		dirty = true;
	}
	
	protected final void setEditing(boolean value) {
		itemSelector.setEditing(value);
	}
	
	private void deleteSelected() {
		int index = itemList.getSelectedRow();
		
		if (index < 0) {
			return;
		}
		
		// Comparing the counts before and after deleteAt tells whether the model dropped the row
		// at once.
		int count = itemList.getRowCount();
		deleteAt(index);
		
		// On a client the row stays until the server's removal comes back: onItemRemoved goes on.
		if (itemList.getRowCount() == count) {
			awaitedRow = index;
			return;
		}
		
		// Example: deleting row 2 of 5 selects the row that moved up into 2; deleting row 4 of 5
		// leaves 4 rows, so top drops to 3.
		int top = index;
		
		if (top == itemList.getRowCount()) {
			top--;
		}
		
		itemList.selectRow(top);
		return;
	}
	
	private void applyItem() {
		saveItem(currentItem, true);
		return;
	}
	
	/**
	 * Nothing is stored unless the form changed; a null from toItem() aborts silently. A new item
	 * rejected by the model is disposed and an error is shown.
	 */
	@SuppressWarnings("unchecked")
	private void saveItem(ResourceItem item, boolean show) {
		if (itemSelector.isChanged()) {
			ResourceItem data = itemSelector.toItem(item);
			
			if (data == null) {
				return;
			}
			
			itemSelector.setEditing(false);
			
			// An item the model already contains is not added again; an add is tried only
			// otherwise.
			if (!model.contains(data)) {
				if (!model.add(data)) {
					((Configurable) data).dispose();
					mainWindow.showError(Messages.get("item.count.max.exceeded"));
				}
			}
			
			if (show) {
				showItem(data);
			}
		}
		
		return;
	}
	
	private void showItem(ResourceItem item) {
		// An item the table does not list is ignored; the row is selected before currentItem
		// changes.
		int index = itemList.indexOf(item);
		
		if (index >= 0) {
			itemList.selectRow(index);
			
			if (item != currentItem) {
				setItem(item);
			}
		}
		
		return;
	}
	
	private void reset() {
		// Set directly rather than through setItem, so no deselect hook or button update runs
		// here.
		currentItem = null;
		
		itemSelector.clear();
		
		itemSelector.setEditing(false);
		itemSelector.setEditable(false);
		
		updateApplyButton();
		return;
	}
	
	/**
	 * Reloads the form from the stored item, dropping unapplied edits; with no stored item,
	 * nothing happens.
	 */
	private void resetItem() {
		if (currentItem != null) {
			itemSelector.setItem(currentItem);
		}
		
		return;
	}
	
	private void clearFields() {
		itemSelector.clear();
		
		// Editing stays on only when a stored item is in the form.
		itemSelector.setEditing(currentItem != null);
		updateApplyButton();
		
		return;
	}
	
	private void deleteAt(int index) {
		model.remove(itemList.getItem(index));
		return;
	}
	
	private void addItem() {
		// startNew runs only when capacity allows, and the selection is dropped only when startNew
		// succeeds; setItem(null) fires the deselect hook for the old item.
		if (checkCapacity() && itemSelector.startNew(null)) {
			setItem(null);
			itemList.clearSelection();
		}
		
		return;
	}
	
	@SuppressWarnings("unchecked")
	private void copyItem() {
		if (checkCapacity()) {
			ResourceItem data = itemSelector.copyItem();
			
			// Proceeds only when canAccept reports a rename. Example: a copy named Loco while Loco
			// exists becomes Loco~2. A copy whose name is free and not empty is not shown.
			if (canAccept(data)) {
				itemSelector.setItem(data);
				
				setItem(null);
				itemList.clearSelection();
				
				itemSelector.setEditing(true);
				// the copy is an input to store: apply is offered without a further edit
				updateApplyButton();
			}
		}
		
		return;
	}
	
	private void setItem(ResourceItem item) {
		if (currentItem != null) {
			// The old item's hook runs before currentItem changes and the new item's hook after,
			// so subclasses move their change listener from one item to the other.
			onItemDeselected(currentItem);
		}
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("Old: " + (currentItem != null ? currentItem.getName() : "-"));
		}
		
		currentItem = item;
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("New: " + (currentItem != null ? currentItem.getName() : "-"));
		}
		
		if (item != null) {
			onItemSelected(item);
		}
		
		updateButtons();
		return;
	}
	
	protected void onItemSelected(ResourceItem item) {
	};
	
	protected void onItemDeselected(ResourceItem item) {
	};
	
	protected void scheduleUpdate() {
		// Queued on the event thread, so change callbacks from any thread only schedule the check.
		SwingUtil.invokeLater(this::refreshIfUnchanged);
		return;
	}
	
	private void refreshIfUnchanged() {
		// An invalid form is reloaded from the stored item; a valid one keeps the user's input.
		if (!itemSelector.isValid()) {
			resetItem();
		}
		return;
	}
	
	private boolean checkCapacity() {
		// The table sets the limit; the same message appears when the model refuses an add in
		// saveItem.
		boolean valid = itemList.canAddItem();
		
		if (!valid) {
			mainWindow.showError(Messages.get("item.count.max.exceeded"));
		}
		
		return valid;
	}
	
	@SuppressWarnings("unchecked")
	protected boolean canAccept(ResourceItem data) {
		boolean		renamed	= false;
		String		name	= data.getName();
		
		// An empty name becomes "<new>", which counts as a rename.
		if (name.length() == 0) {
			name = "<new>";
			((Configurable) data).setName(name);
			renamed = true;
		}
		
		// The suffix is pre-incremented, so the first try is ~2: with Loco and Loco~2 taken, data
		// ends as Loco~3. Each try builds on the base name, never on the previous try.
		int suffix = 1;
		
		// append a numeric suffix until the name is unique
		while (model.contains(data)) {
			((Configurable) data).setName((name) + '~' + (++suffix));
			renamed = true;
		}
		
		return renamed;
	}
	
	/**
	 * setVisible blocks for a modal dialog, so the callback and close run after the user closes
	 * it; the form is shown before, so that its panels fill their lists while the dialog is open.
	 */
	public final void showDialog(Runnable listener) {
		setCallback(listener);
		
		itemList.resetItems();
		// Reset for each showing, so close commits only what this showing marked.
		dirty = false;
		
		prepareShow();
		
		onShow();
		setVisible(true);
		
		// For a modeless dialog setVisible returns at once, and neither the callback nor close
		// runs here.
		if (isModal()) {
			runCallback();
			close();
		}
		return;
	}
	
	@Override
	public void open(ConfigElement settings) {
		load(settings);
		showDialog(null);
	}
	
	@Override
	public void setCloseHandler(Runnable handler) {
		// A hidden editor runs the handler at once instead of storing it.
		if (isVisible()) {
			setCallback(handler);
		} else {
			handler.run();
		}
	}
	
	@Override
	public void saveSettings(ConfigElement settings) {
		save(settings);
	}
	
	@Override
	public void close() {
		// The pending form is saved before storeSelection records the row and commits the table;
		// subclasses drop their model listener inside that call.
		clearSelection();
		storeSelection();
		
		if (dirty) {
			itemList.commitItems();
			dirty = false;
		}
		
		itemSelector.finish();
		
		super.close();
		return;
	}
	
	protected void prepareShow() {
		// The form is emptied and released before the row kept by storeSelection is selected
		// again; -1 is passed on when none was kept.
		itemSelector.clear();
		itemSelector.release();
		
		itemList.selectRow(selectedIndex);
		return;
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		
		itemSelector.show();
		return;
	}
	
	protected void storeSelection() {
		// Called from close: the row, the table's pending changes and the form's state are kept
		// for the next showing.
		selectedIndex = itemList.getSelectedRow();
		
		if (itemList.isModified()) {
			itemList.commitItems();
		}
		
		itemSelector.saveState();
		return;
	}
	
	@Override
	public void load(ConfigElement s) {
		super.load(s);
		
		if (s != null) {
			SplitPaneState.load(splitPane, s);
			
			itemList.load(s);
			itemSelector.load(s.getChild("item", false));
			
			// -1 when no index was saved.
			selectedIndex = s.getInt("selected.index", -1);
		}
		
		return;
	}
	
	@Override
	public void save(ConfigElement s) {
		super.save(s);
		
		SplitPaneState.save(splitPane, s);
		
		itemList.save(s);
		itemSelector.save(s.getChild("item", true));
		
		s.setInt("selected.index", selectedIndex);
		return;
	}
	
}
