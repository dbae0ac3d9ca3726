/*
 * Selector of Signal3 states drawn by an AccessoryStateRenderer and driven by a SymbolKind context
 * taken from a locomotive. setContext rebuilds the list from the context only when it differs from
 * the renderer's value. setLocomotiveWith takes its list from the locomotive's state mapping and
 * selects a given signal.
 */
package nl.gallafen.train.swing.controls.state;

import java.util.List;

import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.render.AccessoryStateRenderer;

public final class SwitchSelector extends TypedStateSelector {

	private final AccessoryStateRenderer renderer;

	public SwitchSelector(String label) {
		super(label);
		renderer = new AccessoryStateRenderer();
		setItems(renderer.getValue().getStates(), 0);
		setItemRenderer(renderer);
	}

	public void setLocomotive(Locomotive3 locomotive) {
		// A null locomotive counts as SymbolKind.NONE.
		setContext(locomotive != null ? locomotive.getSignalContext() : SymbolKind.NONE);
	}

	public void setContext(SymbolKind context) {
		if (renderer.getValue() != context) {
			// The renderer gets both the context and the context's own state as its command before
			// the list is rebuilt.
			renderer.setAccessoryState(context);
			renderer.setAccessoryCommand(context.getState());
			setItems(context.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		SymbolKind state = renderer.getValue();
		List<Signal3> values = state.getStates();
		// A context with no states falls back to its own default signal rather than a shared NONE
		// value.
		setSelected(values.isEmpty() ? state.getDefaultSignal() : values.get(0));
	}

	public void setLocomotiveWith(Locomotive3 locomotive, Signal3 signal) {
		if (locomotive != null) {
			// Only the renderer's accessory state is set here, not its command; a null locomotive
			// ignores the signal.
			renderer.setAccessoryState(locomotive.getSignalContext());
			setItems(locomotive.getStateMapping().map(Signal3.class), signal);
		} else {
			setContext(SymbolKind.NONE);
		}
	}

}
