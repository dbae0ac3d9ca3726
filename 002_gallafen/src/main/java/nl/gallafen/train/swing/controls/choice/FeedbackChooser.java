package nl.gallafen.train.swing.controls.choice;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableCellEditor;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.util.Messages;

/**
 * Chooser for a feedback, as a caption and drop-down list on a form or as the editor of a table
 * cell; the feedbacks are shown as the track formatter describes them.
 */
public final class FeedbackChooser {

	private final JLabel label;
	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final JComboBox<Object> input = new JComboBox<>(model);
	private TableCellEditor cellEditor;
	private ListModel source;
	private final ListDataListener follower = new ListDataListener() {
		@Override
		public void intervalAdded(ListDataEvent e) {
			copySource();
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			copySource();
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			copySource();
		}
	};

	/**
	 * A chooser without a caption, for a table cell.
	 */
	public static FeedbackChooser create(TrackInfoFormatter formatter) {
		return new FeedbackChooser(null, formatter);
	}

	/**
	 * A chooser with the caption of the given message key.
	 */
	public static FeedbackChooser createLabeled(String key, TrackInfoFormatter formatter) {
		return new FeedbackChooser(key, formatter);
	}

	private FeedbackChooser(String key, final TrackInfoFormatter formatter) {
		this.label = new JLabel(key != null ? Messages.get(key) : "");
		if (formatter != null) {
			input.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					Object text = value instanceof RailItem ? formatter.describe((RailItem) value) : value;
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
		}
	}

	/**
	 * Offers the feedbacks of the given list, with no feedback as the first choice, and follows the
	 * list's changes; the chosen one stays chosen while the list holds it.
	 */
	public void setSource(ListModel source) {
		if (this.source != null) {
			this.source.removeListDataListener(follower);
		}
		this.source = source;
		if (source != null) {
			source.addListDataListener(follower);
		}
		copySource();
	}

	private void copySource() {
		Object selected = model.getSelectedItem();
		model.removeAllElements();
		model.addElement(null);
		if (source != null) {
			for (int i = 0; i < source.getSize(); i++) {
				model.addElement(source.getElementAt(i));
			}
		}
		model.setSelectedItem(model.getIndexOf(selected) >= 0 ? selected : null);
	}

	/**
	 * The listener hears of every change of the choice.
	 */
	public void addChangeListener(final ChangeListener listener) {
		input.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return input;
	}

	/**
	 * The editor of a table cell that chooses from the same feedbacks.
	 */
	public TableCellEditor getCellEditor() {
		if (cellEditor == null) {
			JComboBox<Object> box = new JComboBox<>(model);
			box.setRenderer(input.getRenderer());
			cellEditor = new DefaultCellEditor(box);
		}
		return cellEditor;
	}

	/**
	 * The height a table row needs for the cell editor.
	 */
	public int getRowHeight() {
		return input.getPreferredSize().height;
	}

	public Object getValue() {
		return model.getSelectedItem();
	}

	public void setValue(Object value) {
		model.setSelectedItem(value);
	}

	public boolean hasValue() {
		return getValue() != null;
	}

	/**
	 * Chooses no feedback.
	 */
	public void reset() {
		setValue(null);
	}

	public void setEnabled(boolean enabled) {
		input.setEnabled(enabled);
	}

	/**
	 * Shows the chooser only when a feedback can be chosen at all.
	 */
	public void setAvailable(boolean available) {
		label.setVisible(available);
		input.setVisible(available);
	}
}
