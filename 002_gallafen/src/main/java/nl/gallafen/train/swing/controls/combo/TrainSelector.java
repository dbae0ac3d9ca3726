package nl.gallafen.train.swing.controls.combo;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableCellEditor;

import nl.gallafen.train.swing.list.model.DetailListener;
import nl.gallafen.util.Messages;

/**
 * Chooser for a train, as a caption and drop-down list on a form or as the editor of a table
 * cell.
 */
public final class TrainSelector {

	private final JLabel label;
	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final JComboBox<Object> input = new JComboBox<>(model);
	private TableCellEditor cellEditor;

	/**
	 * A chooser with the caption of the given message key.
	 */
	public static TrainSelector create(String key) {
		return new TrainSelector(key);
	}

	private TrainSelector(String key) {
		this.label = new JLabel(key != null ? Messages.get(key) : "");
	}

	/**
	 * Offers the trains of the given list, with no train as the first choice; the chosen one stays
	 * chosen while the list holds it.
	 */
	public void setModel(ListModel trains) {
		Object selected = model.getSelectedItem();
		if (selected != null && !holds(trains, selected)) {
			model.setSelectedItem(null);
			selected = null;
		}
		model.removeAllElements();
		model.addElement(null);
		if (trains != null) {
			for (int i = 0; i < trains.getSize(); i++) {
				model.addElement(trains.getElementAt(i));
			}
		}
		model.setSelectedItem(selected);
	}

	private static boolean holds(ListModel trains, Object train) {
		if (trains != null) {
			for (int i = 0; i < trains.getSize(); i++) {
				if (train.equals(trains.getElementAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The listener hears of each train chosen.
	 */
	public void addTrainListener(final DetailListener listener) {
		model.addListDataListener(new ListDataListener() {
			@Override
			public void contentsChanged(ListDataEvent e) {
				// A change of the choice is told with the indexes -1.
				if (e.getIndex0() == -1 && e.getIndex1() == -1) {
					listener.detailChanged(model.getSelectedItem());
				}
			}

			@Override
			public void intervalAdded(ListDataEvent e) {
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
			}
		});
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return input;
	}

	/**
	 * The editor of a table cell that chooses from the same trains.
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
}
