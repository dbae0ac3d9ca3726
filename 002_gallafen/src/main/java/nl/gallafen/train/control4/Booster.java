/*
 * Booster whose state follows an assigned relay or feedback item. Two trackers watch whichever
 * relay and feedback are currently set. When one of them changes or is removed, a listener calls
 * back into the booster, which then either clears the reference or works out a new state. A new
 * state goes through the owning TrackListener when there is one; otherwise it is applied here and
 * pushed to signals.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.TrackElement;

public final class Booster extends AbstractBooster
{
    /**
     * Watches the relay that is currently assigned. updateRelay moves it from the old relay to the
     * new one.
     */
    private final ItemTracker relayMonitor;

    private final RouteEventAdapter feedbackMonitor = new RouteEventAdapter (
            new BoosterListener (this));

    public Booster (String name, String address)
    {
        super (name, address);

        this.relayMonitor = new ItemTracker (new BoosterRelayListener (this));
    }

    // Without an owner the state is applied directly.
    private void applyState (ControlAction status)
    {
        TrackListener server = (TrackListener) getContainer ();
        if (server == null)
        {
            canSetBoosterState (status);
        }
        else if (getBoosterState () != status)
        {
            server.setState (this, status);
        }
    }

    protected void setAlarm (boolean fieldMode)
    {
        applyState (fieldMode ? ControlAction.ALARM : ControlAction.ON);
    }

    protected void onSensorChanged (RelayState relayState)
    {
        // The relay drives the state only while no feedback is set; with a feedback set, the
        // feedback drives the state through setAlarm.
        if (getFeedback () == null)
        {
            ControlAction status = SignalStatusUtil.toSignalStatus (relayState);
            // Relay states that map to an unknown status are ignored and leave the booster as it
            // is.
            if (status.isKnown ())
            {
                applyState (status);
            }
        }
    }

    @Override
    public boolean canSetBoosterState (ControlAction newStatus)
    {
        boolean status = super.canSetBoosterState (newStatus);
        if (status)
        {
            // Signals are updated only after the base class has accepted the new state.
            SignalStatusUtil.applySignal (this, newStatus);
        }

        return status;
    }

    @Override
    protected void applyProperty (AccessoryProperty property, Object value)
    {
        // The getters here still return the old relay or feedback, because the base class stores
        // the new value only afterwards. That is how the trackers know which item to drop.
        if (property == AccessoryProperty.RELAY)
        {
            updateRelay ((Relay) value, getRelay ());
        }
        else if (property == AccessoryProperty.FEEDBACK)
        {
            updateFeedback ((RailItem) value, getFeedback ());
        }

        super.applyProperty (property, value);
    }

    private void updateRelay (Relay newValue, Relay oldValue)
    {
        this.relayMonitor.addAndRemove (oldValue, newValue);
    }

    private void updateFeedback (RailItem newValue, RailItem oldValue)
    {
        this.feedbackMonitor.addAndRemove (oldValue, newValue);
        // Uses the state of the new feedback, read before the new value is stored. Without a new
        // feedback, the alarm is cleared.
        setAlarm ((newValue != null) ? newValue.getState ().isPositive ()
                : false);
    }

    void onRelayRemoved (TrackElement sensor)
    {
        // The comparison is by identity, so the reference is cleared only when the removed item is
        // the one currently assigned.
        if (sensor == getRelay ())
        {
            setRelay ((Relay) null);
        }
    }

    void onFeedbackRemoved (RailItem sensor)
    {
        if (sensor == getFeedback ())
        {
            setFeedback ((RailItem) null);
        }
    }

    @Override
    public void start ()
    {
        this.feedbackMonitor.clearListeners ();
        this.relayMonitor.clearListeners ();
        super.start ();
    }
}
