package nl.gallafen.train.event;

import nl.gallafen.io.FilePath;
import nl.gallafen.train.model.FileStore;

/**
 * Is told of the files accessed in a {@link FileStore}.
 */
public interface FileStoreListener {

  /**
   * A file of the store has been opened or saved.
   * @param path The path of the file within the store.
   */
  public void fileAccessed(FileStore store, FilePath path);
}
