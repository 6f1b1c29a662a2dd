// Stand-in for the host's property graph: the properties a form is built of.
package com.intellij.openapi.observable.properties

class PropertyGraph {
  fun <T> property(initial: T): GraphProperty<T> = object : AtomicProperty<T>(initial), GraphProperty<T> {}
}
