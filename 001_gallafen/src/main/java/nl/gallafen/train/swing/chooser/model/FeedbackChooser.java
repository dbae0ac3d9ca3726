package nl.gallafen.train.swing.chooser.model;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import nl.gallafen.train.swing.listener.connection.ConnectionListener;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.train.swing.settings.FeedbackSetting;

/**
 * Lets a table cell choose a feedback location from a list of them.
 */
public final class FeedbackChooser {

	public static FeedbackChooser create(FeedbackSetting setting) {
		return new FeedbackChooser();
	}

	private final JComboBox<Object> combo = new JComboBox<>();
	private ConnectionListener listener;
	private final DefaultCellEditor editor = new DefaultCellEditor(combo);

	private FeedbackChooser() {
		combo.addActionListener(event -> {
			if (listener != null) {
				listener.feedbackChosen(combo.getSelectedItem());
			}
		});
	}

	/**
	 * @return the editor for the cells that hold a feedback location
	 */
	public TableCellEditor getCellEditor() {
		return editor;
	}

	/**
	 * @return the height a table row needs to show the chooser
	 */
	public int getRowHeight() {
		return combo.getPreferredSize().height;
	}

	/**
	 * Offers the items of the list as the choices; null offers none.
	 */
	public void setFilter(ListSelection choices) {
		combo.setModel(choices == null
				? new DefaultComboBoxModel<>()
				: new DefaultComboBoxModel<>(choices.asReadOnly().toArray()));
	}

	/**
	 * Tells the listener each feedback chosen in the chooser; null tells none.
	 */
	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}
}
