/*
 * An action that runs a configured command line through ProcessResult, filling in the names of the
 * train and car found in the environment. Success is logged at INFO level with the output. A
 * failing exit code or an IOException is logged as a warning, and both give FAILED. Equality
 * combines the id check with the command line text.
 */
package nl.gallafen.train.model;

import java.io.IOException;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.util.ProcessResult;

public final class CommandLineAction extends Action2 {

    private static final Logger LOG = Logger.getLogger(CommandLineAction.class.getName());

    private static final String TRAIN_PLACEHOLDER = "@TRAIN@";
    private static final String CAR_PLACEHOLDER = "@CAR@";

    private final String commandLine;

    public CommandLineAction(String commandLine, int id) {

        super(id);
        this.commandLine = commandLine;
    }

    @Override
    public ActionType getEventType() {
        return ActionType.COMMAND_LINE;
    }

    public String getCommandLine() {
        return commandLine;
    }

    @Override
    public Marker getBinding() {
        return null;
    }

    @Override
    public int hashCode() {
        // XORs the inherited hash with the hash of the command text.
        return super.hashCode() ^ commandLine.hashCode();
    }

    @Override
    public boolean equals(Object o) {

        boolean equals;
        if (this == o) {
            equals = true;

        } else if (o == null || getClass() != o.getClass()) {
            equals = false;

        } else {
            CommandLineAction action = (CommandLineAction) o;
            equals = hasSameId(action) && commandLine.equals(action.commandLine);
        }

        return equals;
    }

    public CommandLineAction withAddress(int address) {

        if (getId() == address) {
            return this;
        }
        return new CommandLineAction(commandLine, address);
    }

    @Override
    public String toString() {
        return "Command line: " + commandLine;
    }

    @Override
    public Outcome execute(Environment context) {

        String command = getCommandLine();
        // Each string handed to the operator gets every @TRAIN@ and @CAR@ replaced by the name of
        // the train or car in the context, so 'say @TRAIN@' becomes 'say T1' for a train named T1;
        // a placeholder with no matching object stays as typed.
        UnaryOperator<String> fillIn = s -> {
            String result = s;
            // The context is searched again on each call of the operator.
            Train train = (Train) context.find(Train.class);
            if (train != null) {
                result = result.replace(TRAIN_PLACEHOLDER, train.getName());
            }
            ControlledVehicle car = (ControlledVehicle) context.find(ControlledVehicle.class);
            if (car != null) {
                result = result.replace(CAR_PLACEHOLDER, car.getName());
            }
            return result;
        };

        try {
            ProcessResult result = ProcessResult.run(command, fillIn);
            if (result.isSuccess()) {
                // The level checks skip joining the output when the message would not be logged.
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.info(command + '\n' + result.joinOutput());
                }
                return Outcome.SUCCEEDED;

            } else if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Error (" + result.getExitCode() + "): " + command + '\n' +
                        result.joinOutput());
            }

        } catch (IOException error) {
            LOG.warning(error.getMessage());
        }

        return Outcome.FAILED;
    }

    @Override
    public Action2 withId(int id) {
        return withAddress(id);
    }
}
