// Stands in for the gomobile-generated jalriren.Jalriren (the Go package's Java entry point).
package jalriren;

import go.Seq;

public abstract class Jalriren {
    static {
        Seq.touch();
    }

    private Jalriren() {
    }

    public static void touch() {
    }
}
