package nl.gallafen.train.loconet;

/**
 * A command for one module on the Dinamo bus: the module number, a 5-bit opcode, a value and an
 * optional extra byte (negative when the command has none).
 */
public final class ModuleCommand {
    private final int module;
    private final int opcode;
    private final int value;
    private final int extra;

    public ModuleCommand(int module, int opcode, int value) {
        this(module, opcode, value, -1);
    }

    public ModuleCommand(int module, int opcode, int value, int extra) {
        this.module = module;
        this.opcode = opcode;
        this.value = value;
        this.extra = extra;
    }

    public int getModule() {
        return this.module;
    }

    public int getOpcode() {
        return this.opcode;
    }

    public int getValue() {
        return this.value;
    }

    public int getExtra() {
        return this.extra;
    }

    @Override
    public String toString() {
        return "Module " + this.module + ", opcode=" + this.opcode + ", value=" + this.value + ", extra=" + this.extra;
    }
}
