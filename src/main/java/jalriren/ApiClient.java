/*
 * Wraps a native object identified by an integer reference number and registers each instance with
 * Seq so the native object is tracked while this wrapper exists; macPortal is its one native
 * operation.
 */
package jalriren;

import go.Seq;

import java.util.Arrays;

public final class ApiClient implements Seq.Proxy {
    static {
        Jalriren.touch();
    }

    private final int refnum;

    ApiClient(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public ApiClient() {
        this.refnum = __NewApiClient();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __NewApiClient();

    @Override
    public boolean equals(Object o) {
        // No fields are compared, so any two ApiClient instances are equal.
        if (o == null || !(o instanceof ApiClient)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashing an empty array gives 1, so every instance shares one hash code, consistent with
        // equals.
        return java.util.Arrays.hashCode(new Object[]{  });
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ApiClient").append("{");
        b.append("}");
        return b.toString();
    }

    /**
     * Registers another reference with Seq before handing out the number.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public native String macPortal(String path, String cookie) throws Exception;
}
