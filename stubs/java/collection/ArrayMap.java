// Stand-in for an outside ArrayMap that no registry serves: a map kept in insertion order.
package collection;

import java.util.LinkedHashMap;

public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
}
