/*
 * Finds feedback addresses that the layout uses in conflicting ways or not at all. check first
 * fills seven ProblemIndex maps, one per kind of user (turnouts, turntables, transfer tables,
 * shift tables, booster items, blocks, lanes), each keyed by the RailItem that user refers to. It
 * then walks every address of the feedback manager and reads that address's users from all seven
 * maps. A priority chain of rules follows, and the first rule that matches may report issues and
 * ends the address, so lower rules never see it. reset clears the maps; check only adds to them,
 * so without it a second run would count each user again.
 */
package nl.gallafen.train.check.rules;

import java.util.function.Consumer;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;
import nl.gallafen.util.ImmutableList;

public final class FeedbackUsageCheck extends ProblemCheck {

    /**
     * Keyed by RailItem, each of these holds the users that refer to that item; check reads them
     * by the roles given in its own comments, whatever the field names suggest.
     */
    private final ProblemIndex turnoutIndex = ProblemIndex.create();
    private final ProblemIndex turntableIndex = ProblemIndex.create();
    private final ProblemIndex transferTableIndex = ProblemIndex.create();
    private final ProblemIndex shiftTableIndex = ProblemIndex.create();
    /**
     * blockIndex holds booster items and signalIndex holds blocks, each keyed by the feedback the
     * user refers to.
     */
    private final ProblemIndex blockIndex = ProblemIndex.create();
    private final ProblemIndex signalIndex = ProblemIndex.create();
    private final ProblemIndex laneIndex = ProblemIndex.create();

    public FeedbackUsageCheck(ProblemChecker checker) {
        super(checker, "feedback.usage");
    }

    @Override
    public void reset() {
        // Empties all seven maps so the next check starts from nothing.
        turnoutIndex.clear();
        turntableIndex.clear();
        transferTableIndex.clear();
        shiftTableIndex.clear();
        blockIndex.clear();
        signalIndex.clear();
        laneIndex.clear();
    }

    @Override
    public void check() {

        // collect turnout references per address
        TrainContext context = getLayout();
        AccessoryFactory2 factory = context.getAccessoryFactory2();

        ((ImmutableList<TrainSettings>) factory.getTurnouts()).forEach(t -> {
            t.getFourthSetting().forEach(c -> turnoutIndex.add(c, t));
            ((Iterable<BlockState>) t.getDataStore()).forEach(o -> {
                RailItem f = o.getBlock();
                if (f != null) {
                    turnoutIndex.add(f, t);
                }
            });
        });

        // A turntable is indexed under each rail item its turntable item yields and again under a
        // non-null target; transfer tables and shift tables below follow the same two-step
        // pattern.
        factory.getTurntables().forEach(t -> {
            // The cast gives the lambda of forEachRailItem its parameter type.
            t.getTurntableItem().forEachRailItem((Consumer<RailItem>) f -> turntableIndex.add(f, t));
            RailItem f = t.getTarget();
            if (f != null) {
                turntableIndex.add(f, t);
            }
        });

        factory.getTransferTables().forEach(t -> {
            t.getConnectionSet().forEachRailItem((Consumer<RailItem>) f -> transferTableIndex.add(f, t));
            RailItem f = t.getTarget();
            if (f != null) {
                transferTableIndex.add(f, t);
            }
        });

        factory.getShiftTables().forEach(t -> {
            t.connections().forEachRailItem((Consumer<RailItem>) f -> shiftTableIndex.add(f, t));
            RailItem f = t.getTarget();
            if (f != null) {
                shiftTableIndex.add(f, t);
            }
        });

        // collect accessory references per address
        context.getBoosterItems().forEach(a -> {
            // Booster items without a feedback are left out of the map.
            RailItem f = a.getFeedback();
            if (f != null) {
                blockIndex.add(f, a);
            }
        });

        // collect block references per address
        context.getBlocks().forEach(b -> b.getFeedbacks().forEach(f -> signalIndex.add(f, b)));

        // collect lane references per address
        context.getLanes().forEach(t -> t.getFeedbacks().forEach(f -> laneIndex.add(f, t)));

        // iterate all addresses and check for usage
        for (RailItem a : (Iterable<RailItem>) context.getFeedbackManager()) {

            // size is read straight off each result below, so get has to return a list, possibly
            // empty, for every address.
            ImmutableList boosters = blockIndex.get(a);
            ImmutableList blocks = signalIndex.get(a);
            ImmutableList lanes = laneIndex.get(a);
            ImmutableList turnouts = turnoutIndex.get(a);
            ImmutableList turntables = turntableIndex.get(a);
            ImmutableList transferTables = transferTableIndex.get(a);
            ImmutableList shiftTables = shiftTableIndex.get(a);

            int blockBoosters = boosters.size();
            int blockCount = blocks.size();
            int laneCount = lanes.size();
            // Blocks and lanes are judged together through totalBlocks. For example, one block and
            // one lane give totalBlocks 2, which takes the mixed groups.multi branch.
            int totalBlocks = blockCount + laneCount;
            int turnoutCount = turnouts.size();
            int turntableCount = turntables.size();
            int transferCount = transferTables.size();
            int shiftCount = shiftTables.size();

            // check double reference to booster
            if (blockBoosters > 1) {
                addProblem(CheckIssue.error(this, describe("feedback.boosters.multi", a.getName()), a, boosters));
                continue;
            }

            // check double reference inside blocks
            else if (totalBlocks > 1) {
                if (laneCount == 0) {
                    addProblem(CheckIssue.error(this, describe("feedback.blocks.multi", a.getName()), a, blocks));
                } else if (blockCount == 0) {
                    addProblem(CheckIssue.error(this, describe("feedback.lanes.multi", a.getName()), a, lanes));
                } else {
                    addProblem(CheckIssue.error(this, describe("feedback.groups.multi", a.getName()), a, ImmutableList.of(blocks.getFirst(), lanes.getFirst())));
                }
                continue;
            }

            // check if block has also turnouts attached to same feedback
            else if (totalBlocks == 1) {
                if (turnoutCount > 0) {
                    if (blockCount > 0) {
                        addProblem(CheckIssue.error(this, describe("feedback.blocks.turnout", a.getName(), ((Block2) blocks.getFirst()).getName()), a, turnouts));
                    }
                    if (laneCount > 0) {
                        addProblem(CheckIssue.error(this, describe("feedback.lanes.turnout", a.getName(), ((Turnout) lanes.getFirst()).getName()), a, turnouts));
                    }
                } else if (turntableCount > 0) {
                    if (blockCount > 0) {
                        addProblem(CheckIssue.error(this, describe("feedback.blocks.turntable", a.getName(), ((Block2) blocks.getFirst()).getName()), a, turntables));
                    }
                    if (laneCount > 0) {
                        addProblem(CheckIssue.error(this, describe("feedback.lanes.turntable", a.getName(), ((Turnout) lanes.getFirst()).getName()), a, turntables));
                    }
                } else if (transferCount > 0) {
                    if (blockCount > 0) {
                        addProblem(CheckIssue.error(this, describe("feedback.blocks.transfer.table", a.getName(), ((Block2) blocks.getFirst()).getName()), a, transferTables));
                    }
                    if (laneCount > 0) {
                        addProblem(CheckIssue.error(this, describe("feedback.lanes.transfer.table", a.getName(), ((Turnout) lanes.getFirst()).getName()), a, transferTables));
                    }
                } else if (shiftCount > 0) {
                    if (blockCount > 0) {
                        addProblem(CheckIssue.error(this, describe("feedback.blocks.shift.table", a.getName(), ((Block2) blocks.getFirst()).getName()), a, shiftTables));
                    }
                    if (laneCount > 0) {
                        addProblem(CheckIssue.error(this, describe("feedback.lanes.shift.table", a.getName(), ((Turnout) lanes.getFirst()).getName()), a, shiftTables));
                    }
                }
                continue;
            }

            // check if turntable has also turnouts attached to same feedback
            else if (turntableCount > 0) {
                if (turnoutCount > 0) {
                    addProblem(CheckIssue.error(this, describe("feedback.turntables.turnout", a.getName(), ((TurnoutControl) turntables.getFirst()).getName()), a, turnouts));
                } else if (transferCount > 0) {
                    addProblem(CheckIssue.error(this, describe("feedback.turntables.transfer.table", a.getName(), ((TurnoutControl) turntables.getFirst()).getName()), a, transferTables));
                } else if (shiftCount > 0) {
                    addProblem(CheckIssue.error(this, describe("feedback.turntables.shift.table", a.getName(), ((TurnoutControl) turntables.getFirst()).getName()), a, shiftTables));
                } else if (turntableCount > 1) {
                    addProblem(CheckIssue.error(this, describe("feedback.turntables.multiple", a.getName()), a, turntables));
                }
                continue;
            }

            // check if transfer table has also turnouts attached to same feedback
            else if (transferCount > 0) {
                if (turnoutCount > 0) {
                    addProblem(CheckIssue.error(this, describe("feedback.transfer.tables.turnout", a.getName(), ((TrainPorts) transferTables.getFirst()).getName()), a, turnouts));
                } else if (shiftCount > 0) {
                    addProblem(CheckIssue.error(this, describe("feedback.transfer.tables.shift.table", a.getName(), ((TrainPorts) transferTables.getFirst()).getName()), a, transferTables));
                }
                continue;
            }
            // check if shift table has also turnouts attached to same feedback
            else if (shiftCount > 0) {
                if (turnoutCount > 0) {
                    addProblem(CheckIssue.error(this, describe("feedback.shift.tables.turnout", a.getName(), ((ShiftTableSettings) shiftTables.getFirst()).getName()), a, turnouts));
                }
                continue;
            }

            // if no turnouts or boosters are attached, the address is detached from the layout,
            // unless it may stand on its own
            else if (turnoutCount == 0 && blockBoosters == 0 && !a.getType().isButton()) {
                addProblem(CheckIssue.info(this, describe("feedback.detached", a.getName()), a));
                continue;
            }

        }
    }

}
