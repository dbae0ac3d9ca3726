package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing a booster.
 */
public final class BoosterEditorFactory extends BaseComboModel {

	/** The setting the boosters are chosen under. */
	private final Object setting;

	public static BoosterEditorFactory create(String label, Object setting) {
		return new BoosterEditorFactory(label, setting);
	}

	/*
	 * constructor
	 */
	private BoosterEditorFactory(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the boosters of the list.
	 */
	public void setSource(ListModel boosters) {
		setModel(boosters);
	}

	public void setItems(ListModel boosters) {
		setSource(boosters);
	}

	public void bindTo(ListModel boosters) {
		setSource(boosters);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
