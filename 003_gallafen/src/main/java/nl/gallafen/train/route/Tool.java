package nl.gallafen.train.route;

/**
 * A tool that works on the layout while a route is walked.
 */
public interface Tool {
}
