package nl.gallafen.train.view;

/**
 * Builds the text that describes the parts under a point of the board, one part a line.
 */
public final class PropertyWriter {

    private final StringBuilder text = new StringBuilder();

    /**
     * Adds the description of a part on a line of its own.
     */
    public void addPart(Object part) {
        if (text.length() > 0) {
            newLine();
        }
        text.append(part);
    }

    public void newLine() {
        text.append('\n');
    }

    public void append(String value) {
        text.append(value);
    }

    public void append(char value) {
        text.append(value);
    }

    public void append(int value) {
        text.append(value);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
