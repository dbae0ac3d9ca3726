package nl.gallafen.train.model;

/**
 * Hint about the maintenance needs of a vehicle
 *
 *
 */
public final class Maintenance {

    /**
     * Shared instance for zero seconds; of(0) always returns it.
     */
    public static final Maintenance NONE = new Maintenance(0);

    public static Maintenance of(int seconds) {
        return seconds == 0 ? NONE : new Maintenance(seconds);
    }

    
    private final int seconds;


    private Maintenance(int seconds) {
        this.seconds = seconds;
    }


    public boolean isNone() {
        return seconds == 0;
    }
    

    /**
     * Retrieve the number of seconds between maintenance
     * 
     * @return seconds between maintenance
     */
    public int getSeconds() {
        return seconds;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + seconds;
        return result;
    }


    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;
        Maintenance other = (Maintenance) that;
        return seconds == other.seconds;
    }


    @Override
    public String toString() {
        return "Maintenance=" + seconds + " s";
    }


    /**
     * Create a similar maintenance hint, but using another number of seconds.
     * 
     * @param seconds
     * @return
     */
    public Maintenance withSeconds(int seconds) {
        // Returns this when unchanged; otherwise goes through of(), so zero becomes NONE.
        return this.seconds == seconds ? this : of(seconds);
    }


}
