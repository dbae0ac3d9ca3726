/*
 * Runs on the Swing event thread and hands the reported address to the panel's setFunctionAddress.
 */
package nl.gallafen.train.swing.editor3;

class FunctionRunnable implements Runnable {

	final int function;

	final FunctionListener owner;

	FunctionRunnable(FunctionListener owner, int function) {
		super();
		this.owner = owner;
		this.function = function;
	}

	public void run() {
		this.owner.owner.setFunctionAddress(function);
	}
}
