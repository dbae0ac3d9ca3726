package nl.gallafen.train.swing.editor.cell;

import javax.swing.ListModel;
import javax.swing.table.TableCellEditor;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.choice.source.CarChoices;

/**
 * The editor of the table cells that hold a car: a choice of the cars it was given.
 */
public final class CarCellEditors {

	/**
	 * @param key the message key of the label of the choice
	 */
	public static CarCellEditors create(String key) {
		return new CarCellEditors(key);
	}

	private final ChoiceField cars;

	private CarCellEditors(String key) {
		cars = new ChoiceField(key);
	}

	public TableCellEditor getCellEditor() {
		return cars.getCellEditor();
	}

	/**
	 * @return the height a table row needs to show the choice
	 */
	public int getRowHeight() {
		return cars.getPreferredRowHeight();
	}

	/**
	 * Offers the cars of the given choices, keeping the chosen car when it is one of them.
	 */
	public void setChoices(CarChoices choices) {
		cars.setItems(choices.getCars(), cars.getSelected());
	}

	/**
	 * Offers the cars of the given list, reading through to it as it changes.
	 */
	public void setList(ListModel list) {
		cars.setModel(list);
	}
}
