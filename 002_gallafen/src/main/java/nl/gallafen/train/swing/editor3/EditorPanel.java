package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.KeyboardFocusManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.util.event.ModelEvent;
import nl.gallafen.util.event.ValidityListener;

/**
 * Base of the editor panels. A panel lays out its inputs on its content panel and tells its
 * change listeners of every edit, except while events are off, such as while it loads an item.
 * <p>
 * The panels name the steps of loading and saving their state in different ways, so each step
 * has more than one method; the first of each group is the one callers use and it goes on to the
 * next, which a panel overrides.
 */
public abstract class EditorPanel implements nl.gallafen.train.swing.form.EditorPanel {

	private final MainFrame controller;

	private final JPanel contentPanel = new JPanel(new BorderLayout());

	private final List<ChangeListener> listeners = new ArrayList<>();

	private final ChangeListener changeListener = e -> fireChanged();

	private final List<ItemListener> itemListeners = new ArrayList<>();

	/**
	 * The source of the item events: it shows the item of this panel.
	 */
	private final ItemSelectable selectable = new ItemSelectable() {
		@Override
		public Object[] getSelectedObjects() {
			return item != null ? new Object[] { item } : null;
		}

		@Override
		public void addItemListener(ItemListener l) {
			EditorPanel.this.addItemListener(l);
		}

		@Override
		public void removeItemListener(ItemListener l) {
			itemListeners.remove(l);
		}
	};

	/**
	 * The item the panel shows, or null.
	 */
	private ResourceItem item;

	/**
	 * Whether the user edited the panel since the item was set.
	 */
	private boolean changed;

	private boolean editing;

	/**
	 * Number of open updates; events are off while it is above zero.
	 */
	private int updates;

	/**
	 * Create the panel.
	 *
	 * @param controller main window
	 */
	protected EditorPanel(MainFrame controller) {
		this.controller = controller;
	}

	public final MainFrame getController() {
		return controller;
	}

	/**
	 * The context of the layout that runs in the main window.
	 */
	public final TrainContext getContext() {
		return controller.getContext();
	}

	protected final TrainContext getTrainContext() {
		return getContext();
	}

	public JComponent getComponent() {
		return contentPanel;
	}

	/* Content */

	protected final JPanel getContentPanel() {
		return contentPanel;
	}

	protected final JPanel contentPanel() {
		return contentPanel;
	}

	protected final JPanel getContentArea() {
		return contentPanel;
	}

	protected void resetLayout() {
		contentPanel.removeAll();
	}

	protected void finishLayout() {
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * Enable or disable the content panel and every component on it.
	 */
	protected void setPanelEnabled(boolean enabled) {
		contentPanel.setEnabled(enabled);
		for (Component c : contentPanel.getComponents()) {
			setTreeEnabled(c, enabled);
		}
	}

	private static void setTreeEnabled(Component c, boolean enabled) {
		c.setEnabled(enabled);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				setTreeEnabled(child, enabled);
			}
		}
	}

	/* Events */

	public boolean isReady() {
		return updates == 0;
	}

	public final boolean isListening() {
		return isReady();
	}

	public final boolean isEventsEnabled() {
		return isReady();
	}

	/**
	 * Whether a change now comes from the user, not from a load between beginUpdate and endUpdate.
	 */
	protected final boolean isUserAction() {
		return isReady();
	}

	protected final void beginUpdate() {
		updates++;
	}

	protected final void endUpdate() {
		if (updates > 0) {
			updates--;
		}
	}

	protected final void disableEvents() {
		beginUpdate();
	}

	protected final void enableEvents() {
		endUpdate();
	}

	protected final void startLoad() {
		beginUpdate();
	}

	protected final void finishLoad() {
		endUpdate();
	}

	protected final void beginEdit() {
		beginUpdate();
	}

	protected final void endEdit() {
		endUpdate();
	}

	/**
	 * Whether the selections of the panel may be followed now, that is, no load or update is open.
	 */
	protected boolean isSessionActive() {
		return isReady();
	}

	/**
	 * Finish a cell edit still open in a table of the panel, so its value reaches the table's
	 * model.
	 */
	protected void flushEdits() {
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		JTable table = focused instanceof JTable ? (JTable) focused
				: (JTable) SwingUtilities.getAncestorOfClass(JTable.class, focused);
		if (table != null && table.isEditing() && SwingUtilities.isDescendingFrom(table, contentPanel)) {
			table.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Tell the item listeners that another part of the item was selected, unless events are off;
	 * a selection is no edit, so the panel does not count as changed.
	 */
	protected void notifySelection() {
		if (isReady()) {
			ItemEvent itemEvent = new ItemEvent(selectable, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED);
			for (ItemListener l : new ArrayList<>(itemListeners)) {
				l.itemStateChanged(itemEvent);
			}
		}
	}

	/* Change listeners */

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The listener that the inputs of this panel report their edits to.
	 */
	protected final ChangeListener getChangeListener() {
		return changeListener;
	}

	/**
	 * The listener that the value fields of this panel report their edits to: each change is told
	 * to the change listeners.
	 */
	protected final ValueListener getValueListener() {
		return (field, oldValue, newValue) -> fireChanged();
	}

	protected final ChangeListener createChangeListener() {
		return e -> fireChanged();
	}

	protected final ChangeListener getInputListener() {
		return changeListener;
	}

	/**
	 * Tell the change listeners of an edit, unless events are off.
	 */
	protected final void fireChanged() {
		if (isReady()) {
			changed = true;
			ChangeEvent event = new ChangeEvent(this);
			for (ChangeListener l : new ArrayList<>(listeners)) {
				l.stateChanged(event);
			}
			ItemEvent itemEvent = new ItemEvent(selectable, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED);
			for (ItemListener l : new ArrayList<>(itemListeners)) {
				l.itemStateChanged(itemEvent);
			}
		}
	}

	protected final void fireChange() {
		fireChanged();
	}

	protected final void notifyChanged() {
		fireChanged();
	}

	protected final void fireModified() {
		fireChanged();
	}

	/**
	 * Hears a change of the model as it comes in. A panel that shows the state of the model
	 * overrides it; the others ignore it.
	 */
	public void eventReceived(ModelEvent event) {
	}

	/**
	 * Hears that a change of the model has been handled. A panel that shows the state of the model
	 * overrides it; the others ignore it.
	 */
	public void eventProcessed(ModelEvent event) {
	}

	@Override
	public void addItemListener(ItemListener listener) {
		itemListeners.add(listener);
	}

	/* Item */

	/**
	 * The name of the item the panel shows, or an empty name when it shows none.
	 */
	@Override
	public String getName() {
		return item != null ? item.getName() : "";
	}

	@Override
	public ResourceItem getItem() {
		return item;
	}

	/**
	 * Show the item; the panel counts as unchanged from here.
	 */
	@Override
	public void setItem(ResourceItem item) {
		this.item = item;
		changed = false;
		// A shown item can be edited; no item leaves nothing to edit.
		setEditable(item != null);
		// The item listeners see that the panel is unchanged again.
		notifySelection();
	}

	/**
	 * A new item written from the panel, the copy that the editor's Copy shows, so that the
	 * shown item is not changed by the edits of the copy. A panel that makes no items copies
	 * the shown one.
	 */
	@Override
	public ResourceItem copyItem() {
		final ResourceItem copy = item == null ? null : toItem((ResourceItem) null);
		return copy != null ? copy : item;
	}

	/**
	 * Write the panel into the item; a panel that has fields of the item overrides it, here the
	 * given item is left as it is.
	 */
	@Override
	public ResourceItem toItem(ResourceItem item) {
		return item;
	}

	/**
	 * Clear the panel for a new item, filled from the template when one is given.
	 */
	@Override
	public boolean startNew(ResourceItem template) {
		clear();
		setEditable(true);
		if (template != null) {
			setItem(template);
		}
		item = null;
		changed = template != null;
		return true;
	}

	@Override
	public void clear() {
		item = null;
		changed = false;
	}

	/**
	 * Changed by an edit, or the editor gave the panel an input to store, such as a copy.
	 */
	@Override
	public boolean isChanged() {
		return changed || editing;
	}

	@Override
	public void setEditable(boolean editable) {
		setPanelEnabled(editable);
	}

	@Override
	public void setEditing(boolean editing) {
		this.editing = editing;
		// An edit that ends is written or given up: the panel is unchanged again, and the editor
		// hears so.
		if (!editing) {
			changed = false;
			notifySelection();
		}
	}

	/* Showing */

	/**
	 * The editor window shows the panel.
	 */
	@Override
	public void show() {
		finishLayout();
	}

	/**
	 * The editor window closes; the panel lets go of its item.
	 */
	@Override
	public void finish() {
		item = null;
	}

	/**
	 * The panel lets go of what it holds for the item it showed.
	 */
	@Override
	public void release() {
		item = null;
	}

	/* Validity */

	/**
	 * Whether the input of the panel makes an item; that of a panel that checks none always does.
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Add a listener that hears whether the input of the panel is valid. The input of a panel
	 * that checks none is always valid, so its listeners hear nothing.
	 */
	public void addValidityListener(ValidityListener listener) {
	}

	public void removeValidityListener(ValidityListener listener) {
	}

	/* State */

	/**
	 * Keep the state of the panel before the editor window closes; a panel without state of its
	 * own keeps nothing.
	 */
	@Override
	public void saveState() {
	}

	@Override
	public void load(ConfigElement node) {
		loadState(node);
	}

	public void loadState(ConfigElement node) {
		restoreState(node);
	}

	public void restoreState(ConfigElement node) {
		loadFrom(node);
	}

	public void loadFrom(ConfigElement node) {
		loadSettings(node);
	}

	public void loadSettings(ConfigElement node) {
		attach(node);
	}

	public void attach(ConfigElement node) {
		loadFromNode(node);
	}

	public void loadFromNode(ConfigElement node) {
	}

	@Override
	public void save(ConfigElement node) {
		saveState(node);
	}

	public void saveState(ConfigElement node) {
		saveTo(node);
	}

	public void saveTo(ConfigElement node) {
		saveSettings(node);
	}

	public void saveSettings(ConfigElement node) {
		detach(node);
	}

	public void detach(ConfigElement node) {
		saveToNode(node);
	}

	public void saveToNode(ConfigElement node) {
	}
}
