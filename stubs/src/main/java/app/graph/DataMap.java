// Stand-in for the layout library's data map: values by key (nodes, edges); a number not set reads as 0.
package app.graph;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
  private final Map<Object, Object> values = new HashMap<>();

  public Object get(Object key) { return values.get(key); }

  public void set(Object key, Object value) { values.put(key, value); }

  public double getDouble(Object key) {
    Object value = values.get(key);
    return value == null ? 0.0 : ((Number) value).doubleValue();
  }

  public void setDouble(Object key, double value) { values.put(key, value); }
}
