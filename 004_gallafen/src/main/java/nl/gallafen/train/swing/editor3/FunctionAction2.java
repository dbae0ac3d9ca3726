/*
 * Menu action for one named function, whose action name is the function name with "function." in
 * front, so "f1" becomes "function.f1".
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FunctionAction2 extends AbstractAction {

	private static final long serialVersionUID = 8083271071274421157L;

	private final String functionName;

	final LocomotiveKeyMenu owner;

	public FunctionAction2(LocomotiveKeyMenu owner, String function) {
		super("function." + function);
		this.owner = owner;
		this.functionName = function;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void actionPerformed(ActionEvent e) {
		// Delegates to the owning menu and always passes true as the second argument.
		this.owner.toggleFunction(functionName, true);
	}

}
