package com.priledor.style.picscollage;

/**
 * The eight ways a picture can be turned and mirrored. A code names one step: 0, 90, 180, 270 are
 * clockwise turns, 1 mirrors left-right and 2 upside-down. Orientations compose: {@code a.concat(b)}
 * is a followed by b.
 */
public enum Orientation {
    NORMAL(1, 0, 0, 1),
    ROTATION_90(0, -1, 1, 0),
    ROTATION_180(-1, 0, 0, -1),
    ROTATION_270(0, 1, -1, 0),
    FLIP_HORIZONTAL(-1, 0, 0, 1),
    FLIP_VERTICAL(1, 0, 0, -1),
    TRANSPOSE(0, 1, 1, 0),
    TRANSVERSE(0, -1, -1, 0);

    /** Texture corners in drawing order: bottom left, bottom right, top left, top right. */
    private static final float[] CORNERS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    // Maps a point (x, y), centred on the picture, to (a*x + b*y, c*x + d*y).
    private final int a, b, c, d;

    Orientation(int a, int b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public static Orientation fromRotation(int code) {
        switch (code) {
            case 1:
                return FLIP_HORIZONTAL;
            case 2:
                return FLIP_VERTICAL;
            default:
                break;
        }
        switch (((code % 360) + 360) % 360) {
            case 0:
                return NORMAL;
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                throw new IllegalArgumentException("Not an orientation: " + code);
        }
    }

    public static Orientation forRotation(int code) {
        return fromRotation(code);
    }

    public static Orientation of(int code) {
        return fromRotation(code);
    }

    private static Orientation of(int a, int b, int c, int d) {
        for (Orientation o : values()) {
            if (o.a == a && o.b == b && o.c == c && o.d == d) {
                return o;
            }
        }
        throw new IllegalStateException();
    }

    /** This orientation followed by {@code next}. */
    public Orientation concat(Orientation next) {
        return of(next.a * a + next.b * c, next.a * b + next.b * d,
                next.c * a + next.d * c, next.c * b + next.d * d);
    }

    /** This orientation followed by the step the code names. */
    public Orientation transform(int code) {
        return concat(fromRotation(code));
    }

    /** Mirrors the result once more when {@code code} is not 0 (1 left-right, 2 upside-down). */
    public Orientation flip(int code) {
        return code == 0 ? this : transform(code);
    }

    /** The orientation that undoes this one. */
    public Orientation inverse() {
        return of(a, c, b, d);
    }

    /** The clockwise turn in degrees, taken after a left-right mirror when the orientation mirrors. */
    public int getRotation() {
        Orientation turn = a * d - b * c < 0 ? FLIP_HORIZONTAL.concat(this) : this;
        switch (turn) {
            case ROTATION_90:
                return 90;
            case ROTATION_180:
                return 180;
            case ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Whether width and height trade places. */
    public boolean swapsDimensions() {
        return a == 0;
    }

    public boolean isSwapped() {
        return swapsDimensions();
    }

    /** Texture coordinates of the four drawn corners (see CORNERS) that show the picture so turned. */
    public float[] getCoordinates() {
        float[] out = new float[8];
        for (int i = 0; i < 8; i += 2) {
            float x = CORNERS[i] - 0.5f;
            float y = CORNERS[i + 1] - 0.5f;
            // The corner shows the texture point that this orientation moves onto it.
            out[i] = a * x + c * y + 0.5f;
            out[i + 1] = b * x + d * y + 0.5f;
        }
        return out;
    }
}
