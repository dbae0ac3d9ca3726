package nl.gallafen.train.swing.controls.selection;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing one item of a source, such as a lane or a train.
 */
public class ItemSelectorBase {

	private final JLabel caption;
	private final JComboBox input;
	private final SourceModel model;

	protected ItemSelectorBase(String key) {
		this.caption = new JLabel(Messages.get(key));
		this.model = new SourceModel();
		this.input = new JComboBox(model);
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
