package nl.gallafen.train.swing.list.model;

import java.util.function.Supplier;

import nl.gallafen.train.model.RouteSelection;

/**
 * Where a list of options reads the selection its options are chosen against.
 */
public final class OptionsSource {

	private final Supplier<RouteSelection> selection;

	public OptionsSource(Supplier<RouteSelection> selection) {
		this.selection = selection;
	}

	/**
	 * @return the current selection, {@link RouteSelection#EMPTY} when there is none
	 */
	public RouteSelection getSelection() {
		final RouteSelection current = selection.get();
		return current != null ? current : RouteSelection.EMPTY;
	}
}
