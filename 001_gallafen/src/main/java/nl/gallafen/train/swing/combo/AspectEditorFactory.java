package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing an aspect.
 */
public final class AspectEditorFactory extends BaseComboModel {

	/** The setting the aspects are chosen under. */
	private final Object setting;

	public static AspectEditorFactory create(String label, Object setting) {
		return new AspectEditorFactory(label, setting);
	}

	/*
	 * constructor
	 */
	private AspectEditorFactory(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the aspects of the list.
	 */
	public void setSource(ListModel aspects) {
		setModel(aspects);
	}

	public void setItems(ListModel aspects) {
		setSource(aspects);
	}

	public void bindTo(ListModel aspects) {
		setSource(aspects);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
