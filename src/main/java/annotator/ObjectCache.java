/*
 * Holds three process-wide sets, of lines, of points and of scene objects, each created on first
 * request. clear empties all three, creating any that were not yet made.
 */
package annotator;

import annotator.graph.Line;
import annotator.graph.Point;
import annotator.graph.SceneObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ObjectCache<C> {
    protected static ObjectCache<Line> lineCache = null;
    protected static ObjectCache<Point> pointCache = null;
    protected static ObjectCache<SceneObject> objectCache = null;

    public static void clear() {
        getLineCache().clear();
        getPointCache().clear();
        getObjectCache().clear();
    }

    /**
     * A copy-on-write set drops equal duplicates and lets callers iterate a snapshot while others
     * add or remove, at the cost of a full copy on each change.
     */
    protected Set<C> cache = new CopyOnWriteArraySet<C>();

    public static Set<Line> getLineCache() {
        if (lineCache == null) {
           lineCache = new ObjectCache<Line>();
        }
        return lineCache.cache;
    }

    public static Set<Point> getPointCache() {
        if (pointCache == null) {
           pointCache = new ObjectCache<Point>();
        }
        return pointCache.cache;
    }

    public static Set<SceneObject> getObjectCache() {
        if (objectCache == null) {
           objectCache = new ObjectCache<SceneObject>();
        }
        return objectCache.cache;
    }

}
