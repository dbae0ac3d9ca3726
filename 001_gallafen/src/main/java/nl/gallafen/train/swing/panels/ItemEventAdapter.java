package nl.gallafen.train.swing.panels;

import nl.gallafen.train.listener2.MotionListener;
import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.PropertyName;

public final class ItemEventAdapter extends TrackItemPanel<Locomotive> implements MotionListener {
    public ItemEventAdapter(final Locomotive item, final TimeInterval time, final Context context) {
        super(item, time, context);
    }

    @Override
    protected void onAttach(final Locomotive item) {
        item.addListener(this);
    }

    @Override
    protected void onDetach(final Locomotive item) {
        item.removeListener(this);
    }

    @Override
    public void onCreated(final Locomotive source) {
    }

    @Override
    public void onPropertyChanged(final Locomotive source, final PropertyName pname, final Object oldValue) {
        // Only these properties change a displayed value and trigger a refresh; others are
        // ignored.
        switch (pname) {
            case NAME:
            case DESCRIPTION:
            case ID:
            case GAUGE:
            case TYPE:
            case DECODER:
            case ADDRESS:
            case INTERFACE:
            case FUEL:
            case IMAGE:
            case LENGTH:
            case SPEED_LIMIT:
                scheduleBlinkOn();
                break;
            default:
        }
    }

    @Override
    public void onChange(final Locomotive source) {
        scheduleBlinkOn();
    }

    @Override
    public void onMotionBegin(final Locomotive source) {
        // Motion start hides the row only when shouldFire allows it; the source is assumed to be a
        // Locomotive2.
        if (shouldFire((Locomotive2) source)) {
            scheduleBlinkOff();
        }
    }

    @Override
    public void onMotionEnd(final Locomotive train) {
        // Every other motion event redraws the row.
        scheduleBlinkOn();
    }

    @Override
    public void onEvent(final Locomotive train, final int blockHash) {
        scheduleBlinkOn();
    }

    @Override
    public void onMotionSpeed(final Locomotive source, final float desiredSpeed) {
        scheduleBlinkOn();
    }

    @Override
    public void onEvent(final Locomotive train, final Direction direction) {
        scheduleBlinkOn();
    }

    @Override
    public void onIntChange(final Locomotive device, final int changeValue) {
    }

    @Override
    public void onEvent(final Locomotive device, final int oldCc, final int id) {
    }
}
