package nl.gallafen.train.board.grid;

/**
 * A grid element that can be selected and belongs to at most one route.
 */
public class SelectableElement implements GridElement {

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	private Route route;
}
