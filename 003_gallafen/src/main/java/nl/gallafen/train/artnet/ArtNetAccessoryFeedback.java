package nl.gallafen.train.artnet;

import java.util.function.Predicate;

import nl.gallafen.train.accessory.AccessoryFeedback;
import nl.gallafen.train.accessory.ModelContext;
import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.train.model.Message;
import nl.gallafen.train.model.NodeItem;
import nl.gallafen.train.model.StateQuery;
import nl.gallafen.util.ImmutableList;

public final class ArtNetAccessoryFeedback extends AccessoryFeedback {
    public static final ArtNetAccessoryFeedback create(Message message,
                                                       ModelContext context) {
        // Returns null when the message does not want feedback.
        return message.wantsFeedback() ? new ArtNetAccessoryFeedback(message, context.getController().getNodeSet()) : null;
    }

    private ArtNetAccessoryFeedback(Message message, NodeSet nodes) {
        super(message, nodes);
    }
    
    @Override
    public ImmutableList collect(StateQuery query) {
        // Only items whose address is set are reported, whatever the query.
        return items.filter((Predicate<NodeItem>)entry -> entry.getAddress().isSet());
    }
}
