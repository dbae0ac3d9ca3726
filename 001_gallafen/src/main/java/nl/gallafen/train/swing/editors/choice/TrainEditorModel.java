package nl.gallafen.train.swing.editors.choice;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.trains.types.TrainSelectionEvent;

/**
 * Chooses a train from the trains of the chosen type, as a field and as the editor of a table
 * cell; no train may be chosen as well.
 */
public final class TrainEditorModel extends ChoiceField {

	private final JComboBox editorBox = new JComboBox();
	private final DefaultCellEditor editor = new DefaultCellEditor(editorBox);

	public static TrainEditorModel create(String label) {
		return new TrainEditorModel(label);
	}

	private TrainEditorModel(String label) {
		super(label, DEFAULT_ROWS, null);
		editorBox.setRenderer(getCombo().getRenderer());
		editorBox.addItem(null);
	}

	/**
	 * @return the editor of a table cell that chooses from the same trains
	 */
	public TableCellEditor getEditor() {
		return editor;
	}

	/**
	 * @return the height a table row needs to show the editor
	 */
	public int getRowHeight() {
		return getPreferredRowHeight();
	}

	/**
	 * Offers the trains of the chosen type; the chosen train stays chosen when it is one of them.
	 */
	public void setTrainType(TrainSelectionEvent type) {
		setItems(type.getTrains(), getSelected());
		editorBox.removeAllItems();
		editorBox.addItem(null);
		for (Object train : type.getTrains()) {
			editorBox.addItem(train);
		}
	}
}
