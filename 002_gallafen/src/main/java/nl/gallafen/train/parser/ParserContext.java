package nl.gallafen.train.parser;

import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.xml.HandlerContext;

/**
 * What the element parsers of one document share: the train context the document is read
 * into, the kind of reading, and which controllers it may create.
 */
public interface ParserContext extends HandlerContext {

    /**
     * @return the train context that holds the data read
     */
    TrainContext getDocument();

    /**
     * @return the kind of reading
     */
    ConfigState getState();

    /**
     * @return the handler that takes the child elements while importing, or null
     */
    ConfigResult getStatus();

    /**
     * @param controllerType the type of a controller found in the document
     * @return true when a controller of that type may be created
     */
    boolean accepts(ControllerType controllerType);

    /**
     * @return how the document is read; a normal reading unless the context says otherwise
     */
    default ParseOptions getOptions() {
        return ParseOptions.DEFAULT;
    }
}
