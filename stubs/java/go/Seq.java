// Stands in for the gomobile Java runtime (go.Seq): the members the generated jalriren binding calls.
package go;

public class Seq {

    public interface GoObject {
        int incRefnum();
    }

    public interface Proxy extends GoObject {
    }

    /** The real runtime loads the Go library here; the stand-in has none to load. */
    public static void touch() {
    }

    /** Go-side references carry negative numbers, as in the real runtime. */
    public static void trackGoRef(int refnum, GoObject obj) {
        if (refnum > 0) {
            throw new RuntimeException("trackGoRef called with Java refnum " + refnum);
        }
    }

    public static void incGoRef(int refnum, GoObject ref) {
    }
}
