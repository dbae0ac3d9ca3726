package nl.gallafen.train.route;

import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ObjectList;
import nl.gallafen.train.model.Locomotive2;

/**
 * Lists the ways a loc can take through the tree of route segments below the head of its route:
 * each path runs from one child of the head down to a segment without children.
 */
final class PathLister {

    private PathLister() {
    }

    /**
     * The paths below the head, each a list of segments in driving order.
     */
    static List listPaths(RouteSegment head, Locomotive2 loco) {
        ObjectList paths = ObjectList.create();
        for (Object child : head.getChildren()) {
            collect((RouteSegment) child, ObjectList.create(), paths);
        }
        return paths;
    }

    private static void collect(RouteSegment segment, ObjectList path, ObjectList paths) {
        path.add(segment);
        if (segment.getChildren().isEmpty()) {
            paths.add(path);
        } else {
            for (Object child : segment.getChildren()) {
                ObjectList branch = ObjectList.create();
                branch.addAll(path);
                collect((RouteSegment) child, branch, paths);
            }
        }
    }

    /**
     * The block positions of a path, in driving order.
     */
    static ImmutableList blocksOf(List path) {
        ObjectList positions = ObjectList.create();
        for (Object segment : path) {
            positions.add(((RouteSegment) segment).getPosition());
        }
        return ImmutableList.copyOf(positions);
    }
}
