package nl.gallafen.train.application;

import nl.gallafen.train.events.ControllerListener;
import nl.gallafen.train.model.TrainContext;

/**
 * Tells the console when the context is paused or continued; the other events print nothing.
 */
final class InterpreterListener implements ControllerListener {

	private final CommandInterpreter interpreter;

	InterpreterListener( CommandInterpreter interpreter ) {
		this.interpreter = interpreter;
	}

	@Override
	public void onAdded( TrainContext context ) {
	}

	@Override
	public void onRemoved( TrainContext context ) {
	}

	@Override
	public void onPaused( TrainContext context ) {
		interpreter.printState(context.isPaused());
	}

	@Override
	public void onMuted( TrainContext context ) {
	}

	@Override
	public void onStopped( TrainContext context ) {
	}

}
