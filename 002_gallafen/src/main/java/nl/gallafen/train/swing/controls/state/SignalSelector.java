/*
 * Selector of decoupler outputs whose DecouplerRenderer holds the current DecouplerType. The item
 * list follows that type and is rebuilt only when the type changes. setSignalWith takes its list
 * from the settings' state mapping and selects a given output.
 */
package nl.gallafen.train.swing.controls.state;

import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.swing.render.DecouplerRenderer;
import nl.gallafen.util.ImmutableList;

public final class SignalSelector extends TypedStateSelector {
	
	private final DecouplerRenderer model;
	
	public SignalSelector(String label) {
		super(label);
		model = new DecouplerRenderer();
		setItems(model.getType().getStates(), 0);
		setItemRenderer(model);
	}

	public void setSignal(DecouplerFeedbacks settings) {
		// Null settings count as DecouplerType.NONE.
		setState(settings != null ? settings.getType() : DecouplerType.NONE);
	}

	public void setState(DecouplerType type) {
		if (model.getType() != type) {
			model.setType(type);
			setItems(type.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		ImmutableList<DecouplerOutput> values = model.getType().getStates();
		// A type with no outputs leaves DecouplerOutput.NONE to select.
		setSelected(values.isEmpty() ? DecouplerOutput.NONE : values.get(0));
	}

	public void setSignalWith(DecouplerFeedbacks settings, DecouplerOutput state) {
		if (settings != null) {
			// The mapped outputs are read before the renderer's type is changed; the list is
			// replaced even for an unchanged type, and null settings ignore the output.
			ImmutableList<DecouplerOutput> settingStates = settings.getStateMapping().map(DecouplerOutput.class);
			model.setType(settings.getType());
			setItems(settingStates, state);
		} else {
			setState(DecouplerType.NONE);
		}
	}

}
