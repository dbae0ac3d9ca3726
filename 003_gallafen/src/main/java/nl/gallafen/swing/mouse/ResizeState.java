package nl.gallafen.swing.mouse;

enum ResizeState {
    NONE,           // resize cursor is not shown
    SHOWING,        // pointer is near the edge, resize cursor shown, waiting for resizing start
    SIZING;         // dragging the edge to resize
}
