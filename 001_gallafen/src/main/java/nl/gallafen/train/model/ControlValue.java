package nl.gallafen.train.model;

/**
 * The value an element editor edits: what a condition or command of an action tests or sets.
 */
public interface ControlValue {

    /**
     * The value of an editor or a branch that holds nothing.
     */
    ControlValue EMPTY = new ControlValue() {
        @Override
        public String toString() {
            return "";
        }
    };
}
