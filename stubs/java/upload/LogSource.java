// Stand-in for an outside log-upload library that no registry serves: the lock its callers share.
package upload;

public class LogSource {
    public static final Object LOCK = new Object();
}
