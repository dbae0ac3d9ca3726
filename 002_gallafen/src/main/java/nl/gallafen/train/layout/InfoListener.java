package nl.gallafen.train.layout;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TimedState;

/** Redraws the info label when its rail item changes, and posts detaching the item to the label. */
class InfoListener extends SignalAdapter {

    final InfoLabel owner;

    InfoListener(InfoLabel owner) {
        this.owner = owner;
    }

    @Override
    public void onSignal(RailItem car) {
        // Detaching is posted, not done at once, so the item's listener list is not changed while
        // it is sending this event.
        this.owner.post(() -> this.owner.detach(car));
    }

    public void onDetail(RailItem car, FeedbackProperty key, Object v) {
        switch (key) {
        case TYPE:
            // New contact type; change symbol in particular
            this.owner.requestRedraw();
            break;
        case NAME:
            // Only the name changed, so only refresh the label
            this.owner.requestRefresh();
            break;
        default:
            // A property the info label doesn't display
            break;
        }
    }

    @Override
    public void onFilteredStateChanged(RailItem car, TimedState state) {
        // State has changed; repaint
        this.owner.requestRedraw();
    }
    
    @Override
    public void onInfoChanged(RailItem car, FeedbackList feedback) {
        // Feedback list has changed; repaint
        this.owner.requestRedraw();
    }
    
    @Override
    public void onCurrentChanged(RailItem car, CurrentInfo speed) {
        // Speed value has changed; repaint
        this.owner.requestRedraw();
    }

    @Override
    public void valueChanged(Configurable item, StateFlags property, Object v) {
        // Assumes this listener is only registered on rail items, so both casts hold.
        onDetail((RailItem) item, (FeedbackProperty) property, v);
    }

    @Override
    public void onSignal(ResourceItem item) {
        // Removing the item is handled like a signal: the label is detached from it.
        onSignal((RailItem) item);
    }
}
