package nl.gallafen.train.device;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.listener2.SignalListener;

/**
 * A store of files that answers asynchronously: listings and contents that are asked for arrive
 * later through the {@link SignalListener}s of the device.
 */
public interface FileDevice {

    void addListener(SignalListener listener);

    void removeListener(SignalListener listener);

    /**
     * Asks for the entries of a directory; null is the root. The listeners get them as a list.
     */
    void requestListing(FileLocation directory);

    /**
     * Asks for the content of a file. The listeners get it together with its location.
     */
    void requestContent(FileLocation file);
}
