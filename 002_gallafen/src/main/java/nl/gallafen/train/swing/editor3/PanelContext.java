package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ImmutableList;

/**
 * Panel with a list of actions, such as the executions of an item or the entry, waiting and
 * departure actions of a route block. The action panels that edit one action take their
 * controller and the index of the action they build from it.
 */
public final class PanelContext {

	private final MainFrame controller;

	/**
	 * What the actions belong to: the item binder or the route context.
	 */
	private final Object source;

	private final DefaultListModel<Action2> actionModel = new DefaultListModel<>();

	private final JList<Action2> actionList = new JList<>(actionModel);

	private final JPanel panel = new JPanel(new BorderLayout());

	private final List<ChangeListener> listeners = new ArrayList<>();

	private boolean waiting;

	private boolean editable = true;

	/**
	 * Create the panel.
	 *
	 * @param controller main window
	 * @param source what the actions belong to
	 */
	public PanelContext(MainFrame controller, Object source) {
		this.controller = controller;
		this.source = source;
	}

	public MainFrame getController() {
		return controller;
	}

	/**
	 * The same as {@link #getController()}.
	 */
	public MainFrame getApp() {
		return controller;
	}

	/**
	 * The layout the edited actions run on.
	 */
	public TrainContext getSystem() {
		return controller.getContext();
	}

	/**
	 * The window whose layout the edited actions act on.
	 */
	public MainFrame getLayoutContext() {
		return controller;
	}

	/**
	 * The window whose settings the action panels read.
	 */
	public MainFrame getSettingsProvider() {
		return controller;
	}

	public Object getSource() {
		return source;
	}

	/**
	 * The index that a new action gets: the position after the last action in the list.
	 */
	private int nextIndex() {
		return actionModel.size();
	}

	public int getTiming() {
		return nextIndex();
	}

	public int getConfig() {
		return nextIndex();
	}

	public int getOwner() {
		return nextIndex();
	}

	public int getScope() {
		return nextIndex();
	}

	public int getTick() {
		return nextIndex();
	}

	public int getPanelState() {
		return nextIndex();
	}

	/**
	 * Whether these actions run while a train waits.
	 */
	public boolean isWaiting() {
		return waiting;
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	/**
	 * Build the panel.
	 */
	public void build() {
		buildLayout();
		bindListeners();
	}

	public void buildLayout() {
		actionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		panel.add(new JScrollPane(actionList), BorderLayout.CENTER);
	}

	public void bindListeners() {
		actionList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				actionList.repaint();
			}
		});
	}

	public JComponent getComponent() {
		return panel;
	}

	public JComponent getPanel() {
		return panel;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	private void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<>(listeners)) {
			l.stateChanged(event);
		}
	}

	public ActionItems getAction() {
		List<Action2> items = new ArrayList<>();
		for (int i = 0; i < actionModel.size(); i++) {
			items.add(actionModel.get(i));
		}
		return ActionItems.of(ImmutableList.copyOfList(items));
	}

	public void setAction(ActionItems actions) {
		actionModel.clear();
		if (actions != null) {
			for (Action2 a : actions) {
				actionModel.addElement(a);
			}
		}
		fireChanged();
	}

	public ActionItems getExecutions() {
		return getAction();
	}

	public void setExecutions(ActionItems actions) {
		setAction(actions);
	}

	public void refresh() {
		actionList.repaint();
	}

	public void clear() {
		actionModel.clear();
		fireChanged();
	}

	public void reset() {
		clear();
		actionList.clearSelection();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		actionList.setEnabled(editable);
	}

	public void setEnabled(boolean enabled) {
		setEditable(enabled);
	}

	public void load(ConfigElement node) {
		if (node != null) {
			int selected = node.getInt("actions.selected", -1);
			if (selected >= 0 && selected < actionModel.size()) {
				actionList.setSelectedIndex(selected);
			}
		}
	}

	public void save(ConfigElement node) {
		if (node != null) {
			node.putInt("actions.selected", actionList.getSelectedIndex());
		}
	}
}
