/*
 * Base for decoder providers that holds a decoder type and a node registry, and shares one static
 * helper among all subclasses. A node's name comes from its registry entry when one exists.
 * Availability is false unless a subclass overrides it.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;

public abstract class AbstractDecoderProvider implements DecoderProvider {

	protected static final DecoderHelper HELPER = new DecoderHelper();

	protected final ControlType decoder;
	protected final ElementList nodeRegistry;

	protected AbstractDecoderProvider(ControlType decoder, ElementList nodeRegistry) {
		this.decoder = decoder;
		this.nodeRegistry = nodeRegistry;
	}

	public final ControlType getDecoder() {
		return decoder;
	}

	public final ElementList getNodeRegistry() {
		return nodeRegistry;
	}

	@Override
	public DecoderHelper getHelper() {
		return HELPER;
	}

	@Override
	public final String getNodeName(Identifier node) {
		// A registered node uses its descriptor's name; an unregistered node falls back to the
		// helper, which gives the identifier in hex.
		TrainDescriptor info = nodeRegistry.findByAddress(node);
		if(info != null) {
			return info.getName();
		}
		return getHelper().nodeName(node);
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

}
