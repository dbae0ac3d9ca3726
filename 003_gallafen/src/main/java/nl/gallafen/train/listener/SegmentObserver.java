package nl.gallafen.train.listener;

import nl.gallafen.train.model.Contact;
import nl.gallafen.train.model.ContactProperty;
import nl.gallafen.train.model.Segment;

/**
 * Receives the changes of the contacts of a segment.
 */
public interface SegmentObserver {

    /**
     * @param segment the segment the contact was added to
     */
    void contactAdded(Segment segment, Contact contact);

    /**
     * @param segment the segment the contact was removed from
     */
    void contactRemoved(Segment segment, Contact contact);

    /**
     * @param segment the segment that lost all its contacts
     */
    void contactsCleared(Segment segment);

    /**
     * @param segment the segment of the contact
     * @param contact the contact that changed
     * @param property the property that changed
     * @param value the new value
     */
    void contactChanged(Segment segment, Contact contact, ContactProperty property, Object value);
}
