package nl.gallafen.util;

/**
 * Helpers to start system processes.
 */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    /**
     * Splits a command line into the program and its arguments, ready to be executed by
     * {@link CommandResult#of(ImmutableList)}. Spaces separate the arguments; single or double
     * quotes keep spaces within one argument and are removed.
     *
     * @param commandLine the command line, e.g. "hostname"
     * @return the program followed by its arguments
     */
    public static ImmutableList execute(final String commandLine) {
        return ImmutableList.copyOfList(CommandResult.splitArgs(commandLine));
    }
}
