package android.support.v4.media;

/** String and particle-position steps shared by the theme views. */
public class a_2 {
    public static StringBuilder u(String s) {
        return new StringBuilder().append(s);
    }

    public static float D(float a, float b, float c, float d) {
        return d - a * b / c;
    }
}
