/*
 * Reorders a list of path nodes so that nodes ending in the same block appear in increasing order
 * of route cost from the start facing, within the same slots that group already occupies. Nodes
 * whose block occurs only once keep their place, and a list with fewer than two entries is
 * returned untouched.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.util.ConnectionSet;

public final class PathSorter {

    public static void sort(BlockFacing start, ConnectionSet result) {
        int count = result.size();
        if (count < 2) {
            return;
        }
        Candidate[] candidates = new Candidate[count];
        int index = 0;
        for (PathNode item : (Iterable<PathNode>) result) {
            candidates[index++] = new Candidate(item);
        }
        ConnectionSet list = null;
        ConnectionSet temp = null;
        // For each candidate not yet costed, later candidates with the same block are costed and
        // chained through setIndex, which also marks them so the outer loop skips them. The
        // group's first candidate is costed and added last, just before sorting.
        for (int i = 0; i < count; i++) {
            Candidate first = candidates[i];
            if (first.hasCost()) {
                continue;
            }
            Block2 blk = first.getBlock();
            Candidate previous = first;
            for (int j = i + 1; j < count; j++) {
                Candidate candidate = candidates[j];
                if (candidate.getBlock() == blk) {
                    if (list == null) {
                        list = ConnectionSet.create(4);
                        temp = ConnectionSet.create();
                    }
                    candidate.computeCost(start, temp);
                    list.add(candidate);
                    previous.setIndex(j);
                    previous = candidate;
                }
            }
            if (list != null) {
                if (!list.isEmpty()) {
                    first.computeCost(start, temp);
                    list.add(first);
                    list.sort();
                    int idx = i;
                    // Writes the sorted nodes back into the group's slots by following the index
                    // chain from i. For example, one block at positions 1, 3 and 4 with costs 9, 2
                    // and 5 ends up with costs 2, 5 and 9 at positions 1, 3 and 4.
                    for (Candidate cand : (Iterable<Candidate>) list) {
                        result.set(idx, cand.getNode());
                        idx = candidates[idx].getIndex();
                    }
                    list.clear();
                }
            }
        }
    }

}
