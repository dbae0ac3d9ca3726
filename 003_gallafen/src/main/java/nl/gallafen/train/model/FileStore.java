package nl.gallafen.train.model;

import java.io.File;

import nl.gallafen.io.FilePath;
import nl.gallafen.train.event.FileStoreListener;

/**
 * The place where the documents of the program are kept; it tells its listeners which files
 * are accessed.
 */
public interface FileStore {

  /**
   * Gets the file that a path of this store stands for.
   * @param path The path within the store.
   */
  public File getFile(FilePath path);

  /**
   * Adds a listener that is told of the files accessed.
   */
  public void addListener(FileStoreListener listener);

  /**
   * Removes a listener added before.
   */
  public void removeListener(FileStoreListener listener);
}
