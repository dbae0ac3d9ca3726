package nl.gallafen.train.model;

/**
 * A text that identifies a setting; labels with the same text are equal.
 */
public final class TextLabel {

    private final String text;

    public TextLabel(String text) {
        this.text = (text == null) ? "" : text; //$NON-NLS-1$
    }

    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return text.equals(((TextLabel) obj).text);
    }

    @Override
    public String toString() {
        return text;
    }
}
