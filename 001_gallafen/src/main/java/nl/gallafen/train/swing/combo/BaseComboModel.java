package nl.gallafen.train.swing.combo;

import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.train.swing.renderer.ComboSelector;

public abstract class BaseComboModel extends ChoiceField {

	/**
	 * Every combo built on this base passes this value of 25 as the second argument to the
	 * ChoiceField constructor.
	 */
	private static final int MAX_VALUE = 25;
	
	/*
	 * set list model
	 */
	public void setModel(ListSelection listener) {
		// The listener is handed over as the Swing list model, so it must also implement ListModel
		// or the cast fails.
		setModel((ListModel) listener);
	}
	
	/*
	 * constructor
	 */
	protected BaseComboModel(String label, ComboSelector selector, FieldOption option) {	
		super(label, MAX_VALUE, option, false);
		
		setRenderer(selector);
	}

	/*
	 * constructor of a combo with no null value and the default renderer
	 */
	protected BaseComboModel(String label) {
		super(label, MAX_VALUE, null, false);
	}
}
