package nl.gallafen.util;

public final class TextFormat {

    /**
     * Reads a text as the user typed it into the form it is stored in: without the blanks around
     * it, and empty for none.
     */
    public static String parse(final String text) {
        return text == null ? "" : text.trim();
    }

    private TextFormat() {
//      no instances of this static class allowed
    }

}
