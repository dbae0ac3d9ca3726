/*
 * Swing action for one named vehicle function. Firing it asks the owning KeyBindings to activate
 * that function as pressed, and keyPressed reads the name back through getFunctionName.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FunctionAction extends AbstractAction {

	/**
	 * identificatie
	 */
	private static final long SERIAL_VERSION_UID = 8083271071274421157L;

	private final String functionName;

	final KeyBindings owner;

	/**
	 * @param owner
	 *            eigenaar
	 * @param functionName
	 *            functienaam
	 */
	public FunctionAction(KeyBindings owner, String functionName) {
		super("function." + functionName);

		this.owner = owner;
		this.functionName = functionName;
	}

	/**
	 * @return naam van functie
	 */
	public String getFunctionName() {
		return functionName;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Always passes true, so a momentary function is switched on here and a latching one
		// toggles.
		owner.activateFunction(functionName, true);
	}

}
