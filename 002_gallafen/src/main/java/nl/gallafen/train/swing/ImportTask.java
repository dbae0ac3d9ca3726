package nl.gallafen.train.swing;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import nl.gallafen.swing.Worker;
import nl.gallafen.train.model.ImportData;

/**
 * Reads an import file in the background and hands the result to the controller.
 */
class ImportTask extends Worker {

    final TrainAppController owner;
    final File file;

    ImportTask(final TrainAppController owner, final String name, final File file) {
        super(name);
        this.owner = owner;
        this.file = file;
    }

    @Override
    protected Object doInBackground() {
        return owner.getService().importFile(file);
    }

    @Override
    protected void done() {
        // A read failure or an interrupt is logged; the user sees no message.
        try {
            @SuppressWarnings("rawtypes")
            final ImportData data = (ImportData) ((Future) this).get();
            owner.importData(data, file);
        } catch (InterruptedException e) {
            TrainAppController.logger.config("Importing data interrupted");
        } catch (ExecutionException e) {
            TrainAppController.logger.warning("Import data error: " + e.getCause().getMessage());
        }
    }
}
