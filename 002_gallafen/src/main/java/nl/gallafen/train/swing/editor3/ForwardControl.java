/*
 * Control that is available only while its route resolver is non-empty, and that maps each of its
 * three actions onto one previous-selection call on the block editor.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.layout.RouteResolver;

class ForwardControl extends ControlBase {

    final RouteResolver resolver;
    final BlockEditor editor;

    ForwardControl(BlockEditor ctrl, RouteResolver resolver_) {
        editor = ctrl;
        resolver = resolver_;
    }

    @Override
    public boolean isAvailable() {
        // The resolver is asked on every check, so availability follows any later change to its
        // contents.
        return !resolver.isEmpty();
    }

    @Override
    public void onSecondary() {
        this.editor.setPreviousRoutes();
    }

    @Override
    public void onPrimary() {
        this.editor.setPreviousRoute();
    }

    @Override
    public void onTertiary() {
        this.editor.setPreviousEnd();
    }
}
