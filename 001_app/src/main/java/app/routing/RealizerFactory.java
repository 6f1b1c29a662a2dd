package app.routing;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Central access point to the single style instances composed by a 
 * {@link GenericNode}.&nbsp;Instances of this class are 
 * a collection of default and derived configurations. 
 * Each configuration is itself a collection of style implementations.
 */
public final class RealizerFactory
{ 
  /** The factory the nodes use. */
  public static final RealizerFactory INSTANCE = new RealizerFactory();

  /**
   * Not stored in configurations, so name lookups and getConfigurationNames do not include it
   * unless added separately.
   */
  private final RealizerConfig defaultConfig;
  
  {
    defaultConfig = new RealizerConfig("DEFAULT");
  }

  
  /**
   * Maps configuration name to RealizerConfig.
   */
  Map configurations = new HashMap();
  /**
   * Read-only live view: it reflects later add and remove calls, but callers cannot change it.
   */
  Set configurationNames = Collections.unmodifiableSet(configurations.keySet()); 
  
  /**
   * Factory method to provide a suitable map instance.
   * @return a new Map that may be filled with style instances.
   */
  public Map newMap() {
    // A fresh map on each call; keys are style Class objects, as read by createConfiguration.
    return new HashMap();
  }
  
  /**
   * Adds a new configuration for the given name consisting of the various styles
   * that are mapped in the given Map.  
   * @param newConfigurationName the name of the new configuration
   * @param map a map consisting of style instances as initiated be the {@link #newMap()} method.
   * @see #newMap() 
   */
  public void addConfiguration(String newConfigurationName, Map map) {
    // Missing styles become null fields, and a value of the wrong type throws ClassCastException
    // here, before anything is registered.
    RealizerConfig realizerConfiguration = createConfiguration(newConfigurationName, map);
    // An existing name is replaced; nodes that already hold the old RealizerConfig keep it until
    // setRealizer is called again.
    configurations.put(newConfigurationName, realizerConfiguration);
  }

  /**
   * Returns the currently configured style instance for the given style class.
   * @param realizerName the name of the configuration to look in.
   * @param realizerKey the style class to retrieve the instance for, one of  
   * <code>hu.class, E3.class, ... etc</code>.
   * @return the style instance or <code>null</code> if no instance for the given style class could be found. 
   */
  public Object lookup(String realizerName, Class realizerKey) {
    // An unknown configuration name, or a key matching none of the classes below, yields null.
    RealizerConfig realConfig = (RealizerConfig) configurations.get(realizerName);
    if (realConfig != null) {
      // Each style class is resolved by name on first use and cached in a static GenericNode
      // field. Keys are compared by identity, so a subclass or a class from another loader does
      // not match. A matching key can still return null if the configuration's map had no entry
      // for it.
      if (realizerKey == (GenericNode.bendStyleClass != null ? GenericNode.bendStyleClass 
        : (GenericNode.bendStyleClass = GenericNode.classForName("app.routing.hZ")))) {
        return realConfig.bendStyle;
      } else if (realizerKey == (GenericNode.edgeStyleClass != null ? GenericNode.edgeStyleClass 
        : (GenericNode.edgeStyleClass = GenericNode.classForName("app.routing.YF")))) {
        return realConfig.edgeStyle;
      } else if (realizerKey == (GenericNode.portStyleClass != null ? GenericNode.portStyleClass
        : (GenericNode.portStyleClass = GenericNode.classForName("app.routing.nP")))) {
        return realConfig.portStyle;
      } else if (realizerKey == (GenericNode.labelStyleClass != null ? GenericNode.labelStyleClass
        : (GenericNode.labelStyleClass = GenericNode.classForName("app.routing.y")))) {
        return realConfig.labelStyle;
      } else if (realizerKey == (GenericNode.nodeStyleClass != null ? GenericNode.nodeStyleClass
        : (GenericNode.nodeStyleClass = GenericNode.classForName("app.routing.Ek")))) {
        return realConfig.nodeStyle;
      } else if (realizerKey == (GenericNode.nodeLabelClass != null ? GenericNode.nodeLabelClass
        : (GenericNode.nodeLabelClass = GenericNode.classForName("app.routing.Iy")))) {
        return realConfig.nodeLabel;
      } else if (realizerKey == (GenericNode.arrowStyleClass != null ? GenericNode.arrowStyleClass
        : (GenericNode.arrowStyleClass = GenericNode.classForName("app.routing.hu")))) {
        return realConfig.arrowStyle;
      } else if (realizerKey == (GenericNode.smoothingStyleClass != null ? GenericNode.smoothingStyleClass
        : (GenericNode.smoothingStyleClass = GenericNode.classForName("app.routing.ZI")))) {
        return realConfig.smoothingStyle;
      } else if (realizerKey == (GenericNode.edgeLabelClass != null ? GenericNode.edgeLabelClass
        : (GenericNode.edgeLabelClass = GenericNode.classForName("app.routing.YO")))) {
        return realConfig.edgeLabel;
      } else if (realizerKey == (GenericNode.edgeSegmentClass != null ? GenericNode.edgeSegmentClass
        : (GenericNode.edgeSegmentClass = GenericNode.classForName("app.routing.E3")))) {
        return realConfig.edgeSegment;
      } else if (realizerKey == (GenericNode.groupStyleClass != null ? GenericNode.groupStyleClass
        : (GenericNode.groupStyleClass = GenericNode.classForName("app.routing.nC")))) {
        return realConfig.groupStyle;
      } else if (realizerKey == (GenericNode.viewConfigClass != null ? GenericNode.viewConfigClass
        : (GenericNode.viewConfigClass = GenericNode.classForName("Y.V.Y.c")))) {
        return realConfig.viewConfig;
      } else if (realizerKey == (GenericNode.shapeStyleClass != null ? GenericNode.shapeStyleClass
        : (GenericNode.shapeStyleClass = GenericNode.classForName("app.routing.kC")))) {
        return realConfig.shapeStyle;
      } else if (realizerKey == (GenericNode.shapeNodeRealizerClass != null ? GenericNode.shapeNodeRealizerClass
        : (GenericNode.shapeNodeRealizerClass = GenericNode.classForName("app.routing.Ep")))) {
        return realConfig.shapeNodeRealizer;
      } else if (realizerKey == (GenericNode.colorStyleClass != null ? GenericNode.colorStyleClass
        : (GenericNode.colorStyleClass = GenericNode.classForName("app.routing.l")))) {
        return realConfig.colorStyle;
      } else if (realizerKey == (GenericNode.selectionStyleClass != null ? GenericNode.selectionStyleClass
        : (GenericNode.selectionStyleClass = GenericNode.classForName("app.routing.nU")))) {
        return realConfig.selectionStyle;
      } else if (realizerKey == (GenericNode.decorationStyleClass != null ? GenericNode.decorationStyleClass
        : (GenericNode.decorationStyleClass = GenericNode.classForName("app.routing.Ev")))) {
        return realConfig.decorationStyle;
      }
    } 
    
    return null;
  }
  
  RealizerConfig getDefaultConfig() {
    return defaultConfig;
  }

  RealizerConfig requireConfiguration(String configName) {
    RealizerConfig realConfig = (RealizerConfig) configurations.get(configName);
    if (realConfig == null) {
      // Unlike lookup, an unknown name is an error here instead of null.
      throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \""+configName+"\"");
    }
    return realConfig;
  }
  
  /**
   * Sets the configuration name for the given node.
   * @param node the node to set the configuration name for.
   * @param configurationName a name of an existing configuration which must be added
   * prior to calling this method by using {@link #addConfiguration(String, Map)}.
   * @see #addConfiguration(java.lang.String, java.util.Map)
   */
  public void setRealizer(GenericNode node, String configurationName) {
    RealizerConfig newConfig = requireConfiguration(configurationName);
    // Identity check: setting the configuration a node already uses skips the reinstall and
    // refresh.
    if (node.realizer != newConfig) {
      node.realizer = newConfig;
      applyRealizer(node);
    }
  }
  
  /**
   * Returns the names of the currently registered
   * configurations. Each element in the returned Set is a String object.
   * @return the Set of currently registered configuration names.
   */
  public Set getConfigurationNames() {
    // Always the same view instance, so it tracks later changes.
    return this.configurationNames;
  }
  
  /**
   * Removes the configuration for the given key.
   * @param configurationName the configuration to remove.
   */
  public void removeConfiguration(String configurationName) {
    // Nodes already using this configuration keep their reference; an unknown name is silently
    // ignored.
    this.configurations.remove(configurationName);
  }
  
  
  static void applyRealizer(GenericNode node) {
    // The shape realizer is optional; refresh and invalidate run whether or not one is installed.
    Ep shapeNodeRealizer = node.realizer.shapeNodeRealizer;
    if (shapeNodeRealizer != null){
      shapeNodeRealizer.install(node);
    }
    node.refresh();
    node.invalidate();
  }

  static void applyNewConfiguration(GenericNode node, String configurationName, Map myStyleMap) {
    // This configuration is never put into configurations, so it belongs to this node alone and
    // its name may match a registered one.
    RealizerConfig newConfig = createConfiguration(configurationName, myStyleMap);
    node.realizer = newConfig;
    applyRealizer(node);
  }
  
  
  /**
   * Only the known style classes are read; other keys in the map are ignored, and absent ones
   * leave the field null.
   */
  private static RealizerConfig createConfiguration(final String configurationName, Map myStyleMap) {
    RealizerConfig res = new RealizerConfig(configurationName);
    res.bendStyle = (hZ) myStyleMap.get
        (GenericNode.bendStyleClass !=null ? 
                         GenericNode.bendStyleClass : 
                         (GenericNode.bendStyleClass = GenericNode.classForName("app.routing.hZ")));
    res.edgeStyle = (YF)  myStyleMap.get
        (GenericNode.edgeStyleClass !=null ? 
                         GenericNode.edgeStyleClass : 
                         (GenericNode.edgeStyleClass = GenericNode.classForName("app.routing.YF")));
    res.portStyle = (nP) myStyleMap.get
        (GenericNode.portStyleClass !=null ? 
                         GenericNode.portStyleClass : 
                         (GenericNode.portStyleClass = GenericNode.classForName("app.routing.nP")));
    res.labelStyle = (y) myStyleMap.get
        (GenericNode.labelStyleClass !=null ? 
                         GenericNode.labelStyleClass : 
                         (GenericNode.labelStyleClass = GenericNode.classForName("app.routing.y")));
    res.nodeStyle = (Ek) myStyleMap.get
        (GenericNode.nodeStyleClass !=null ? 
                         GenericNode.nodeStyleClass : 
                         (GenericNode.nodeStyleClass = GenericNode.classForName("app.routing.Ek")));
    res.nodeLabel = (Iy) myStyleMap.get
        (GenericNode.nodeLabelClass !=null ? 
                         GenericNode.nodeLabelClass : 
                         (GenericNode.nodeLabelClass = GenericNode.classForName("app.routing.Iy")));
    res.arrowStyle = (hu) myStyleMap.get
        (GenericNode.arrowStyleClass !=null ? 
                         GenericNode.arrowStyleClass : 
                         (GenericNode.arrowStyleClass = GenericNode.classForName("app.routing.hu")));
    res.smoothingStyle = (ZI) myStyleMap.get
        (GenericNode.smoothingStyleClass !=null ? 
                         GenericNode.smoothingStyleClass : 
                         (GenericNode.smoothingStyleClass = GenericNode.classForName("app.routing.ZI")));
    res.edgeLabel = (YO) myStyleMap.get
        (GenericNode.edgeLabelClass !=null ? 
                         GenericNode.edgeLabelClass : 
                         (GenericNode.edgeLabelClass = GenericNode.classForName("app.routing.YO")));
    res.edgeSegment = (E3) myStyleMap.get
        (GenericNode.edgeSegmentClass !=null ? 
                         GenericNode.edgeSegmentClass : 
                         (GenericNode.edgeSegmentClass = GenericNode.classForName("app.routing.E3")));
    res.groupStyle = (nC) myStyleMap.get
        (GenericNode.groupStyleClass !=null ? 
                         GenericNode.groupStyleClass : 
                         (GenericNode.groupStyleClass = GenericNode.classForName("app.routing.nC")));
    res.viewConfig = (Y.V.Y.c) myStyleMap.get
        (GenericNode.viewConfigClass !=null ? 
                         GenericNode.viewConfigClass :
                         (GenericNode.viewConfigClass = GenericNode.classForName("Y.V.Y.c")));
    res.shapeStyle = (kC) myStyleMap.get
        (GenericNode.shapeStyleClass !=null ? 
                         GenericNode.shapeStyleClass : 
                         (GenericNode.shapeStyleClass = GenericNode.classForName("app.routing.kC")));
    res.shapeNodeRealizer = (Ep) myStyleMap.get
        (GenericNode.shapeNodeRealizerClass !=null ? 
                         GenericNode.shapeNodeRealizerClass : 
                         (GenericNode.shapeNodeRealizerClass = GenericNode.classForName("app.routing.Ep")));
    res.colorStyle = (l)  myStyleMap.get
        (GenericNode.colorStyleClass !=null ? 
                         GenericNode.colorStyleClass : 
                         (GenericNode.colorStyleClass = GenericNode.classForName("app.routing.l")));
    res.selectionStyle = (nU) myStyleMap.get
        (GenericNode.selectionStyleClass !=null ? 
                         GenericNode.selectionStyleClass : 
                         (GenericNode.selectionStyleClass = GenericNode.classForName("app.routing.nU")));
    res.decorationStyle = (Ev) myStyleMap.get
        (GenericNode.decorationStyleClass !=null ? 
                         GenericNode.decorationStyleClass : 
                         (GenericNode.decorationStyleClass = GenericNode.classForName("app.routing.Ev")));

    return res;
  }
  
  /**
   * Prevents instantiation outside this class.
   */
  private RealizerFactory() {
  }
  
}
