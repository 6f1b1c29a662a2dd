// Stand-in for the host's properties of a property graph.
package com.intellij.openapi.observable.properties

interface GraphProperty<T> : ObservableMutableProperty<T>
