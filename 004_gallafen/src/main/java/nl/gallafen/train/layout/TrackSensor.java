/*
 * A track element that reports itself as never visible.
 */
package nl.gallafen.train.layout;

public class TrackSensor extends TrackElement
{

    public TrackSensor(final String id, final String description)
    {
        super(id, description);
    }

    public boolean isVisible()
    {
        return false;
    }


    public void setVisible(final boolean isVisible)
    {
        // The flag is ignored; the method only tells the switch listener, if one is set, that this
        // element was removed.
        final SwitchListener listener = (SwitchListener) this.controller;
        if (listener != null)
        {
            listener.onRemoved(this);
        }
    }


}
