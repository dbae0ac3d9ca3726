package nl.gallafen.train.s88;

import java.util.Iterator;

import nl.gallafen.util.ImmutableList;

/**
 * The modules on the S88 bus of the device, in the order the device reports them.
 */
public final class ModuleList implements Iterable<ModuleInfo> {
    public static final ModuleList EMPTY = new ModuleList(ImmutableList.empty());

    public static ModuleList of(ImmutableList<ModuleInfo> modules) {
        return modules.isEmpty() ? EMPTY : new ModuleList(modules);
    }

    private final ImmutableList<ModuleInfo> modules;

    private ModuleList(ImmutableList<ModuleInfo> modules) {
        this.modules = modules;
    }

    public int size() {
        return modules.size();
    }

    /**
     * @return the module with the address, or null when there is none
     */
    public ModuleInfo get(int address) {
        for (ModuleInfo module : modules) {
            if (module.getAddress() == address) {
                return module;
            }
        }
        return null;
    }

    @Override
    public Iterator<ModuleInfo> iterator() {
        return modules.iterator();
    }

    @Override
    public String toString() {
        return modules.toString();
    }
}
