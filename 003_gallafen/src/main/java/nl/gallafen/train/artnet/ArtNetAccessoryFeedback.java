/*
 * Supplies accessory feedback for Art-Net. The factory builds an instance only for control types
 * about accessories, and collection reports just those inherited items whose address has been set.
 */
package nl.gallafen.train.artnet;

import java.util.function.Predicate;

import nl.gallafen.train.accessory.AccessoryFeedback;
import nl.gallafen.train.accessory.ModelContext;
import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.NodeItem;
import nl.gallafen.train.model.StateQuery;
import nl.gallafen.util.ImmutableList;

public final class ArtNetAccessoryFeedback extends AccessoryFeedback {
    /**
     * Returns null for any control type that is not about accessories, so callers must allow for
     * having no feedback.
     */
    public static final ArtNetAccessoryFeedback create(ControlType message,
                                                       ModelContext context) {
        return message.isAccessories() ? new ArtNetAccessoryFeedback(message, context.getController().getNodeSet()) : null;
    }

    private ArtNetAccessoryFeedback(ControlType message, NodeSet nodes) {
        super(message, nodes);
    }
    
    @Override
    public ImmutableList collect(StateQuery query) {
        // The query is not consulted, so every query gets the same filtered list.
        return items.filter((Predicate<NodeItem>)entry -> entry.getAddress().isSet());
    }
}
