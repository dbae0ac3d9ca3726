package nl.gallafen.train.system;

/**
 * The context of the system that the views on its nodes are made in.
 */
public interface SystemContext {

	NodeRegistry getRegistry();
}
