/*
 * Row panel for one locomotive that listens to it while attached: onAttach adds this object as a
 * listener on the item, and onDetach removes it. Model events of interest become scheduleBlinkOn
 * calls, while the start of motion calls scheduleBlinkOff instead, when shouldFire allows it.
 * Creation, index and position changes and int changes are received and ignored.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.listener2.MotionListener;
import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.PropertyKind;

public final class ItemEventAdapter extends TrackItemPanel implements MotionListener {
    public ItemEventAdapter(final Locomotive item, final TimeInterval time, final Context context) {
        // The locomotive is cast to Element2 for the TrackItemPanel constructor.
        super((Element2) item, time, context);
    }

    @Override
    protected void onAttach(final Element2 item) {
        ((Item2) item).addListener(this);
    }

    @Override
    protected void onDetach(final Element2 item) {
        ((Item2) item).removeListener(this);
    }

    public void onCreated(final Locomotive source) {
    }

    public void onPropertyChanged(final Locomotive source, final Attribute pname, final Object oldValue) {
        // Only the attributes listed below react; any other attribute falls to the empty default
        // and changes nothing.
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

    public void onChange(final Locomotive source) {
        scheduleBlinkOn();
    }

    @Override
    public void onMotionBegin(final Locomotive source) {
        // The source must be a Locomotive2 for this cast.
        if (shouldFire((Locomotive2) source)) {
            scheduleBlinkOff();
        }
    }

    @Override
    public void onMotionEnd(final Locomotive train) {
        scheduleBlinkOn();
    }

    /**
     * The onEvent overloads that take a block hash or a direction react alike, while the
     * three-argument overload does nothing.
     */
    public void onEvent(final Locomotive train, final int blockHash) {
        scheduleBlinkOn();
    }

    @Override
    public void onMotionSpeed(final Locomotive source, final float desiredSpeed) {
        scheduleBlinkOn();
    }

    public void onEvent(final Locomotive train, final Direction direction) {
        scheduleBlinkOn();
    }

    public void onIntChange(final Locomotive device, final int changeValue) {
    }

    public void onEvent(final Locomotive device, final int oldCc, final int id) {
    }

    @Override
    public void onStarted(final Item item) {
    }

    @Override
    public void onSpeedChanged(final Item item, final int speed) {
        scheduleBlinkOn();
    }

    @Override
    public void onFunctionChanged(final Item item, final Direction direction) {
        scheduleBlinkOn();
    }

    @Override
    public void onIndexChanged(final Item item, final int index) {
    }

    @Override
    public void onPositionChanged(final Item item, final int oldPosition, final int position) {
    }

    /**
     * A changed property of the item redraws the row.
     */
    @Override
    public void dispatch(final Item2 source, final PropertyKind key, final Object value) {
        scheduleBlinkOn();
    }

    @Override
    public void dispatch(final Item2 source) {
        // The source is ignored: onChange is called with the panel's own item, which must be a
        // Locomotive.
        onChange((Locomotive) getItem());
    }
}
