package nl.gallafen.train.parser;

/**
 * How a document is read: whether the images it names are loaded. Immutable.
 */
public final class ParseOptions {

    /** The options of a normal reading: images are loaded. */
    public static final ParseOptions DEFAULT = new ParseOptions(false);

    private final boolean skipImages;

    public ParseOptions(boolean skipImages) {
        this.skipImages = skipImages;
    }

    /**
     * @return true when the images the document names are not loaded
     */
    public boolean skipImages() {
        return skipImages;
    }
}
