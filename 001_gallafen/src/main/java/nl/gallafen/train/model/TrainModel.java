package nl.gallafen.train.model;

import nl.gallafen.file.Config;
import nl.gallafen.train.device.FileDevice;

/**
 * The files of the open project, as a device that can be browsed.
 */
public interface TrainModel extends FileDevice {

    /**
     * The folder set-up of the project's files.
     * @return the folder for each type of file.
     */
    Config getFileSystem();
}
