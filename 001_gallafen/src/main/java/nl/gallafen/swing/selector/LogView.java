/*
 * Collects pieces of a log line in a buffer and adds the finished line to a monospaced,
 * yellow-on-black text area only when endLine is called. Values from FixedBytes are kept on one
 * line. Matches of a search string can be highlighted and counted, and the selection or the whole
 * text can be copied to the clipboard.
 */
package nl.gallafen.swing.selector;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import nl.gallafen.swing.clipboard.ClipboardUtil;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.swing.form.ComponentProvider;

public final class LogView implements ComponentProvider {
    private final JTextArea textArea = new JTextArea(25, 80);
    private final JScrollPane scrollPane;
    private final Highlighter.HighlightPainter highlightPainter;

    /**
     * Holds the pending line: text appended here is not visible until endLine, and clear leaves it
     * untouched.
     */
    private final StringBuilder buffer;

    public LogView() {
        this.textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        this.textArea.setBackground(Color.BLACK);
        this.textArea.setForeground(Color.YELLOW);
        this.highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.BLUE);

        this.scrollPane = new JScrollPane(this.textArea);

        this.buffer = new StringBuilder();
    }

    @Override
    public JComponent getComponent() {
        return this.scrollPane;
    }

    public void appendInt(int i) {
        this.buffer.append(i);
    }

    public void appendChar(char c) {
        this.buffer.append(c);
    }

    public void appendText(CharSequence text) {
        this.buffer.append(text);
    }

    public void appendValue(FixedBytes value) {
        String text = value.toString();
        // Example: ab, a newline, cd and a newline become "ab⏎cd⏎", followed by the empty tail
        // after the last break.
        int offset = text.indexOf('\n');
        if (offset < 0) {
            this.buffer.append(text);
        } else {
            int start = 0;

            // Line breaks are shown as a return symbol so the value stays on one line
            do {
                this.buffer.append(text, start, offset);
                this.buffer.append('\u23ce');
                start = offset + 1;
                offset = text.indexOf('\n', start);
            } while (offset >= 0);
            this.buffer.append(text, start, text.length());
        }
    }

    public void endLine() {
        this.buffer.append('\n');
        this.textArea.append(this.buffer.toString());
        // Emptying the buffer after the append keeps the next line from repeating this one.
        this.buffer.setLength(0);
    }

    public void clear() {
        this.textArea.setText("");
    }

    public void copySelection() {
        String text = this.textArea.getSelectedText();
        // With no selection the whole log is copied; an empty log copies nothing.
        if (text == null) {
            text = this.textArea.getText();
        }

        if (text != null && text.length() > 0) {
            ClipboardUtil.getInstance().copyText(text);
        }
    }

    public String getText() {
        return this.textArea.getText();
    }

    public int highlight(String needle) {
        Highlighter highlighter = this.textArea.getHighlighter();
        highlighter.removeAllHighlights();
        // Old highlights are cleared first, so a needle of fewer than two characters just removes
        // them and reports 0.
        if (needle.length() < 2) {
            return 0;
        }

        String haystack = this.textArea.getText();

        // Upper-casing both sides makes the search ignore case, while the match offsets still
        // index the text area.
        return highlightMatches(needle.toUpperCase(), haystack.toUpperCase());
    }

    private int highlightMatches(String upper, String haystack) {
        int start = haystack.indexOf(upper, 0);
        if (start < 0) {
            return 0;
        }
        int length = upper.length();
        int lastEnd = start + length;
        Highlighter highlighter = this.textArea.getHighlighter();
        int end;
        int count = 0;
        do {
            end = start + length;
            try {
                highlighter.addHighlight(start, end, this.highlightPainter);
            } catch (BadLocationException ex) {
                // A highlight that fails is printed and skipped, and the match is still counted.
                ex.printStackTrace();
            }
            // The next search starts where this match ends, so matches never overlap: needle AA in
            // AAAA counts 2, at offsets 0 and 2.
            start = haystack.indexOf(upper, lastEnd = end);
            ++count;

        } while (start >= 0);

        // Brings the end of the last match into view.
        scrollToOffset(lastEnd);
        return count;
    }

    private void scrollToOffset(int offset) {
        try {
            this.textArea.scrollRectToVisible(this.textArea.modelToView(offset));
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
    }
}
