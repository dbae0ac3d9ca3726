package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing a trackroute.
 */
public final class TrackrouteEditorFactory extends BaseComboModel {

	public static TrackrouteEditorFactory create(String label) {
		return new TrackrouteEditorFactory(label);
	}

	/*
	 * constructor
	 */
	private TrackrouteEditorFactory(String label) {
		super(label);
	}

	/**
	 * Shows the trackroutes of the list.
	 */
	public void setSource(ListModel trackroutes) {
		setModel(trackroutes);
	}

	public void bindTo(ListModel trackroutes) {
		setSource(trackroutes);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}

	public JComponent getEditor() {
		return getField();
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
