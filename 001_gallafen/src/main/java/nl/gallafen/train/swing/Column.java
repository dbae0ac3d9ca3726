/*
 * Per-position minimum and maximum values that a waveform band draws as vertical lines.
 */
package nl.gallafen.train.swing;

interface Column {
    int size();

    float min(int index);

    float max(int index);
}
