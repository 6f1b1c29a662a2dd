// Stand-in for docker-java's command objects: a command that records the options set on it (`withX(value)`) and
// answers them (`getX()`/`isX()`). The stand-in engine never sends it.
package com.intellij.docker.agent;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CommandRecorder {
  private CommandRecorder() {}

  static <T> @NotNull T create(@NotNull Class<T> type) {
    Map<String, Object> options = new ConcurrentHashMap<>();
    Object command = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      String name = method.getName();
      int argc = args == null ? 0 : args.length;
      if (name.startsWith("with") && argc == 1) {
        if (args[0] != null) options.put(name.substring(4), args[0]);
        return proxy;
      }
      if ((name.startsWith("get") || name.startsWith("is")) && argc == 0) {
        Object value = options.get(name.substring(name.startsWith("get") ? 3 : 2));
        Class<?> returnType = method.getReturnType();
        if (value instanceof List<?> list && returnType.isArray()) {
          Object array = Array.newInstance(returnType.getComponentType(), list.size());
          for (int i = 0; i < list.size(); i++) Array.set(array, i, list.get(i));
          return array;
        }
        if (value == null && returnType == boolean.class) return false;
        return value;
      }
      // Every other method, exec() included, throws here, whereas a docker-java command's exec()
      // sends the command to the engine.
      return switch (name) {
        case "close" -> null;
        case "toString" -> type.getSimpleName() + options;
        case "hashCode" -> System.identityHashCode(proxy);
        case "equals" -> proxy == args[0];
        default -> throw new UnsupportedOperationException("The stand-in Docker engine does not send " + type.getSimpleName() + "." + name);
      };
    });
    return type.cast(command);
  }
}
