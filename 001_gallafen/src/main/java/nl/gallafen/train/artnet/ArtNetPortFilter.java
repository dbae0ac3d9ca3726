package nl.gallafen.train.artnet;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDescriber;
import nl.gallafen.train.control.Controllable;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Node;
import nl.gallafen.util.ImmutableList;

/**
 * Describes the possible Art-Net controllers for a particular accessory element.
 */
public final class ArtNetPortFilter extends AbstractDescriber {

    /**
     * Create a describer for a device of the specified {@code type}.
     *
     * @param type    device type.
     * @param context driver context.
     * @return an {@code ArtNetPortFilter}, or null if the type does not have
     *         ports.
     */
    public static final ArtNetPortFilter create(ControlType type, Controllable context) {

        // context.getDevice().getNodes() is read only when the type has ports; a type without ports
        // gets null instead of a filter.
        return type.hasPorts() ? new ArtNetPortFilter(type, context.getDevice().getNodes()) : null;
    }

    private ArtNetPortFilter(ControlType type, NodeList nodes) {

        super(type, nodes);
    }

    /**
     * Return nodes that can act as an Art-Net controller.
     */
    @Override
    public ImmutableList select(Object target) {

        // Only nodes with a valid address are offered; the target is not consulted.
        return settings.filter((Predicate<Node>) n -> n.getAddress().isValid());
    }

}
