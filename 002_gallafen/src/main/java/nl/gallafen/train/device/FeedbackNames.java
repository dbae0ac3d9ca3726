package nl.gallafen.train.device;

/**
 * The names under which a controller shows its feedback modules: one for each of its two feedback
 * buses, and one for the modules of the controller itself when they are shown apart.
 */
public final class FeedbackNames {

    private final String combinedName;
    private final String firstName;
    private final String secondName;

    /**
     * A null name counts as empty.
     */
    public FeedbackNames(String combinedName, String firstName, String secondName) {
        this.combinedName = combinedName == null ? "" : combinedName;
        this.firstName = firstName == null ? "" : firstName;
        this.secondName = secondName == null ? "" : secondName;
    }

    /**
     * @return the name of the controller's own modules, or an empty string when they are shown
     *         first without a name of their own
     */
    public String getCombinedName() {
        return combinedName;
    }

    /**
     * @return the name of the first feedback bus
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @return the name of the second feedback bus
     */
    public String getSecondName() {
        return secondName;
    }
}
