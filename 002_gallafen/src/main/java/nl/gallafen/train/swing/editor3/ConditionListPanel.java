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
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.swing.MainFrame;

/**
 * Panel with the condition of an item. The condition panels that edit one condition take their
 * controller from it.
 */
public final class ConditionListPanel {

	private final MainFrame controller;

	/**
	 * What the condition belongs to: the item binder.
	 */
	private final Object source;

	private final DefaultListModel<Condition2> conditionModel = new DefaultListModel<>();

	private final JList<Condition2> conditionList = new JList<>(conditionModel);

	private final JPanel panel = new JPanel(new BorderLayout());

	private final List<ChangeListener> listeners = new ArrayList<>();

	private boolean editable = true;

	/**
	 * Create the panel.
	 *
	 * @param controller main window
	 * @param source what the condition belongs to
	 */
	public ConditionListPanel(MainFrame controller, Object source) {
		this.controller = controller;
		this.source = source;
	}

	public MainFrame getController() {
		return controller;
	}

	public Object getSource() {
		return source;
	}

	public void buildLayout() {
		conditionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		panel.add(new JScrollPane(conditionList), BorderLayout.CENTER);
	}

	public JComponent getComponent() {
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

	/**
	 * The condition shown, or null when there is none.
	 */
	public Condition2 getConditions() {
		return conditionModel.isEmpty() ? null : conditionModel.get(0);
	}

	public void applyConditions(Condition2 condition) {
		conditionModel.clear();
		if (condition != null) {
			conditionModel.addElement(condition);
		}
		fireChanged();
	}

	public void clear() {
		conditionModel.clear();
		fireChanged();
	}

	public void reset() {
		clear();
		conditionList.clearSelection();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		conditionList.setEnabled(editable);
	}

	public void load(ConfigElement node) {
		if (node != null) {
			int selected = node.getInt("conditions.selected", -1);
			if (selected >= 0 && selected < conditionModel.size()) {
				conditionList.setSelectedIndex(selected);
			}
		}
	}

	public void save(ConfigElement node) {
		if (node != null) {
			node.putInt("conditions.selected", conditionList.getSelectedIndex());
		}
	}
}
