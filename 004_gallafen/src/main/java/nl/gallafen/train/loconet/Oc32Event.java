package nl.gallafen.train.loconet;

/**
 * An event for one output of one OC32 module: the output, its new value and a parameter.
 */
public final class Oc32Event {
    private final int module;
    private final int output;
    private final int value;
    private final int parameter;

    public Oc32Event(int module, int output, int value, int parameter) {
        this.module = module;
        this.output = output;
        this.value = value;
        this.parameter = parameter;
    }

    public int getModule() {
        return this.module;
    }

    public int getOutput() {
        return this.output;
    }

    public int getValue() {
        return this.value;
    }

    public int getParameter() {
        return this.parameter;
    }

}
