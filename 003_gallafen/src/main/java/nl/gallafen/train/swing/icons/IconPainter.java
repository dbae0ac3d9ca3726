package nl.gallafen.train.swing.icons;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.locks.ReentrantLock;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.swing.canvas.SwingCanvas;
import nl.gallafen.train.route.ItemState;
import nl.gallafen.train.route.LayoutView;

/**
 * Shared painter of the layout icons: it lets the layout view draw an item into the graphics of an
 * icon. An icon takes the painter with begin, sets it up with init, draws through view and gives
 * it back with finish. The layout attaches the view it draws with; until then the icons stay
 * blank.
 */
public final class IconPainter {

    /** The view used while no layout view is attached: it draws nothing */
    private static final LayoutView BLANK = (LayoutView) Proxy.newProxyInstance(
            LayoutView.class.getClassLoader(), new Class<?>[] { LayoutView.class },
            (proxy, method, args) -> blankResult(proxy, method, args));

    /** Made after BLANK, which it starts out with */
    private static final IconPainter SHARED = new IconPainter();

    private final ReentrantLock lock = new ReentrantLock();

    private volatile LayoutView view = BLANK;

    private Graphics2D graphics;

    private IconPainter() {
    }

    /**
     * Sets the layout view that draws the items of the icons.
     */
    public static void attach(LayoutView view) {
        SHARED.view = (view != null) ? view : BLANK;
    }

    /**
     * Takes the shared painter; it must be given back with finish.
     */
    public static IconPainter begin() {
        SHARED.lock.lock();
        return SHARED;
    }

    /**
     * Draws at position x, y of the graphics, at the scale of an icon of the given size.
     */
    public void init(Graphics source, int x, int y, double size) {
        graphics = (Graphics2D) source.create();
        final Canvas canvas = view.getCanvas();
        if (canvas == null) {
            return;
        }
        if (canvas instanceof SwingCanvas) {
            // the view draws on a Swing canvas: point it at the graphics of this icon
            ((SwingCanvas) canvas).setGraphics(graphics);
            ((SwingCanvas) canvas).setPosition(x, y);
        } else {
            canvas.translate(x, y);
        }
        view.setScale(size);
    }

    /**
     * Clears what an earlier icon left on the canvas.
     */
    public void prepare() {
        final Canvas canvas = view.getCanvas();
        if (canvas != null) {
            canvas.resetTransform();
        }
    }

    /**
     * The layout view to draw with.
     */
    public LayoutView view() {
        return view;
    }

    /**
     * The drawing state of an item drawn on the given layer.
     */
    public ItemState channel(final int layer) {
        return new ItemState() {
            @Override
            public int getLayer() {
                return layer;
            }

            @Override
            public int getOffset() {
                return 0;
            }
        };
    }

    /**
     * Ends the drawing and gives the painter back.
     */
    public void finish() {
        try {
            view.flush();
            graphics.dispose();
            graphics = null;
        } finally {
            lock.unlock();
        }
    }

    private static Object blankResult(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
        case "equals":
            return proxy == args[0];
        case "hashCode":
            return System.identityHashCode(proxy);
        case "toString":
            return "Blank layout view";
        default:
            break;
        }
        final Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == double.class) {
            return 0.0;
        }
        if (type == int.class) {
            return 0;
        }
        return null;
    }
}
