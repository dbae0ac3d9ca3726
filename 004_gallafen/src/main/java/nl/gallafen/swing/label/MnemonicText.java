/*
 * Holds a label text with its markers removed, plus the index of the mnemonic character in that
 * text or -1 when there is none.
 */
package nl.gallafen.swing.label;

class MnemonicText {
    private final String text;
    private final int mnemonicIndex;

    public MnemonicText(String text, int mnemonicIndex) {
        this.text = text;
        this.mnemonicIndex = mnemonicIndex;
    }

    /**
     * A trailing '&', as in "Go&", yields an index equal to the text length, which counts as no
     * mnemonic. getMnemonic must only be called when this returns true.
     */
    public boolean hasMnemonic() {
        return (mnemonicIndex >= 0) && (mnemonicIndex < text.length());
    }

    public String getText() {
        return text;
    }

    public char getMnemonic() {
        return text.charAt(mnemonicIndex);
    }

    public int getMnemonicIndex() {
        return mnemonicIndex;
    }

    public String toString() {
        return text + ", " + mnemonicIndex;
    }
}
