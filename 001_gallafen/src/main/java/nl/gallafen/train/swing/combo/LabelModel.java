/*
 * Factory methods build label combos that differ in label key, field option and the function
 * handed to the LabelSource renderer, and all of them go through the single private constructor.
 */
package nl.gallafen.train.swing.combo;

import java.util.function.Function;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Label;
import nl.gallafen.train.swing.renderer.LabelSource;

public final class LabelModel extends BaseComboModel {

	public static LabelModel getModel() {
		// No label, no field option and no function.
		return create(null);
	}
	
	/**
	 * Labels accessories by the display name of their decoder label, and by an empty string when
	 * no decoder or no label is set.
	 */
	public static LabelModel createFromTrack() {
		return new LabelModel(null, null, (Function<Accessories, String>) accessories -> {
			Decoder dec = accessories.getDecoder();
			Label label = dec != null ? dec.getLabel() : null;
			return label != null ? label.getDisplayName() : "";
		});
	}
	
	public static LabelModel createFromName() {
		// Labels each accessory by the label of its type, so an accessory without a type throws
		// here.
		return new LabelModel(null, null, (Function<Accessories, String>) accessories -> accessories.getType().getLabel());
	}
	
	public static LabelModel create(String label) {
		return new LabelModel(label, null, null);
	}

	public static LabelModel createWithOption(String label) {
		// Same as create(label, null): the LABELED option with a null function.
		return create(label, null);
	}
	
	public static LabelModel create(String label, Function source) {
		// Only this method and createWithOption set the LABELED option; the other factories pass a
		// null option.
		return new LabelModel(label, FieldOption.LABELED, source);
	}
	
	private LabelModel(String label, FieldOption option, Function source) {
		super(label, new LabelSource(source), option);
	}
}
