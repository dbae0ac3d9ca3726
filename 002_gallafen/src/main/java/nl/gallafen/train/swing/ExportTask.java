package nl.gallafen.train.swing;

import java.io.File;

import nl.gallafen.swing.Worker;

/**
 * Writes the export file in the background.
 */
class ExportTask extends Worker {

    final TrainAppController owner;
    final File file;

    ExportTask(final TrainAppController owner, final String name, final File file) {
        super(name);
        this.owner = owner;
        this.file = file;
    }

    @Override
    protected Object doInBackground() {
        owner.exportData(file);
        return null;
    }
}
