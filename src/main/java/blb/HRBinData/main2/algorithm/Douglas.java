package blb.HRBinData.main2.algorithm;

import java.util.List;

/**
 * Douglas-Peucker thinning of a trace in place: between two kept points, the point farthest from
 * the line joining them is kept when it lies more than the tolerance (1) away, and the two halves
 * are thinned the same way; otherwise every point between them is dropped (index -1).
 */
public class Douglas {
    private static final double TOLERANCE = 1;

    private final List<Point> mPoints;

    public Douglas(List<Point> points) {
        this.mPoints = points;
    }

    public void compress(Point first, Point last) {
        compress(mPoints.indexOf(first), mPoints.lastIndexOf(last));
    }

    private void compress(int first, int last) {
        if (first < 0 || last - first < 2)
            return;
        Point a = mPoints.get(first), b = mPoints.get(last);
        double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
        double norm = Math.sqrt(dx * dx + dy * dy);
        double max = -1;
        int index = first;
        for (int i = first + 1; i < last; i++) {
            Point p = mPoints.get(i);
            double distance = norm == 0 ? Math.hypot(p.getX() - a.getX(), p.getY() - a.getY())
                    : Math.abs(dy * (p.getX() - a.getX()) - dx * (p.getY() - a.getY())) / norm;
            if (distance > max) {
                max = distance;
                index = i;
            }
        }
        if (max > TOLERANCE) {
            compress(first, index);
            compress(index, last);
        } else {
            for (int i = first + 1; i < last; i++)
                mPoints.get(i).setIndex(-1);
        }
    }
}
