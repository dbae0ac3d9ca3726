package nl.gallafen.train.model.spec;

/**
 * The conversion of one decoder function: the function index it stands for.
 */
public interface DecoderSpec {

	/**
	 * The function index.
	 */
	int getIndex();
}
