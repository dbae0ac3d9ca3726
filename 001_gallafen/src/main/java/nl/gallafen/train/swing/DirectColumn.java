/*
 * Shows a channel unreduced: one column per sample, drawn from zero to the sample's value.
 */
package nl.gallafen.train.swing;

import nl.gallafen.audio.Channel;

final class DirectColumn implements Column {
    private final Channel samples;

    public DirectColumn(Channel samples) {
        this.samples = samples;
    }

    @Override
    public int size() {
        return samples.size();
    }

    @Override
    public float min(int index) {
        return 0f;
    }

    @Override
    public float max(int index) {
        return samples.value(index);
    }

}
