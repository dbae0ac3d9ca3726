package nl.gallafen.train.data;

/**
 * Takes the messages that a module bus receives.
 */
public interface Receiver {

	void receive(Message message);
}
