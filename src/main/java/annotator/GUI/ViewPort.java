/*
 * Paints an image at an integer zoom factor, using a back buffer that is copied to the screen in
 * one step. If the zoomed image is smaller than the panel in both directions it is drawn centred;
 * otherwise only the region under the clip is drawn, scaled by zoom. A crosshair can be drawn at
 * the last cursor point. Registered listeners then draw over the picture through a ZoomedGraphics
 * that multiplies their coordinates by the zoom. A semaphore keeps a second paint from starting
 * while one is still running.
 */
package annotator.GUI;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.EventListener;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class ViewPort extends JPanel {

    protected Point cursor;
    protected boolean displayCursor = false;

    protected boolean displayMousePointer = true;

    /**
     * Holds the CustomPaintListener objects; adding and removing synchronize on the panel, and
     * fireCustomPaint copies the list under the same lock.
     */
    private Vector listeners = new Vector();

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
    
    protected int zoom = 1;

    /**
     * Starts true, so the crosshair is never drawn before updateCursor has set a cursor point.
     */
    private boolean cursor_out = true;

    Image backBuffer = null;

    /**
     * One permit: a paint that starts while another holds the permit does not wait but takes the
     * else branch.
     */
    protected Semaphore semaphore = new Semaphore(1);

    protected Image image = null;

    public void hideMousePointer() {
        if(!displayMousePointer)
            return;
        // A new ARGB BufferedImage has all pixels transparent, so this cursor shows nothing over
        // the panel.
        setCursor(getToolkit().createCustomCursor(
            new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB),
            new Point(0, 0),
            "blank"));
        displayMousePointer = false;
    }

    public void showMousePointer() {
        if(displayMousePointer)
            return;
        setCursor(Cursor.getDefaultCursor());
        displayMousePointer = true;
    }

    @Override
    protected void paintComponent(Graphics frontGraphics) {
        // tryAcquire returns at once instead of blocking, and the permit is released at the end of
        // this branch.
        if (semaphore.tryAcquire()) {
            super.paintComponent(frontGraphics);
            // The buffer is sized to the panel when created. revalidate clears it, and a panel
            // resized without one gets a new buffer here, so the next paint draws at the new size.
            if (backBuffer == null || backBuffer.getWidth(null) != getWidth()
                    || backBuffer.getHeight(null) != getHeight()) {
                backBuffer = createImage(getWidth(), getHeight());
            }
            Graphics backGraphics = backBuffer.getGraphics();
            backGraphics.clearRect(0, 0, getWidth(), getHeight());

            Rectangle clipBounds = frontGraphics.getClipBounds();


            backGraphics.setClip(0, 0, getWidth(), getHeight());

            Graphics subgraph = backGraphics;

            if(image != null) {
                // Fit test: a 100x50 image at zoom 2 needs 200x100, which fits a 400x300 panel, so
                // it is drawn at (100, 100) with that size.
                if(zoom * image.getWidth(null) < backGraphics.getClipBounds().width &&
                    zoom * image.getHeight(null) < backGraphics.getClipBounds().height)  {
                    backGraphics.drawImage(
                            image,
                            backGraphics.getClipBounds().width / 2 - zoom * image.getWidth(null) / 2,
                            backGraphics.getClipBounds().height / 2 - zoom * image.getHeight(null) / 2,
                            zoom * image.getWidth(null),
                            zoom * image.getHeight(null),
                            null);
                    // The overlay Graphics starts at the image's top-left corner and is clipped to
                    // the image, so listener coordinates are relative to the image.
                    subgraph = backGraphics.create(
                            backGraphics.getClipBounds().width / 2 - zoom * image.getWidth(null) / 2,
                            backGraphics.getClipBounds().height / 2 - zoom * image.getHeight(null) / 2,
                            zoom * image.getWidth(null),
                            zoom * image.getHeight(null));
                }else{
                    // The source rectangle is the clip divided by zoom: at zoom 2, a clip from x
                    // 100 with width 200 takes image pixels 50 to 150. In this branch subgraph
                    // stays the whole buffer with its origin at the panel corner.
                    int srcx1 = clipBounds.x / zoom;
                    int srcy1 = clipBounds.y / zoom;

                    int srcx2 = srcx1 + clipBounds.width / zoom;
                    int srcy2 = srcy1 + clipBounds.height / zoom;


                    int dstx1 = clipBounds.x;
                    int dsty1 = clipBounds.y;
                    int dstx2 = clipBounds.x + clipBounds.width;
                    int dsty2 = clipBounds.y + clipBounds.height;
                    backGraphics.drawImage(image, dstx1, dsty1, dstx2, dsty2, srcx1, srcy1, srcx2, srcy2, null);
                }
            }


            // The crosshair lines run across the full buffer height and width through the cursor
            // point.
            if (displayCursor && !cursor_out) {
                backGraphics.drawLine(cursor.x, 0, cursor.x, backGraphics.getClipBounds().height + backGraphics.getClipBounds().y);
                backGraphics.drawLine(0, cursor.y, backGraphics.getClipBounds().width + backGraphics.getClipBounds().x, cursor.y);
            }


            // Listeners draw after the image and crosshair and before the buffer is copied to the
            // screen, so their drawing appears on top.
            fireCustomPaint(new ZoomedGraphics(subgraph, zoom), zoom);

            frontGraphics.drawImage(backBuffer, 0, 0, this);
            // Only a Graphics created in the centred branch is disposed here; otherwise subgraph
            // is backGraphics, which is disposed next.
            if (subgraph != backGraphics) {
                subgraph.dispose();
            }
            backGraphics.dispose();

            semaphore.release();
        } else {
            // When painting is already under way, nothing is drawn on this call and only a SEVERE
            // log entry is written.
            Logger.getLogger(AnnotatorView.class.getName()).log(Level.SEVERE, ":(:(:(");
        }
    }

    public void updateCursor(Point pt) {
        // Clears cursor_out so the crosshair can show again once displayCursor is set;
        // setCursorOut sets it back without repainting.
        cursor = pt;
        cursor_out = false;
        repaint();
    }

    public void hideCursor() {
        if(!displayCursor)
            return;
        displayCursor = false;
        repaint();
    }

    public void showCursor() {
        if(displayCursor)
            return;
        displayCursor = true;
        repaint();
    }

    public void loadImage(Image image) {
        // Does not repaint; the new image appears on the next paint.
        this.image = image;
    }

    void zoomIn() {
        zoom++;
    }

    void zoomOut() {
        // Zoom never drops below 1 here.
        if(zoom == 1)
            return;
        zoom--;
    }

    protected interface CustomPaintListener extends EventListener {

        public void customPaint(CustomPaintEvent event);
    }

    public class CustomPaintEvent extends AWTEvent {

        public ZoomedGraphics graphics;
        public int zoom;

        public CustomPaintEvent(Component component, ZoomedGraphics graphics, int zoom) {
            super(component, 0);
            this.graphics = graphics;
            this.zoom = zoom;
        }
    }

    public synchronized void addCustomListener(CustomPaintListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeCustomListener(CustomPaintListener listener) {
        listeners.removeElement(listener);
    }

    protected void fireCustomPaint(ZoomedGraphics graphics, int zoom) {
        CustomPaintEvent e = new CustomPaintEvent(this, graphics, zoom);
        Vector l;

        synchronized (this) {
            // Listeners are called on a copy, so one that adds or removes listeners while being
            // called does not change the current loop.
            l = (Vector) listeners.clone();
        }

        for (int i = 0; i < l.size(); i++)
            ((CustomPaintListener) l.elementAt(i)).customPaint(e);
    }

    int scaleIn(int x) {
        // Rescales a coordinate from the current zoom to the next higher one: at zoom 2, x 10
        // becomes 10 / 2 * 3 = 15.
        return (int)((double)x / zoom * (zoom + 1));
    }

    int scaleOut(int x) {
        // Rescales a coordinate to the next lower zoom: at zoom 2, x 10 becomes 5, and at zoom 1
        // every value becomes 0.
        return (int)((double)x / zoom * (zoom - 1));
    }

    void setCursorOut() {
        cursor_out = true;
    }

    @Override
    public void revalidate() {
        super.revalidate();
        backBuffer = null;
    }
}
