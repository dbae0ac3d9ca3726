package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing a turnout.
 */
public final class TurnoutEditorFactory extends BaseComboModel {

	/** The setting the turnouts are chosen under. */
	private final Object setting;

	public static TurnoutEditorFactory create(String label, Object setting) {
		return new TurnoutEditorFactory(label, setting);
	}

	/*
	 * constructor
	 */
	private TurnoutEditorFactory(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the turnouts of the list.
	 */
	public void setSource(ListModel turnouts) {
		setModel(turnouts);
	}

	public void bindTo(ListModel turnouts) {
		setSource(turnouts);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
