package nl.gallafen.train.xml;

import nl.gallafen.train.model.Consist;

/**
 * Reads the "composition" element of a train with the composition parser of the train
 * configuration reader.
 */
public final class CompositionHandler extends ParserBridge<nl.gallafen.train.parser.CompositionHandler> {

	public CompositionHandler(final ConfigContext context) {
		super(context, nl.gallafen.train.parser.CompositionHandler::new);
	}

	public Consist getComposition() {
		return getParser().getComposition();
	}
}
