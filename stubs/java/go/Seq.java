// Stands in for the gomobile Java runtime (go.Seq): the members jalriren.ApiClient calls; with no Go side, there are no references to track.
package go;

public class Seq {

    public interface GoObject {
        int incRefnum();
    }

    public interface Proxy extends GoObject {
    }

    public static void trackGoRef(int refnum, GoObject obj) {
    }

    public static void incGoRef(int refnum, GoObject ref) {
    }
}
