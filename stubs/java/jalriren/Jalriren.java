// Stands in for the gomobile-generated jalriren.Jalriren (the Go package's Java entry point); with no Go library, touch has nothing to load.
package jalriren;

public abstract class Jalriren {

    public static void touch() {
    }
}
