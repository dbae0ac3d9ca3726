/*
 * Runs a read-and-dispatch loop on the process console, reading prompted lines through
 * java.io.Console or, when none is attached, a Scanner on standard input. Each trimmed non-empty
 * line goes to the subclass's handleCommand until that returns false, input ends or stop is
 * called. onExit runs when the loop finishes, and a shutdown hook registered only for the loop's
 * duration also calls it if the JVM shuts down mid-loop.
 */
package nl.gallafen.app;

import java.io.Console;
import java.io.PrintStream;
import java.util.Scanner;

import nl.gallafen.util.concurrent.Threads;

public abstract class ConsoleShell {

	private final Console console;
	private final PrintStream out;
	private final Scanner scanner;
	private final String prompt;

	/**
	 * Volatile so that a stop() call from another thread is seen by the reading thread; it takes
	 * effect at the next read or line check, not during a blocked read.
	 */
	private volatile boolean stopped;

	public ConsoleShell(String name) {
		this.console = System.console();
		this.out = System.out;
		this.scanner = console == null ? new Scanner(System.in) : null;
		this.prompt = name + "> ";
	}

	public String getPrompt() {
		return prompt;
	}

	private String readPromptLine() {
		return readLine(prompt);
	}

	protected String readLine(String prompt) {

		String line;
		if (stopped) {
			line = null;
		} else if (console != null) {
			line = console.readLine(prompt);
		} else {
			out.print(prompt);
			// end of input yields null, like Console.readLine
			line = scanner.hasNextLine() ? scanner.nextLine() : null;
		}
		return line;
	}

	/**
	 * Joins lines with no separator until an empty line or end of input; it returns an empty
	 * string if the first line is empty and returns null only when the shell is already stopped.
	 */
	protected String readLines(String prompt) {

		if (stopped) {
			return null;
		}

		String line = readLine(prompt);
		StringBuilder sb = new StringBuilder();
		while (line != null && !line.isEmpty()) {
			sb.append(line);
			line = readLine("");
		}
		return sb.toString();
	}

	protected final void printf(String format, Object... args) {
		out.format(format, args);
	}

	protected final void println(String text) {
		out.println(text);
	}

	protected final void newLine() {
		out.println();
	}

	public final void stop() {
		stopped = true;
	}

	public final void run() {

		Thread closer = Threads.create("Closer", this::onExit);

		Runtime runtime = Runtime.getRuntime();
		runtime.addShutdownHook(closer);

		String line = readPromptLine();
		while (line != null) {
			line = line.trim();
			if (line.length() > 0) {
				// A line read just before stop() is refused with a message instead of being run.
				if (stopped) {
					printf("Cannot execute '%s', because service stopped.", line);
					break;
				}
				if (!handleCommand(line)) {
					break;
				}
			}
			line = readPromptLine();
		}

		runtime.removeShutdownHook(closer);
		onExit();
	}

	protected abstract void onExit();

	protected abstract boolean handleCommand(String line);
}
