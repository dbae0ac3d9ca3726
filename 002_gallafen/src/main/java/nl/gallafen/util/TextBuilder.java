package nl.gallafen.util;

/**
 * Builds a text of several lines, such as a tooltip. The text stays plain until a part of it is
 * set in bold; from then on it is given as HTML, with the plain parts escaped and the line breaks
 * as breaks.
 */
public final class TextBuilder {

    private final StringBuilder plain = new StringBuilder();
    private final StringBuilder html = new StringBuilder();
    private boolean formatted;

    public static TextBuilder create() {
        return new TextBuilder();
    }

    private TextBuilder() {
    }

    public boolean isEmpty() {
        return plain.length() == 0;
    }

    public TextBuilder append(String text) {
        plain.append(text);
        escape(text);
        return this;
    }

    public TextBuilder append(char c) {
        return append(String.valueOf(c));
    }

    public TextBuilder append(Object value) {
        return append(String.valueOf(value));
    }

    /**
     * Appends a value in its text form.
     */
    public TextBuilder appendValue(Object value) {
        return append(String.valueOf(value));
    }

    public TextBuilder appendValue(int value) {
        return append(Integer.toString(value));
    }

    /**
     * Appends the text in bold, which makes the whole text HTML.
     */
    public TextBuilder bold(String text) {
        plain.append(text);
        html.append("<b>");
        escape(text);
        html.append("</b>");
        formatted = true;
        return this;
    }

    public TextBuilder newLine() {
        plain.append('\n');
        html.append("<br>");
        return this;
    }

    private void escape(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<' -> html.append("&lt;");
                case '>' -> html.append("&gt;");
                case '&' -> html.append("&amp;");
                case '\n' -> html.append("<br>");
                default -> html.append(c);
            }
        }
    }

    @Override
    public String toString() {
        return formatted ? "<html>" + html + "</html>" : plain.toString();
    }
}
