package nl.gallafen.train.problem.check;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockOption2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.problem.ProblemChecker;
import nl.gallafen.util.FlagSet;

/**
 * The blocks where trains cannot stop are the ones reported, and their share sets the severity.
 */
public class BlockSideModeCheckTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportsTheBlocksWhereTrainsCannotStop() {
        TrainService service = StationStreams.localService(BlockSideModeCheckTest.class, folder.getRoot().getPath(), null);
        TrainContext context = service.getSoundRoute();
        // B1 has stop forbidden, B2 a classic side without stop feedback, B3 plain positions
        FlagSet noStop = BlockSideInfo.FLAG_SET.addFlag(BlockOption2.NOSTOP);
        addBlock(context, "B1", BlockSideInfo.positions(false, 0, 0, 0, null, null, null, null, noStop, Platform.NONE, Speeds.NONE, null));
        addBlock(context, "B2", BlockSideInfo.classic(false, null, null, null, 0, 0, 0, null, null, null, null, BlockSideInfo.FLAG_SET, Speeds.NONE, null));
        addBlock(context, "B3", BlockSideInfo.positions(false, 0, 0, 0, null, null, null, null, BlockSideInfo.FLAG_SET, Platform.NONE, Speeds.NONE, null));
        ProblemChecker checker = new ProblemChecker(service.getHost());
        List<String> problems = new ArrayList<>();
        checker.addListener(p -> problems.add(p.getSeverity().name() + " " + p.getMessage()));
        new BlockSideModeCheck(checker).check();
        assertEquals("[INFO Trains cannot stop in block B1., INFO Trains cannot stop in block B2.]", problems.toString());
        service.close();
    }

    private static void addBlock(TrainContext context, String name, BlockSideInfo side) {
        Block2 block = context.getBlockEditor().createBlock(name, "");
        block.setNextSideInfo(side);
        context.getBlockEditor().add(block);
    }
}
