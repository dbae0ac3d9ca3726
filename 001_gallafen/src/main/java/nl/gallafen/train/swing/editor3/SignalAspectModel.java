package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LightLampColor;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.swing.renderer.AspectSelector;

/**
 * Combo box for signal Aspects
 * 
 */
public final class SignalAspectModel extends ChoiceField {

 	/**
 	 * The renderer keeps the aspect type, so how the aspects are drawn depends on setAspectType.
 	 */
 	private final AspectSelector model2 = new AspectSelector();

 	/**
 	 * constructor
 	 */
 	public SignalAspectModel() {
 		this(null);
 	}
 	
	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public SignalAspectModel(String label) {
		super(label, null);

		setItems(LightLampColor.values());
		setRenderer(model2);
	}

	/**
	 * set aspect type
	 * 
	 * @param aspect
	 */
	public void setAspectType(SignalAspectType aspect) {
		// The type is set only when it differs from the current one.
		if(model2.getAspectType() != aspect) {
			model2.setAspectType(aspect);
		}
	}

	@Override
	public void clearSelection() {
		setSelected(LightLampColor.YELLOW);
	}
}
