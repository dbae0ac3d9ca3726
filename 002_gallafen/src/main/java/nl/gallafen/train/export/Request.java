package nl.gallafen.train.export;

/**
 * A message to or from a feedback module: the index of the module and the data it carries.
 */
public interface Request extends Message {

	int getModuleIndex();

	Object getPayload();

	int getDataLength();
}
