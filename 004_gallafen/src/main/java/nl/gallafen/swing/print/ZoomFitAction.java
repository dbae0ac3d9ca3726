package nl.gallafen.swing.print;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/** Fit the print preview to the panel. */
class ZoomFitAction extends NamedAction {
	
	private static final long serialVersionUID = 1L;
	
	/** This action's managing class. */
	final PrintPanel owner;

	/** Create the action.
	 * @param owner This action's managing class.
	 * @param name the action name to look for in properties.
	 * @param icon the icon name to look for in properties. */
	ZoomFitAction(final PrintPanel owner, final String name, final String icon) {
		super(name, icon);
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.zoomFit();
	}
}
