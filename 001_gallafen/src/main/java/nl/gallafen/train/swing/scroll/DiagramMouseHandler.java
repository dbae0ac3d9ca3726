package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.swing.editor5.AbstractMouseHandler;

/**
 * Mouse and key handling of a diagram view: zooming and scrolling as in the other grid views,
 * with the link to the monitor at hand.
 */
public final class DiagramMouseHandler extends AbstractMouseHandler {

	private final DiagramView view;
	private final MonitorLinkProvider provider;

	public DiagramMouseHandler(DiagramView view, MonitorLinkProvider provider) {
		super(view);
		this.view = view;
		this.provider = provider;
	}

	public DiagramView getView() {
		return view;
	}

	public MonitorLinkProvider getProvider() {
		return provider;
	}
}
