package tools;

/**
 * One report point: x in pixels from the start of the capture, y the lead value in raw units
 * (32 units per small square).
 */
public class Point {
    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
