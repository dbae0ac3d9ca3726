package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control4.Booster;
import nl.gallafen.train.control4.CommandExecutor;

public class BoosterStateCommandTest {

    @Test
    public void offKeepsBoosterOff() {
        Booster booster = new Booster("b1", "Booster 1");
        booster.setBoosterState(ControlAction.OFF);
        new BoosterStateCommand(booster, ControlAction.OFF, 0).execute(new CommandExecutor(null, null, null));
        assertEquals(ControlAction.OFF, booster.getBoosterState());
    }
}
