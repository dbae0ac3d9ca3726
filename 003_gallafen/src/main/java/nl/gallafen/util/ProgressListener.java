package nl.gallafen.util;

/**
 * Receives progress updates from long-running work.
 */
public interface ProgressListener {
    /**
     * Updates the progress status.
     *
     * @param percent {@code -1} to indicate progress cannot be determined or
     *     a percentage from {@code 0} to {@code 100}.
     *
     * @param text the progress text.
     */
    void setProgress(int percent, String text);
}
