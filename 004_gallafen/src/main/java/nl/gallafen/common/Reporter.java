package nl.gallafen.common;

public interface Reporter {

    /**
     * percent may be negative when the amount of progress is unknown.
     */
    public void report(int percent, String message);
}
