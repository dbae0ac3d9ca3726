/*
 * Action that, when executed, runs a stored command line, with @TRAIN@ in it swapped for the name
 * of a decoder found in the context. A successful run is logged at INFO with the program output; a
 * failed run or an IOException is logged as a warning and gives FAILED.
 */
package nl.gallafen.train.model;

import java.io.IOException;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.util.CommandRunner;

public final class CommandLineAction extends Action {

	private static final Logger log = Logger.getLogger(CommandLineAction.class.getName());

	/**
	 * Must not be null, because hashCode and equals call its methods.
	 */
	private final String commandLine;

	public CommandLineAction(String cli, int index) {
		super(index);
		commandLine = cli;
	}

	@Override
	public ActionKind getKind() {
		return ActionKind.COMMAND_LINE;
	}

	public String getCommandLine() {
		return commandLine;
	}

	@Override
	public ElementSubject getFallback() {
		return null;
	}

	@Override
	public int hashCode() {
		return super.hashCode() ^ commandLine.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass()) {
			final CommandLineAction other = (CommandLineAction) obj;
			result = equalsBase(other) && commandLine.equals(other.commandLine);
		} else result = false;
		return result;
	}

	public CommandLineAction withIndex(int newIndex) {
		if (getIndex() == newIndex)
			return this;
		return new CommandLineAction(commandLine, newIndex);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Command line: ");
		builder.append(commandLine);
		return builder.toString();
	}

	@Override
	public Outcome execute(PaintContext p) {
		// Execute command line
		final String input = getCommandLine();
		final UnaryOperator<String> replacer = trainNameReplacer(p);
		try {
			CommandRunner run = CommandRunner.start(input, replacer);
			if (run.isSuccess()) {
				// The logged text is the command line as stored, without the replacer applied.
				if (log.isLoggable(Level.INFO))
					log.info(input + '\n' + run.getOutput());
				return Outcome.SUCCEEDED;
			}
			// The check is against WARNING and the message is written at WARNING level.
			if (log.isLoggable(Level.WARNING))
				log.warning("Error (" + run.getExitCode() + "): " + input + '\n'
						+ run.getOutput());
		} catch (IOException e) {
			// An IOException from starting the command is logged here and also leads to FAILED
			// below.
			log.warning(e.getMessage());
		}
		return Outcome.FAILED;
	}

	// Replaces @TRAIN@ with the name of the decoder found in the context
	private UnaryOperator<String> trainNameReplacer(PaintContext p) {
		// The decoder is looked up each time the operator runs, not when it is made, and with no
		// decoder the text passes through unchanged; a decoder named Loco1 turns run @TRAIN@ into
		// run Loco1, with every occurrence replaced.
		return (String input) -> {
			final Decoder dec = (Decoder) p.find(Decoder.class);
			if (dec != null)
				return input.replace("@TRAIN@", dec.getName());
			return input;
		};
	}

	@Override
	public Action withIndexBase(int index) {
		return withIndex(index);
	}
}
