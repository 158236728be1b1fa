/*
 * Wraps a Graphics so drawLine coordinates are multiplied by the zoom factor, while raw still
 * gives unscaled drawing.
 */
package annotator.GUI;

import java.awt.Graphics;

public class ZoomedGraphics {
    public Graphics raw;

    private int zoom;

    public ZoomedGraphics(Graphics graphics, int zoom) {
        raw = graphics;
        this.zoom = zoom;
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        raw.drawLine(x1 * zoom, y1 * zoom, x2 * zoom, y2 * zoom);
    }

    public int getZoom() {
        return zoom;
    }

}
