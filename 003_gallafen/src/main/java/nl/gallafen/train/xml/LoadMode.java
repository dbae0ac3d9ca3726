/*
 * Three load modes; isPreview and isPreviewMode both test for PREVIEW.
 */
package nl.gallafen.train.xml;

public enum LoadMode {

    NONE,
    IMPORT,
    PREVIEW;

    public boolean isNone() {
        return this == NONE;
    }

    public boolean isPreview() {
        return this == PREVIEW;
    }

    public boolean isPreviewMode() {
        return this == PREVIEW;
    }
}
