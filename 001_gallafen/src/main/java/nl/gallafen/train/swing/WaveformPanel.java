/*
 * Draws the channels of a Samples object as stacked waveform bands with an optional red cursor
 * line, and maps between pixel x positions and sample indices. setSamples builds one Column per
 * channel, up to eight: a direct column for short channels and a column downsampled to 2048
 * buckets for long ones. paintContent draws only the column lines inside the clip. moveCursor
 * stores the new cursor and repaints just the strip between the old and new positions, and
 * toSampleIndex gives the inverse mapping.
 */
package nl.gallafen.train.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import nl.gallafen.audio.Channel;
import nl.gallafen.audio.EnvelopeSamples;
import nl.gallafen.audio.Samples;
import nl.gallafen.swing.ColorUtils;
import nl.gallafen.swing.GraphPanel;
import nl.gallafen.sound.Waveform;

public final class WaveformPanel extends GraphPanel {

    private static final long serialVersionUID = 4889441061028746111L;

    private static final Stroke STROKE = new BasicStroke(1f);

    private final Line2D.Float line = new Line2D.Float();

    /**
     * While this is null nothing is drawn, and the cursor and index methods return their no-data
     * values.
     */
    private Samples samples;

    /**
     * Sample index of the cursor; a negative value hides it.
     */
    private int cursor = -1;

    /**
     * Room for at most eight channels; further channels are not shown.
     */
    private final Column[] columns = new Column[8];

    /**
     * Number of leading slots in columns that are filled.
     */
    private int columnCount;

    public Samples getSamples() {
        return samples;
    }

    public void setSamples(Samples samples) {
        // For the same object there is nothing to rebuild.
        if (this.samples != samples) {
            this.samples = samples;
            final int previousCount = columnCount;
            if (samples != null) {
                this.columnCount = Math.min(samples.channelCount(), columns.length);
                for (int i = 0; i < columnCount; i++) {
                    columns[i] = createColumn(samples.channel(i));
                }
            } else {
                this.columnCount = 0;
            }
            // Clears slots left over from a larger previous set; replacing 4 channels with 2 nulls
            // slots 2 and 3.
            for (int i = columnCount; i < previousCount; i++) {
                columns[i] = null;
            }
            validate();
            repaint();
        }
    }

    /**
     * Shows a waveform, or nothing for null.
     */
    public void setWaveform(Waveform waveform) {
        setSamples(waveform == null ? null : new EnvelopeSamples(waveform));
    }

    private static Column createColumn(Channel channel) {
        // Channels of up to 2048 samples draw one line per sample; longer ones are reduced to 2048
        // min/max buckets.
        return channel.size() <= 2048 ? new DirectColumn(channel) : new DownsampledColumn(channel, 2048);
    }

    public int getCursor() {
        return cursor;
    }

    /**
     * Moves the vertical cursor line to {@code sampleIndex} and repaints only the pixel range between
     * the old and new cursor x positions.
     *
     * <p>
     * Returns the cursor's position divided by the primary channel's scale, or {@link Float#NaN} if the
     * panel has no samples or the position did not change.
     */
    public float moveCursor(int sampleIndex) {
        if (this.cursor == sampleIndex) {
            return Float.NaN;
        }
        final int oldCursor = this.cursor;
        // The cursor is stored before the samples check, so it changes even when there are no
        // samples.
        this.cursor = sampleIndex;
        final Samples current = getSamples();
        if (current == null) {
            return Float.NaN;
        }
        final int height = getHeight();
        // Pixels per sample: a width of 800 over 1600 samples gives 0.5, so moving from 100 to 300
        // repaints from x 48 with width 104, with two pixels of slack on each side.
        final float scale = (float) getWidth() / current.length();
        final int oldX = Math.round(oldCursor * scale);
        final int newX = Math.round(sampleIndex * scale);
        if (oldX < newX) {
            repaint(oldX - 2, 0, newX - oldX + 4, height);
        } else {
            repaint(newX - 2, 0, oldX - newX + 4, height);
        }
        return sampleIndex / current.primary().scale();
    }

    /**
     * Inverse of the cursor mapping: x 150 of 800 pixels over 1600 samples gives 300; without
     * samples the result is -1.
     */
    public int toSampleIndex(int x) {
        final Samples current = getSamples();
        if (current == null) {
            return -1;
        }
        return Math.round((float) x / getWidth() * current.length());
    }

    @Override
    protected void paintContent(Graphics2D g, Rectangle clip) {
        final Samples current = getSamples();
        if (current == null) {
            return;
        }
        final float dirtyW = clip.width;
        final float dirtyStartX = clip.x;
        final float dirtyEndX = dirtyStartX + dirtyW;
        final int width = getWidth();
        final int height = getHeight();
        // Background and wave colours follow the foreground: a foreground that is not dark gets a
        // dark grey background with cyan waves, and otherwise the background is white with blue
        // waves.
        final boolean light = !ColorUtils.isDark(getForeground());
        final Color waveColor = light ? Color.CYAN : Color.BLUE;
        g.setColor(light ? Color.DARK_GRAY : Color.WHITE);
        g.setStroke(STROKE);
        g.fillRect((int) dirtyStartX, 0, (int) (dirtyW + 1f), height);

        // Each channel gets an equal horizontal band; waves reach 45% of the band up and down from
        // its centre, cy.
        final float rowHeight = height / columnCount;
        final float waveHeight = rowHeight * 0.45f;
        float cy = rowHeight * 0.5f;
        for (int r = 0; r < columnCount; r++) {
            final Column column = columns[r];
            final int n = column.size();
            final float columnWidth = (float) width / n;
            // Only column lines whose x falls inside the clip are drawn: with 2048 columns over
            // 1024 pixels each column is 0.5 wide, so clip x 100 to 150 draws columns 200 to 299.
            final int first = (int) (dirtyStartX / columnWidth);
            final int last = Math.min(n, (int) Math.ceil(dirtyEndX / columnWidth));
            // Every band after the first gets a grey separator along its top edge.
            if (r > 0) {
                final float separatorY = cy - rowHeight * 0.5f;
                g.setColor(Color.GRAY);
                line.setLine(dirtyStartX, separatorY, dirtyEndX, separatorY);
                g.draw(line);
            }
            g.setColor(waveColor);
            for (int i = first; i < last; i++) {
                final float x = i * columnWidth;
                // Screen y grows downward, so positive values are drawn below the centre line.
                final float min = cy + column.min(i) * waveHeight;
                final float max = cy + column.max(i) * waveHeight;
                line.setLine(x, min, x, max);
                g.draw(line);
            }
            cy += rowHeight;
        }
        // The cursor is placed by its fraction of the total length, the same scale that moveCursor
        // uses.
        if (cursor >= 0) {
            final float cursorScale = current.length();
            final float cursorX = (float) cursor / cursorScale * width;
            g.setColor(Color.RED);
            line.setLine(cursorX, 0F, cursorX, height);
            g.draw(line);
        }
    }

}
