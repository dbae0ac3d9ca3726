package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing a transfer table.
 */
public final class TransferTableEditorFactory extends BaseComboModel {

	/** The setting the tables are chosen under. */
	private final Object setting;

	public static TransferTableEditorFactory create(String label, Object setting) {
		return new TransferTableEditorFactory(label, setting);
	}

	/*
	 * constructor
	 */
	private TransferTableEditorFactory(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the tables of the list.
	 */
	public void setSource(ListModel tables) {
		setModel(tables);
	}

	public void bindTo(ListModel tables) {
		setSource(tables);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
