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
 	private final AspectSelector selector = new AspectSelector();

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
		setRenderer(selector);
	}

	/**
	 * set aspect type
	 * 
	 * @param aspect
	 */
	public void setAspectType(SignalAspectType aspect) {
		// The type is set only when it differs from the current one.
		if(selector.getAspectType() != aspect) {
			selector.setAspectType(aspect);
		}
	}

	@Override
	public void clearSelection() {
		setSelected(LightLampColor.YELLOW);
	}
}
