// Stand-in for an outside string helper that no registry serves.
package strings;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
