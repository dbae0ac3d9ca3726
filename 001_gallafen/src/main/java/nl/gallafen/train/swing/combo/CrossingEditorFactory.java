package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing a crossing.
 */
public final class CrossingEditorFactory extends BaseComboModel {

	/** The setting the crossings are chosen under. */
	private final Object setting;

	public static CrossingEditorFactory create(String label, Object setting) {
		return new CrossingEditorFactory(label, setting);
	}

	/*
	 * constructor
	 */
	private CrossingEditorFactory(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the crossings of the list.
	 */
	public void setSource(ListModel crossings) {
		setModel(crossings);
	}

	public void bindTo(ListModel crossings) {
		setSource(crossings);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
