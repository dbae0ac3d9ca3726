package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing a turntable.
 */
public final class TurntableEditorFactory extends BaseComboModel {

	/** The setting the turntables are chosen under. */
	private final Object setting;

	public static TurntableEditorFactory create(String label, Object setting) {
		return new TurntableEditorFactory(label, setting);
	}

	/*
	 * constructor
	 */
	private TurntableEditorFactory(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the turntables of the list.
	 */
	public void setSource(ListModel turntables) {
		setModel(turntables);
	}

	public void bindTo(ListModel turntables) {
		setSource(turntables);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
