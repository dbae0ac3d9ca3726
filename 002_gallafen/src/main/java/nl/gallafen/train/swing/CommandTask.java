package nl.gallafen.train.swing;

import nl.gallafen.app.ProjectFile;
import nl.gallafen.swing.Worker;

/**
 * Writes the project to a project file in the background.
 */
class CommandTask extends Worker {

    final TrainAppController owner;
    final ProjectFile cmd;

    CommandTask(final TrainAppController owner, final String name, final ProjectFile cmd) {
        super(name);
        this.owner = owner;
        this.cmd = cmd;
    }

    @Override
    protected Object doInBackground() {
        owner.dispatchCommand(cmd);
        return null;
    }
}
