/*
 * Runs an external command to completion in the constructor and keeps its exit code and standard
 * output lines. A command string is first split by tokenize, each token optionally passed through
 * a mapper, and the token list goes to ProcessBuilder. The output can then be read as lines, as
 * joined text, or as the first line containing a substring.
 */
package nl.gallafen.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class ProcessResult {
	public static ProcessResult run(String command) {
		final List tokens = tokenize(command);
		return new ProcessResult(tokens);
	}

	public static ProcessResult run(String command, UnaryOperator mapper) throws IOException {
		final List tokens = tokenize(command, mapper);
		return new ProcessResult(tokens);
	}

	public static ProcessResult of(ImmutableList command) {
		return new ProcessResult(command);
	}

	static final List tokenize(String command) {
		return tokenize(command, (token) -> token);
	}

	/**
	 * Splits on spaces only, and runs of spaces make no empty tokens. Single or double quotes
	 * group text, spaces included, up to the same quote character. A quote directly after a
	 * closing quote of the same kind adds that character, so 'it''s' gives it's.
	 */
	static final List tokenize(String command, UnaryOperator mapper) {
		final int n = command.length();
		final StringBuilder token = new StringBuilder(n);
		final List tokens = new ArrayList<>();
		char inQuotes = 0;
		char escape = ' ';
		for (int i = 0; i < n; ++i) {
			final char ch = command.charAt(i);
			if (inQuotes != 0) {
				if (ch == inQuotes) {
					inQuotes = 0;
				}
				else {
					// Escape characters are not parsed within quotes
					token.append(ch);
				}
			}
			else if (ch == '"' || ch == '\'') {
				if (ch == escape) {
					// A double escape is an escaped escape character
					token.append(ch);
				}
				inQuotes = ch;
			}
			else if (ch == ' ') {
				if (token.length() > 0) {
					final String word = token.toString();
					tokens.add(mapper.apply(word));
					token.setLength(0);
				}
			}
			else {
				token.append(ch);
			}
			// Set on every character, the closing quote included, which is what lets a doubled
			// quote be recognized.
			escape = ch;
		}
		// Add the last word after we finished looping
		if (token.length() > 0) {
			final String word = token.toString();
			tokens.add(mapper.apply(word));
		}
		return tokens;
	}

	private final int exitCode;
	private final ImmutableList output;

	/**
	 * Runs the command synchronously. Stdout is read fully before waitFor, so a full pipe cannot
	 * stall the child; stderr is discarded.
	 */
	private ProcessResult(List command) {
		try {
			final Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			int exitCode = -1;
			ImmutableList output = ImmutableList.empty();
			try {
				final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 128);
				try (reader) {
					output = readLines(reader);
					exitCode = process.waitFor();
				}
			} catch (InterruptedException ie) {
				// Only waitFor throws this, so output already holds the lines read while exitCode
				// stays -1.
				Thread.currentThread().interrupt();
				ie.printStackTrace();
				return;
			} finally {
				// Runs on every exit path, so both fields are set and the process is destroyed
				// even when reading or waiting fails.
				this.output = output;
				this.exitCode = exitCode;
				process.destroy();
			}
		}
		catch (IOException e) {
			// An IOException from start or from reading reaches the caller unchecked; the throw
			// keyword is there for the compiler, since sneakyThrow never returns.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Zero or one line needs no ObjectList. The buffer is thrown away afterwards, so toList may
	 * take over its array.
	 */
	private static ImmutableList readLines(BufferedReader reader) {
		String line = null;
		try {
			line = reader.readLine();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		if (line == null) {
			return ImmutableList.empty();
		}
		String secondLine = null;
		try {
			secondLine = reader.readLine();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		if (secondLine == null) {
			return ImmutableList.of(line);
		}
		final ObjectList lineBuffer = ObjectList.create();
		lineBuffer.add(line);
		lineBuffer.add(secondLine);
		for (;;) {
			try {
				line = reader.readLine();
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
			if (line == null) {
				break;
			}
			lineBuffer.add(line);
		}
		return lineBuffer.toList();
	}

	/**
	 * An interrupted wait leaves the exit code at -1, so it counts as a failure.
	 */
	public boolean isSuccess() {
		return (this.exitCode == 0);
	}

	public int getExitCode() {
		return this.exitCode;
	}

	public ImmutableList getOutput() {
		return this.output;
	}

	/**
	 * Joins lines with '\n' and adds no trailing newline.
	 */
	public String joinOutput() {
		final ImmutableList lines = getOutput();
		final int n = lines.size();
		if (n == 0) {
			return "";
		}
		if (n == 1) {
			return (String) lines.getFirst();
		}
		final StringBuilder buffer = new StringBuilder(n * 16);
		boolean first = true;
		for (String line : (Iterable<String>) lines) {
			if (!first) {
				buffer.append('\n');
			}
			first = false;
			buffer.append(line);
		}
		return buffer.toString();
	}

	public String findLineContaining(String substring) {
		for (String line : (Iterable<String>) getOutput()) {
			if (line.contains(substring)) {
				return line;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return joinOutput();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
