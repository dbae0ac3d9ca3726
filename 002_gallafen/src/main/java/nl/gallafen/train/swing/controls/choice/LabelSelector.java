/*
 * Factories for text selectors whose TrackRenderer turns each vehicle into text by an optional
 * function, optionally in CUSTOM mode.
 */
package nl.gallafen.train.swing.controls.choice;

import java.util.function.Function;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.swing.render.TrackRenderer;

public final class LabelSelector extends TextSelector {

	public static LabelSelector blank() {
		return forName(null);
	}

	public static LabelSelector accessoryText() {
		// Shows the name of the vehicle's train, or an empty string when the vehicle has no train.
		return new LabelSelector(null, null, (Function<TrainVehicle, String>) vehicle -> {
			Train2 train = vehicle.getTrain3();
			return train != null ? train.getName() : "";
		});
	}

	public static LabelSelector signalText() {
		// Shows the label from the vehicle's wagon settings.
		return new LabelSelector(null, null, (Function<TrainVehicle, String>) vehicle -> vehicle.getWagonSettings().getLabel());
	}
	
	public static LabelSelector forName(String label) {
		// No mode and no function, so the renderer is built with a null function.
		return new LabelSelector(label, null, null);
	}

	public static LabelSelector forNameOnly(String label) {
		// CUSTOM mode with no function.
		return forNameWith(label, null);
	}

	public static LabelSelector forNameWith(String label, Function function) {
		return new LabelSelector(label, TextSelectorMode.CUSTOM, function);
	}
	
	private LabelSelector(String label, TextSelectorMode state, Function function) {
		super(label, new TrackRenderer(function), state);
	}
	
}
