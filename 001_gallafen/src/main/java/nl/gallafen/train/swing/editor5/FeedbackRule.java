package nl.gallafen.train.swing.editor5;

/**
 * A row of the feedback table whose selected flag the user can switch. Rows are immutable: a
 * changed flag gives a new row.
 */
interface FeedbackRule {

    /**
     * @return whether the feedback of this row is selected
     */
    boolean isEnabled();

    /**
     * @return this row when the flag is unchanged, else a new row with the given flag
     */
    FeedbackRule withEnabled(boolean enabled);
}
