package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing a decoupler.
 */
public final class DecouplerEditorFactory extends BaseComboModel {

	/** The setting the decouplers are chosen under. */
	private final Object setting;

	public static DecouplerEditorFactory create(String label, Object setting) {
		return new DecouplerEditorFactory(label, setting);
	}

	/*
	 * constructor
	 */
	private DecouplerEditorFactory(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the decouplers of the list.
	 */
	public void setSource(ListModel decouplers) {
		setModel(decouplers);
	}

	public void bindTo(ListModel decouplers) {
		setSource(decouplers);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
