/*
 * Holds label text with its ampersand markers removed, plus the mnemonic character's index, or -1
 * when there is none.
 */
package nl.gallafen.swing.i18n;

class MnemonicText
{
    private final String text;
    private final int mnemonicIndex;

    public MnemonicText(String text, int index)
    {
        this.text = text;
        mnemonicIndex = index;
    }

    public boolean hasMnemonic()
    {
        // For "Save&", parse yields text "Save" with index 4, which has no character there, so
        // there is no mnemonic.
        return mnemonicIndex >= 0 && mnemonicIndex < text.length();
    }

    public String getText()
    {
        return text;
    }

    public char getMnemonic()
    {
        // Call only when hasMnemonic is true, or charAt throws.
        return text.charAt(mnemonicIndex);
    }

    public int getMnemonicIndex()
    {
        return mnemonicIndex;
    }

    @Override
    public String toString()
    {
        return text + ", " + mnemonicIndex;
    }
}
