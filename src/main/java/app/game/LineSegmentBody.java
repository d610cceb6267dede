/*
 * Models a line segment on top of CircleBody. reset sets two fixed end points from a centre and an
 * angle. A second pair of points moves with its own velocities in update and is pulled back to the
 * ends when it strays. overlaps and overlapsWithMargin test a circle against the fixed ends, and
 * overlapsAlt tests against the moving points. Each test leaves its distance in the inherited
 * cachedDist and distSq, or infinity after an early miss, so those fields hold the last test's
 * result.
 */
package app.game;

import java.util.LinkedHashMap;

public final class LineSegmentBody extends CircleBody {

    public final int index;

    /**
     * Moving points, advanced by velocityA and velocityB in update; this class's reset does not
     * assign them.
     */
    public float pointAX;
    public float pointAY;
    public float pointBX;
    public float pointBY;

    /**
     * Fixed ends placed by reset exactly 156.5 apart; distanceToLine relies on that spacing.
     */
    public float endAX;
    public float endAY;
    public float endBX;
    public float endBY;

    /**
     * Radians, as passed to Math.cos and Math.sin.
     */
    public float angle;

    public float velocityX;
    public float velocityY;

    public float velocityAX = 0;
    public float velocityAY = 0;

    public float velocityBX = 0;
    public float velocityBY = 0;

    public float friction;

    public final LinkedHashMap cache = new LinkedHashMap();

    public LineSegmentBody(int index) {
        this.index = index;
        reset(0, 0, 0, 0, 0, 0);
    }

    /**
     * Perpendicular distance from the point to the unbounded line through endA and endB, using the
     * cross-product formula; the result is also stored in cachedDist and distSq. Example: reset at
     * the origin with angle 0 gives ends (78.25,0) and (-78.25,0); for the point (0,10) the
     * numerator is 156.5*10 = 1565, and 1565/156.5 = 10.
     */
    public final float distanceToLine(float px, float py) {
        float numerator = Math.abs(
            ((endBY - endAY) * px -
             (endBX - endAX) * py +
              endBX * endAY - endBY * endAX)
        );
        // full segment length (2 * 78.25)
        float denominator = 156.5F;

        float distance = cachedDist = (numerator / denominator);

        distSq = (distance * distance);
        return distance;
    }

    /**
     * Returns 0 when the point projects outside the endA to endB span; otherwise it returns 1 or 2
     * by side. With ends (78.25,0) and (-78.25,0), (0,10) gives cross 1565 and so 2, while (0,-10)
     * gives -1565 and so 1.
     */
    public final byte sideOfFirstEdge(float px, float py) {
        float vx = endBX - endAX;
        float vy = endBY - endAY;
        float wx = px - endAX;
        float wy = py - endAY;

        float dot1 = vx * wx + vy * wy;
        // A negative dot product means the point lies behind endA.
        if (dot1 < 0) return 0;

        // The same test taken from endB catches points beyond it.
        if (((px - endBX) * (endAX - endBX) + (py - endBY) * (endAY - endBY)) < 0)
            return 0;

        float cross = wx * vy - wy * vx;
        // A point exactly on the line has cross 0 and returns 2.
        return (cross < 0) ? (byte) 1 : (byte) 2;
    }

    /**
     * Same test against the moving points. If pointA equals pointB, both dot products and the
     * cross product are 0, so every point returns 2.
     */
    public final byte sideOfSecondEdge(float px, float py) {
        float vx = pointBX - pointAX;
        float vy = pointBY - pointAY;
        float wx = px - pointAX;
        float wy = py - pointAY;

        float dot1 = vx * wx + vy * wy;
        if (dot1 < 0) return 0;

        if (((px - pointBX) * (pointAX - pointBX) + (py - pointBY) * (pointAY - pointBY)) < 0)
            return 0;

        float cross = wx * vy - wy * vx;
        return (cross < 0) ? (byte) 1 : (byte) 2;
    }

    public final void reset(float x, float y, float a, float vx, float vy, float f) {
        reset(x, y, 78.25F);

        // the end points lie half a segment length on either side of the centre
        endAX = (float) Math.cos(a) * 78.25F + x;
        endAY = (float) Math.sin(a) * 78.25F + y;
        endBX = x - (float) Math.cos(a) * 78.25F;
        endBY = y - (float) Math.sin(a) * 78.25F;

        angle = a;
        velocityX = vx;
        velocityY = vy;
        friction = f;

        // Emptied on each reset.
        cache.clear();
    }

    @Override
    public final boolean overlaps(CircleBody other) {
        // Bounding-box rejections set both cached values to infinity so nothing from an earlier
        // test lingers.
        if (Math.max(endAX, endBX) < other.posX - other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }
        if (Math.min(endAX, endBX) > other.posX + other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }
        if (Math.max(endAY, endBY) < other.posY - other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }
        if (Math.min(endAY, endBY) > other.posY + other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }

        // The line is unbounded, so only the box tests above keep this near the segment.
        float distance = this.distanceToLine(other.posX, other.posY);
        // Written so that a distance equal to the radius still counts as overlap.
        return !(distance > other.radius);
    }

    @Override
    public final boolean overlapsAlt(PlayerCell other) {
        // Same box rejection, but against the moving points and the other cell's prevX and prevY.
        if (Math.max(pointAX, pointBX) < other.prevX - other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }

        if (Math.min(pointAX, pointBX) > other.prevX + other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }

        if (Math.max(pointAY, pointBY) < other.prevY - other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }

        if (Math.min(pointAY, pointBY) > other.prevY + other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }

        float spanX = pointBX - pointAX;
        float spanY = pointBY - pointAY;
        // The moving points have no fixed spacing, so their real length is computed here.
        float span = (float) Math.sqrt(spanX * spanX + spanY * spanY);

        float distance = cachedDist = (span > 0.0F) ? (
            Math.abs((
                (pointBY - pointAY) * other.prevX -
                (pointBX - pointAX) * other.prevY +
                pointBX * pointAY - pointBY * pointAX)
            ) / span
        ) : (float) Math.hypot(other.prevX - pointAX, other.prevY - pointAY);

        distSq = distance * distance;
        return !(distance > other.radius);
    }

    @Override
    public final boolean overlapsWithMargin(CircleBody other, float margin) {
        // The margin shrinks every box edge. With radius 20 and margin 5, the final check below
        // needs a distance of 15 or less.
        if (Math.max(endAX, endBX) - margin < other.posX - other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }
        if (Math.min(endAX, endBX) + margin > other.posX + other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }
        if (Math.max(endAY, endBY) - margin < other.posY - other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }
        if (Math.min(endAY, endBY) + margin > other.posY + other.radius) {
            cachedDist = Float.POSITIVE_INFINITY;
            distSq = Float.POSITIVE_INFINITY;
            return false;
        }

        float distance = this.distanceToLine(other.posX, other.posY);
        return !(distance > other.radius - margin);
    }

    @Override
    public final boolean update(float delta) {
        float dt = this.clampStep(delta);

        // A zero or negative step leaves the points and radius untouched.
        if (dt <= 0.0F) {
            return false;
        }

        pointAX += (dt * velocityAX);
        pointAY += (dt * velocityAY);
        pointBX += (dt * velocityBX);
        pointBY += (dt * velocityBY);

        float dax = pointAX - endAX;
        float day = pointAY - endAY;
        float dbx = pointBX - endBX;
        float dby = pointBY - endBY;

        // snap the moving points back once they drift too far from the end points
        if (dax * dax + day * day > 1620.0F || dbx * dbx + dby * dby > 1620.0F) {
            // Both points snap back together, even when only one has strayed.
            pointAX = endAX;
            pointAY = endAY;
            pointBX = endBX;
            pointBY = endBY;
        }

        this.growRadius(dt);
        // Returns false on every path.
        return false;
    }
}
