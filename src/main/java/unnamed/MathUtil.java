package unnamed;

/**
 * Angles without Math.atan, which CLDC lacks.
 */
final class MathUtil {

    /**
     * The angle in degrees, 0 to 90, of a slope dy over dx (both at least 0): exactly 0 when dy is
     * 0, 90 when only dx is 0. Found by halving the interval until its tangent matches.
     */
    static double angle(int dy, int dx) {
        if (dy == 0) {
            return 0;
        }
        if (dx == 0) {
            return 90;
        }
        double low = 0;
        double high = 90;
        // Thirty halvings shrink the 90-degree interval to about 8.4e-8 degrees (90 / 2^30).
        for (int i = 0; i < 30; i++) {
            double middle = (low + high) / 2;
            // Multiplying the tangent by dx avoids dividing dy by dx.
            if (Math.tan(middle * Math.PI / 180D) * dx < dy) {
                low = middle;
            } else {
                high = middle;
            }
        }
        return (low + high) / 2;
    }
}
