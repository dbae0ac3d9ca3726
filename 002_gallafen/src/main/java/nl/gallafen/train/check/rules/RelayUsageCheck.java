/*
 * Finds relays that more than one user claims, or that users of different kinds share. check
 * indexes booster items, blocks and every TrainSettings item of the accessory factory under the
 * relays they name. It then walks the factory's relays and applies the rules in order; each
 * duplicate rule ends the relay when it fires. reset clears the three maps, which check only adds
 * to.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class RelayUsageCheck extends ProblemCheck {

    /**
     * Keyed by relay: blockRelays holds booster items, signalRelays holds blocks, and
     * turnoutRelays holds TrainSettings whose mapping states list the relay.
     */
    private final ProblemIndex blockRelays = ProblemIndex.create();
    private final ProblemIndex signalRelays = ProblemIndex.create();
    private final ProblemIndex turnoutRelays = ProblemIndex.create();

    public RelayUsageCheck(ProblemChecker checker) {
        super(checker, "relay.usage");
    }

    @Override
    public void reset() {
        blockRelays.clear();
        signalRelays.clear();
        turnoutRelays.clear();
    }

    @Override
    public void check() {

        TrainContext context = getLayout();

        for (Accessory accessory : context.getBoosterItems()) {
            Relay relay = accessory.getRelay();
            if (relay != null) {
                blockRelays.add(relay, accessory);
            }
        }

        for (Block2 block : context.getBlocks()) {
            Relay relay = block.getRelay();
            if (relay != null) {
                signalRelays.add(relay, block);
            }
        }

        // Only items of the factory that are TrainSettings contribute, and each relay in their
        // mapping states is indexed under that item.
        for (TrackElement item : (Iterable<TrackElement>) context.getAccessoryFactory2()) {
            if (item instanceof TrainSettings) {
                TrainSettings hc = (TrainSettings) item;
                var relays = hc.getMappings().getStates();
                for (Relay relay : relays) {
                    turnoutRelays.add(relay, hc);
                }
            }
        }

        var relays = context.getAccessoryFactory2().getRelays();

        // Only relays listed by the factory are judged; an indexed relay missing from that list is
        // never reported.
        for (Relay relay : (Iterable<Relay>) relays) {

            // booster relays should be unique
            ImmutableList boosterBlocks = blockRelays.get(relay);
            int boosters = boosterBlocks.size();

            if (boosters > 1) {
                addProblem(CheckIssue.error(this, describe("relay.boosters.multi", relay.getName()), relay, boosterBlocks));
                continue;
            }

            // turnout relays should be unique
            ImmutableList turnouts = turnoutRelays.get(relay);
            int turnoutSplitters = turnoutRelays.get(relay).size();

            // Several turnouts on one relay is reported as info rather than an error, and the
            // cross-kind checks below are skipped.
            if (turnoutSplitters > 1) {
                addProblem(CheckIssue.info(this, describe("relay.turnouts.multi", relay.getName()), relay, turnouts));
                continue;
            }

            // block relays should be unique
            // collect all blocks that have been assigned this relay
            ImmutableList blockSignals = signalRelays.get(relay);

            int blocks = blockSignals.size();

            if (blocks > 1) {
                addProblem(CheckIssue.error(this, describe("relay.blocks.multi", relay.getName()), relay, blockSignals));
                continue;
            }

            // Past this point each count is 0 or 1, so a pair sum exceeds 1 only when both kinds
            // use the relay, and all three issues can fire at once. For example, one block and one
            // booster give 2 and a blocks.booster error naming the booster, with the block
            // attached.
            if (blocks + boosters > 1) {
                addProblem(CheckIssue.error(this, describe("relay.blocks.booster", relay.getName(), ((Accessory) boosterBlocks.getFirst()).getName()), relay, blockSignals));
            }
            if (blocks + turnoutSplitters > 1) {
                addProblem(CheckIssue.error(this, describe("relay.blocks.turnout", relay.getName(), ((TrainSettings) turnouts.getFirst()).getName()), relay, blockSignals));
            }
            if (boosters + turnoutSplitters > 1) {
                addProblem(CheckIssue.error(this, describe("relay.turnouts.booster", relay.getName(), ((Accessory) boosterBlocks.getFirst()).getName()), relay, turnouts));
            }

        }

    }

}
