package nl.gallafen.train.swing.controls.selection;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.PopupMenuListener;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.swing.list.model.ItemList;
import nl.gallafen.train.swing.selector.group.ItemControls;
import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing one item of a source, such as a lane or a train.
 */
public class ItemSelectorBase implements ItemControls {

	private final JLabel caption;
	private final JComboBox input;
	private final SourceModel model;
	private final JButton addButton;
	private final JButton removeButton;

	/**
	 * A null key gives no caption text.
	 */
	protected ItemSelectorBase(String key) {
		this.caption = new JLabel(key != null ? Messages.get(key) : null);
		this.model = new SourceModel();
		this.input = new JComboBox(model);
		input.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Object text = value instanceof Configurable ? ((Configurable) value).getName() : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		this.addButton = new JButton(Messages.get("add"));
		this.removeButton = new JButton(Messages.get("remove"));
	}

	/**
	 * Offers the items of the given source; a null source offers none.
	 */
	public void setSource(ListModel source) {
		model.setSource(source);
	}

	/**
	 * The listener hears of every change of the selection.
	 */
	public void addListener(final ChangeListener listener) {
		input.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public JComponent getCaption() {
		return caption;
	}

	public JComponent getInput() {
		return input;
	}

	public void setInputEnabled(boolean enabled) {
		input.setEnabled(enabled);
	}

	/**
	 * @return the chosen item, or null when none is chosen
	 */
	public Object getSelection() {
		return input.getSelectedItem();
	}

	public void setSelection(Object item) {
		input.setSelectedItem(item);
	}

	public void select(Object item) {
		setSelection(item);
	}

	/**
	 * Offers the items that the handler provides.
	 */
	public void setHandler(ListModel handler) {
		setSource(handler);
	}

	public void setListener(ChangeListener listener) {
		addListener(listener);
	}

	public JComponent getLabel() {
		return getCaption();
	}

	public JComponent getControl() {
		return getInput();
	}

	public JComponent getComponent() {
		return getInput();
	}

	public JComponent getLabelPanel() {
		return getCaption();
	}

	public JComponent getFieldPanel() {
		return getInput();
	}

	public void setEnabled(boolean enabled) {
		setInputEnabled(enabled);
	}

	public Object getValue() {
		return getSelection();
	}

	public void setValue(Object item) {
		setSelection(item);
	}

	public void setModel(ListModel source) {
		setSource(source);
	}

	public void setListModel(ListModel source) {
		setSource(source);
	}

	public void setFont(Font font) {
		caption.setFont(font);
		input.setFont(font);
	}

	public void addActionListener(ActionListener listener) {
		input.addActionListener(listener);
	}

	public void addPopupListener(PopupMenuListener listener) {
		input.addPopupMenuListener(listener);
	}

	public void showPopup() {
		input.showPopup();
	}

	public JComponent getLabelComponent() {
		return getCaption();
	}

	/**
	 * An item can be chosen only while the selector is editable.
	 */
	public void setEditable(boolean editable) {
		setInputEnabled(editable);
	}

	@Override
	public JComponent getAddButton() {
		return addButton;
	}

	@Override
	public JComponent getRemoveButton() {
		return removeButton;
	}

	/**
	 * Offers the groups of the list.
	 */
	@Override
	public void setList(ItemList list) {
		setSource(list);
	}

	/**
	 * @return the chosen group, or null when none is chosen
	 */
	@Override
	public TrainGroup getDefaultGroup() {
		final Object selection = getSelection();
		return selection instanceof TrainGroup ? (TrainGroup) selection : null;
	}

	@Override
	public void selectGroup(TrainGroup group) {
		setSelection(group);
	}

	@Override
	public void clearSelection() {
		setSelection(null);
	}

	@Override
	public void setActive(boolean active) {
		setInputEnabled(active);
	}

	/**
	 * Shows the items of a source in the drop-down list and keeps the chosen one.
	 */
	private static final class SourceModel extends AbstractListModel implements ComboBoxModel, ListDataListener {

		private static final long serialVersionUID = 1L;

		private ListModel source;
		private Object selected;

		void setSource(ListModel source) {
			if (this.source != null) {
				this.source.removeListDataListener(this);
			}
			this.source = source;
			if (source != null) {
				source.addListDataListener(this);
			}
			fireContentsChanged(this, -1, -1);
		}

		@Override
		public int getSize() {
			return source != null ? source.getSize() : 0;
		}

		@Override
		public Object getElementAt(int index) {
			return source.getElementAt(index);
		}

		@Override
		public void setSelectedItem(Object item) {
			this.selected = item;
			fireContentsChanged(this, -1, -1);
		}

		@Override
		public Object getSelectedItem() {
			return selected;
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			fireIntervalAdded(this, e.getIndex0(), e.getIndex1());
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			fireContentsChanged(this, e.getIndex0(), e.getIndex1());
		}
	}
}
