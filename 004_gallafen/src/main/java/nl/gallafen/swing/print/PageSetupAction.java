package nl.gallafen.swing.print;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/** Show the page setup dialog. */
class PageSetupAction extends NamedAction {
	
	private static final long serialVersionUID = 1L;
	
	/** This action's managing class. */
	final PrintPanel owner;

	/** Create the action.
	 * @param owner This action's managing class.
	 * @param name the action name to look for in properties.
	 * @param icon the icon name to look for in properties. */
	PageSetupAction(final PrintPanel owner, final String name, final String icon) {
		super(name, icon);
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.pageSetup();
	}
}
