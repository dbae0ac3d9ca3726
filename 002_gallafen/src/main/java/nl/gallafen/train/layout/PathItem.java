/*
 * Displays a sound configuration bound as this tile's part and turns pointer input on it into
 * playback changes. The SoundType is kept in its own field, so the tile can still be painted and
 * exported when no configuration is bound; setPath and onPartAdded refresh it from the bound
 * configuration. draw reads live state only in live painting mode. handleEvent first offers a
 * press to the seek bar along the bottom edge, and only then cycles or stops playback.
 * appendStatus reports the play position and the audio format.
 */
package nl.gallafen.train.layout;

import nl.gallafen.sound.SoundFormat;
import nl.gallafen.sound.Waveform;
import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.SoundItem;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.ViewContext;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.TrackElement;

/**
 * Board element that shows a sound path and lets the user control its
 * playback.
 *
 */
public final class PathItem extends AccessoryTile implements SizedElement {

    /**
     * Last known sound type. setPath(null) leaves it unchanged, so draw and toView keep showing
     * the previous type after unbinding.
     */
    private SoundType path;

    /**
     * Create an element for the given sound type.
     *
     * @param icon The sound type to display.
     */
    public PathItem(SoundType icon) {
        // Sound tiles carry no orientation.
        super(Direction.NONE);
        this.path = icon;
    }

    protected PathItem(PathItem copy) {
        super(copy);
        this.path = copy.path;
    }

    public PathItem copy() {
        return new PathItem(this);
    }

    @Override
    protected final void onPartAdded(TrackElement trackElement) {
        final SoundConfig sound = getPath();
        // Identity check: only the part bound to this tile refreshes the cached type and notifies
        // the owner.
        if (sound == trackElement) {
            path = sound.getType();
            notifyAttached();
        }
    }

    /**
     * Get the sound type shown by this element.
     *
     * @return The sound type.
     */
    public final SoundType getPathData() {
        return path;
    }

    public final SoundConfig getPath() {
        return (SoundConfig) getPart();
    }

    /**
     * Bind a new sound path to this element.
     *
     * A null parameter removes the bound sound path.
     *
     * @param usePath
     */
    public final void setPath(SoundConfig usePath) {
        if (usePath != null) {
            this.path = usePath.getType();
        }
        setPart(usePath);
    }

    @Override
    public final Class getComponentClass(Point2 point) {
        return SoundConfig.class;
    }

    @Override
    public final void setComponent(Point2 point, ResourceItem item) {
        if (item instanceof SoundConfig) {
            setPath((SoundConfig) item);
        }
    }

    @Override
    protected boolean acceptsEvent(final ConfigField field) {
        // Only changes to the path or to its sound levels concern this tile.
        return (field == ConfigField.PATH) || (field == ConfigField.SOUND_LEVELS);
    }

    @Override
    public void draw(Painter painter) {
        final SoundConfig path = getPath();
        Highlight highlight = null;
        final SoundState state;
        final Waveform waveform;
        final float secs;
        final boolean enabled;
        // Outside live mode, or without a bound config, the tile is painted in a neutral form:
        // state ALL, no time value (NaN) and disabled, but still with the waveform when a config
        // exists.
        if ((path != null) && painter.getMode().isLive()) {
            state = path.getState();
            if (path.getReservation().isReserved()) {
                highlight = Highlight.RESERVED;
            }
            waveform = path.getIcon();
            secs = path.getVolume();
            enabled = path.isEnabled2();
        } else {
            state = SoundState.ALL;
            waveform = (path != null) ? path.getIcon() : null;
            secs = Float.NaN;
            enabled = false;
        }
        // Paints the cached type field, not the config's current type.
        painter.paintSound(getElement(), this.path, state, secs, waveform, enabled);
        if (highlight != null) {
            painter.paintHighlight(highlight);
        }
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        SoundConfig path = getPath();
        if (path != null) {
            final boolean shift = event.isShift();
            // Shift with Ctrl resets the path and skips all other handling.
            if (shift && event.isCtrl()) {
                path.reset();
            } else {
                final boolean consumed = handlePathClick(path, event);
                // The seek bar gets the event first, and a press it consumes never reaches this
                // state change. A right-button event that reports button 1 cycles the state, with
                // Shift passed on; any other button stops playback.
                if (!consumed && event.isRightButton()) {
                    if (event.getButton() == 1) {
                        ActionRunner.cycleSoundState(path, shift);
                    } else {
                        path.setState(SoundState.STOP);
                    }
                }
            }
        }
        // Returns true even with no bound config, so the event always counts as handled.
        return true;
    }

    private boolean handlePathClick(SoundConfig path, PointerEvent event) {
        final boolean result;
        // The seek bar exists only for file-based types with a positive getVolume value; NaN or
        // zero disables it.
        if (!path.getType().isFile()) {
            result = false;
        } else {
            float max = path.getVolume();
            if (Float.isNaN(max) || (max <= 0)) {
                result = false;
            } else {
                Point2 xy = event.getStart();
                int len = getHeight();
                int dy = getY();
                // Only presses that start in the bottom 5.25 pixels count: with height 21 and top
                // 42, y must be at least 57.75.
                if (xy.y - dy < len - 5.25) {
                    // outside lower part
                    result = false;
                } else {
                    if (event.isDragging()) {
                        double width = getWidth() - 5.25;
                        int dx = getX();
                        // Maps x onto the bar inside a 2.625-pixel margin at each end. Width 21
                        // leaves 15.75 pixels, so x at left+10.5 gives 0.5, and with a getVolume
                        // of 4 a value of 2000.
                        double relative = (xy.x - dx - 2.625) / width;
                        if (relative >= 0 && relative <= 1) {
                            // Multiplying by 1000 matches the unit of the state argument, which
                            // appendStatus prints as milliseconds.
                            int value = (int) (max * 1000.0F * relative);
                            SoundState oldState = path.getState();
                            SoundState newState;
                            // An active state keeps its kind and takes the new position; an
                            // inactive one becomes PAUSE at that position.
                            if (oldState.isActive()) {
                                newState = oldState.withArgument(value);
                            } else {
                                newState = SoundState.PAUSE.withArgument(value);
                            }
                            if (oldState != newState) {
                                path.setState(newState);
                            }
                        }
                    }
                    // Any press in the band is consumed, whether dragging or not; when relative
                    // falls outside 0..1 nothing changes.
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public boolean appendStatus(ItemWriter status, Point2 point) {
        final SoundConfig path = (SoundConfig) getPart();
        if (path == null) {
            return false;
        }
        final SoundState state = path.getState();
        status.writeObject(path);
        if (state.isActive()) {
            int milliSeconds = state.getArgument();
            // Integer division truncates to tenths: 12345 ms gives 123, which prints as 12.3 s.
            int deciSeconds = milliSeconds / 100;
            status.writeChar('=');
            status.writeObject(deciSeconds / 10f);
            status.writeText(" s");
        }
        final Waveform waveform = path.getIcon();
        if (waveform != null) {
            SoundFormat info = waveform.getFormat();
            int channels = info.getChannels();
            status.newLine();
            // A 44100 Hz rate prints as 44.1 kHz.
            status.writeObject(info.getSampleRate() / 1000.f);
            status.writeText(" kHz ");
            status.writeInt(info.getSampleSizeBits());
            status.writeText(" bit ");
            if (channels == 1) {
                status.writeText("mono");
            } else if (channels == 2) {
                status.writeText("stereo");
            } else {
                status.writeInt(channels);
                status.writeText(" ch");
            }
        }
        return true;
    }

    public Item toViewBase(ViewContext context) {
        return toView(context);
    }

    public BoardItem copyAsItem() {
        return copy();
    }

    public SoundItem toView(ViewContext context) {
        SoundItem result;
        // The view gets the tile rectangle and the cached type, then the bound config, which may
        // be null.
        result = new SoundItem(getTileX(), getTileY(), getTileWidth(),
                getTileHeight(), getPathData());
        result.setSound(getPath());
        return result;
    }

}
