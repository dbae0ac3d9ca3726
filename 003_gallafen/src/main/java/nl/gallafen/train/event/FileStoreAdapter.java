package nl.gallafen.train.event;

import nl.gallafen.io.FilePath;
import nl.gallafen.train.model.FileStore;

/**
 * A {@link FileStoreListener} that ignores every event; subclasses override the events they
 * want.
 */
public abstract class FileStoreAdapter implements FileStoreListener {

  @Override
  public void fileAccessed(FileStore store, FilePath path) {
    // ignored
  }
}
