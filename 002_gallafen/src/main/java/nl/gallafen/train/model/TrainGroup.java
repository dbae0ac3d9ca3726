package nl.gallafen.train.model;

/**
 * A named part of the layout that trains run through as a whole, such as a block or a lane:
 * what permissions and side tables refer to.
 */
public interface TrainGroup {

	String getName();
}
