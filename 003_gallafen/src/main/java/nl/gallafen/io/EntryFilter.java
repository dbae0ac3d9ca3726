/*
 * Decides for each FileEntry whether it passes; usable as a lambda.
 */
package nl.gallafen.io;

@FunctionalInterface
public interface EntryFilter {

  boolean accept(FileEntry entry);

}
