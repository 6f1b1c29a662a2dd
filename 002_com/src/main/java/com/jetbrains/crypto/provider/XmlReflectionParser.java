/*
 * Converts between XML text and Java objects by reflection. parseXml parses a string with a
 * DocumentBuilder borrowed from a shared cache and passes the root element on; parseElement picks
 * a class from an element's name, creates an instance and handles each listed field from the child
 * element bearing that field's name; toText walks an object's fields through accessors and writes
 * nested markup. Text converts to typed values through parseValue, and text crosses a codec on the
 * way in and out. Most internal calls go through fields and methods resolved by numeric id via
 * CodeWithMeModelReflection, each receiving its own key derived from the caller's key by XOR with
 * a fixed constant. Literal strings come from a table unpacked once in the static initializer and
 * decoded on demand by lookupString, while two helpers pull tagged values and a ResponseCode out
 * of raw text using fields declared on AbstractResponse.
 */
package com.jetbrains.crypto.provider;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;
import com.jetbrains.ls.DateFormats;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Holds only static members and static state, so the string table, its decode cache and the
 * builder cache are shared by every caller of the class in its class loader.
 */
public class XmlReflectionParser {
  /**
   * Assigned once in the static initializer, to a Lazy2 built from the constant 1, the derived
   * seed and a new Defaults.
   */
  private static final Lazy2<DocumentBuilder> documentBuilderCache;

  /**
   * Maps a class's simple name to the class for sixteen value types, such as "int" to int.class
   * and "Integer" to Integer.class. Primitive and wrapper names differ by letter case, so no two
   * keys collide, which Collectors.toMap needs because it throws IllegalStateException on a
   * duplicate key.
   */
  private static final Map<String, Class<?>> classesByName;

  /**
   * Holds the thirteen packed entries produced by the static initializer; lookupString reads an
   * entry by slot and decodes a copy of it, so this array itself is not changed after
   * initialization.
   */
  private static final String[] encodedStrings;

  /**
   * Cache parallel to encodedStrings: slot i stays null until lookupString first decodes entry i,
   * after which the stored interned String is returned directly. Both arrays have length 13, so
   * every slot a caller computes must lie between 0 and 12.
   */
  private static final String[] decodedStrings;

  // Unpacks the encoded string table, then sets up the remaining static state.
  static {
    // XOR of two constants, used only as the second argument when documentBuilderCache is built
    // below.
    long seed = 0x165cf8abd7e7L ^ 0x10d7e36de9beL;
    // Receives each decoded chunk in order; count is the next free index, and the thirteen slots
    // bound how many chunks the packed sources may hold before an ArrayIndexOutOfBoundsException.
    String[] decoded = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The packed text is a run of length-prefixed chunks: the first chunk's length is this
    // constant, and each later length is the character found just after the previous chunk.
    char chunkLength = '\u001a';
    int position = -1;
    outer:
    while (true) {
      // Chunks of the first packed source use xorKey 31; the second source, loaded further down,
      // uses 39.
      int xorKey = 31;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      // mode -1 marks chunks of the first source, which take the default branch of the switch;
      // mode 0 marks the second source, whose end triggers assignment of all static fields.
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int chunkKey = xorKey;
        // decoding alternates with the XOR step below: while true it only checks whether every
        // character is done, and the XOR step handles one character, advances index and sets
        // decoding back to true.
        boolean decoding = charCount > 1;
        while (true) {
          if (decoding) {
            if (charCount <= index) {
              // When index reaches the chunk length the chunk is fully decoded; interning lets
              // equal entries share one String instance.
              String value = new String(chars).intern();
              switch (currentMode) {
                case 0:
                  decoded[count++] = value;
                  // position moves past the chunk; if text remains, the character there becomes
                  // the next chunk's length and the outer loop reads that chunk.
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    break;
                  }
                  // Reached only when the second source runs out: the decoded table is published,
                  // the cache array is created with the same length, and the remaining static
                  // finals are set before the loop exits.
                  encodedStrings = decoded;
                  decodedStrings = new String[13];
                  documentBuilderCache = new Lazy2<>(1, seed, new Defaults());
                  classesByName = Stream.of(
                      String.class, long.class, Long.class, int.class, Integer.class, short.class, Short.class, float.class,
                      Float.class, double.class, Double.class, byte.class, Byte.class, boolean.class, Boolean.class, Date.class
                  ).collect(Collectors.toMap(Class::getSimpleName, Function.identity()));
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue outer;
                  }
                  // First source exhausted: the loop is pointed at the second source with its own
                  // starting chunk length, then falls through to read that chunk with xorKey 39
                  // and mode 0.
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '4';
                  position = -1;
                  break;
              }
              xorKey = 39;
              position++;
              chunk = packed.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            decoding = false;
            continue;
          }
          int stepKey = chunkKey;
          int charIndex = index;
          while (true) {
            char current = chars[charIndex];
            int mask;
            // The mask cycles with period seven over the character index, and each character is
            // XORed with xorKey ^ mask. For example index 9 gives 9 % 7 = 2 and mask 55; with
            // xorKey 31 the applied value is 31 ^ 55 = 40, so a character 65 becomes 105. XOR is
            // its own inverse, so the same step reverses it.
            switch (index % 7) {
              case 0:
                mask = 4;
                break;
              case 1:
                mask = 92;
                break;
              case 2:
                mask = 55;
                break;
              case 3:
                mask = 88;
                break;
              case 4:
                mask = 96;
                break;
              case 5:
                mask = 17;
                break;
              default:
                mask = 41;
                break;
            }
            chars[charIndex] = (char) (current ^ (stepKey ^ mask));
            index++;
            if (chunkKey != 0) {
              decoding = true;
              break;
            }
            stepKey = chunkKey;
            charIndex = chunkKey;
          }
        }
      }
    }
  }

  /**
   * Builds a new DocumentBuilder from DocumentBuilderFactory.newDefaultInstance, which uses the
   * platform's built-in parser rather than one found by service lookup. The three key parts are
   * reassembled into one long whose low 32 bits select and decode each feature name through
   * lookupString. Comments are dropped from the parsed tree, and whitespace between elements is
   * dropped where the parser can tell it is ignorable.
   */
  private static DocumentBuilder createDocumentBuilder(char keyHigh, short keyMid, int keyLow) {
    // Packs the parts into one long: keyHigh fills bits 48 to 63; keyMid is shifted left 48 and
    // then logically right 16, landing in bits 32 to 47 with its sign extension cleared; keyLow is
    // zero-extended into bits 0 to 31. For example keyHigh 0x0001, keyMid -1 and keyLow -1 give
    // 0x0001FFFFFFFFFFFF.
    long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
    factory.setIgnoringComments(true);
    factory.setIgnoringElementContentWhitespace(true);
    try {
      // A feature name the parser does not recognize makes setFeature throw
      // ParserConfigurationException, which surfaces as IllegalStateException below, so no builder
      // is returned with only some features set.
      factory.setFeature(lookupString(-1139653650 + -(char) -6799, 1139784720 - (char) -12338, (int) key), true);
      factory.setFeature(lookupString(-1139653650 + -(char) -6798, 1139784720 - (char) -485, (int) key), false);
      factory.setFeature(lookupString(-1139653650 + -(char) -6801, -1139653650 + -(char) -7076, (int) key), false);
      factory.setFeature(lookupString(-1139653650 + -(char) -6800, 1139784720 - (char) -12794, (int) key), true);
      factory.setFeature(lookupString(-1139653650 + -(char) -6795, -1139653650 + -(char) -7652, (int) key), false);
      // XInclude processing is off and entity references stay as reference nodes instead of being
      // replaced by their content, so neither pulls extra material into the parsed tree.
      factory.setXIncludeAware(false);

      factory.setExpandEntityReferences(false);
      return factory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e) {
      // The checked exception is wrapped unchecked, keeping the original as its cause.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Forwards xml to a reflectively resolved static method. The key is rebuilt from its parts,
   * XORed with a fixed constant, and split again into char, short and int parts, which are packed
   * around xml together with a table string in the order char, String, short, int, String. The
   * callee's return value is passed back unchanged.
   */
  public static Object callStatic(char keyHigh, short keyMid, int keyLow, String xml) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long parseKey = key ^ 0x4eea6292010fL;
      // Splitting reverses the packing: parseKey >>> 48 yields bits 48 to 63, parseKey << 16 >>>
      // 48 yields bits 32 to 47, and parseKey << 32 >>> 32 yields bits 0 to 31. With parseKey
      // 0x0001FFFFFFFFFFFF these are 1, 0xFFFF (which the cast to short makes -1) and 0xFFFFFFFF
      // (which the cast to int makes -1).
      Object[] args = CodeWithMeModelReflection.pack((char) (int) (parseKey >>> 48), xml,
          (short) (int) (parseKey << 16 >>> 48), (int) (parseKey << 32 >>> 32),
          lookupString(714462570 + (char) -19647, -714462570 + -(char) -2852, (int) key));
      // The method is looked up by numeric id together with the full key; Method.invoke throws
      // IllegalArgumentException if it does not accept the five packed arguments in this order.
      Method method = CodeWithMeModelReflection.resolveMethod(-25502266886285144L, key);
      try {
        return method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        // InvocationTargetException is unwrapped so the callee's own exception, checked or not, is
        // what leaves this method.
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      // Every Throwable is rethrown unchanged through rethrow; unlike parseXml, nothing is wrapped
      // here.
      throw rethrow(thrown);
    }
  }

  /**
   * Parses xml into a DOM Document with a builder borrowed from a shared cache, then hands the
   * root element, packageName and a derived key to a resolved static method whose result is
   * returned. The builder is leased, used and released inside try/finally, so the lease is given
   * back even when parsing throws.
   */
  public static Object parseXml(char keyHigh, String xml, short keyMid, int keyLow, String packageName) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      // Each step gets its own key, the caller's key XORed with a distinct constant; the lease,
      // builder and release calls and the final element step each receive one of these as their
      // key argument.
      long leaseKey = key ^ 0x509bce060d03L;
      long builderKey = key ^ 0x1f8efe12e71cL;
      long releaseKey = key ^ 0x5d244fb54111L;
      long elementKey = key ^ 0x11ba11673a42L;
      try {
        // The cache object is read from a static field resolved by id, so leases come from state
        // shared by all parseXml calls rather than from a builder made for each call.
        Object cache = CodeWithMeModelReflection.resolveField(-96133419448123756L, key).get(null);
        Object[] leaseArgs = CodeWithMeModelReflection.pack(leaseKey);
        Method leaseMethod = CodeWithMeModelReflection.resolveMethod(-96091273036303334L, key);
        Lease lease;
        try {
          // The result is cast to Lease; a resolved method returning anything else fails here with
          // ClassCastException before any parsing starts.
          lease = (Lease) leaseMethod.invoke(cache, leaseArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Document document;
        try {
          Object[] builderArgs = CodeWithMeModelReflection.pack(builderKey);
          Method builderMethod = CodeWithMeModelReflection.resolveMethod(-96018754056214736L, key);
          Object builder;
          try {
            // The builder comes from the lease rather than from the cache directly and is used
            // only while the lease is held.
            builder = builderMethod.invoke(lease, builderArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The string is read through a StringReader, so no byte-level encoding detection
          // applies; malformed input raises SAXException, which the finally block lets through
          // after releasing the lease and which is then wrapped below.
          document = ((DocumentBuilder) builder).parse(new InputSource(new StringReader(xml)));
        }
        finally {
          Object[] releaseArgs = CodeWithMeModelReflection.pack(releaseKey);
          Method releaseMethod = CodeWithMeModelReflection.resolveMethod(-96504110886823730L, key);
          try {
            releaseMethod.invoke(lease, releaseArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Only the root element is passed on; the Document itself is not kept past this point.
        Object[] elementArgs = CodeWithMeModelReflection.pack(document.getDocumentElement(), packageName, elementKey);
        Method elementMethod = CodeWithMeModelReflection.resolveMethod(-92387710441973955L, key);
        try {
          return elementMethod.invoke(null, elementArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Turns one DOM element into a value. It resolves a class from the element name and, when that
   * class counts as scalar, returns the element's converted text at once; otherwise it creates an
   * instance and, for each field listed for the class, looks for the child element named like the
   * field, building a list from that child's element children, a scalar from its text, or a nested
   * value from its first child, before invoking an accessor obtained from the field on the
   * instance. Fields with no matching child are left as the constructor set them.
   */
  private static Object parseElement(Element element, String packageName, long key)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
    try {
      // Keys whose callees take separate char, short and int parameters are split here once, with
      // the same high, middle and low bit layout as the assembly in createDocumentBuilder; the
      // other keys are passed as whole longs.
      long scalarKey = key ^ 0x37566f20cee4L;
      int scalarHigh = (int) (scalarKey >>> 48);
      int scalarMid = (int) (scalarKey << 16 >>> 48);
      int scalarLow = (int) (scalarKey << 32 >>> 32);
      long decodeKey = key ^ 0x1bc9f832f447L;
      int decodeHigh = (int) (decodeKey >>> 48);
      int decodeMid = (int) (decodeKey << 16 >>> 48);
      int decodeLow = (int) (decodeKey << 32 >>> 32);
      long valueKey = key ^ 0x579d59887f91L;
      long fieldsKey = key ^ 0x595c3454208bL;
      long nameKey = key ^ 0x679fa29c67c3L;
      long collectionKey = key ^ 0x796ed9e6a49fL;
      // XOR with zero leaves elementKey equal to key, so calls that handle child elements receive
      // exactly the key this call received.
      long elementKey = key ^ 0L;
      long typeKey = key ^ 0x4727a511d1e4L;
      int typeHigh = (int) (typeKey >>> 48);
      int typeMid = (int) (typeKey << 16 >>> 48);
      int typeLow = (int) (typeKey << 32 >>> 32);
      long setterKey = key ^ 0x6dc8c48bccdL;
      int setterHigh = (int) (setterKey >>> 48);
      int setterMid = (int) (setterKey << 16 >>> 48);
      int setterLow = (int) (setterKey << 32 >>> 32);
      // Most branches below test this token; the comments that follow describe the path taken when
      // it is non-null and key is positive.
      String token = BaseSession.token();
      String nodeName = element.getNodeName();
      Class type;
      resolved: {
        Map classes;
        String lookupName;
        fromMap: {
          notInMap: {
            // With a non-null token, a name present in the map read from a field resolved by id is
            // looked up there directly; otherwise a resolved static method builds a class name
            // from nodeName and packageName, and Class.forName loads it, throwing
            // ClassNotFoundException for an unknown name.
            classes = (Map) CodeWithMeModelReflection.resolveField(-4254706400518513281L, key).get(null);
            lookupName = nodeName;
            if (token == null) {
              break fromMap;
            }
            if (!classes.containsKey(lookupName)) {
              break notInMap;
            }
            classes = (Map) CodeWithMeModelReflection.resolveField(-4254706400518513281L, key).get(null);
            lookupName = nodeName;
            break fromMap;
          }
          Object[] nameArgs = CodeWithMeModelReflection.pack(nodeName, packageName);
          Method nameMethod = CodeWithMeModelReflection.resolveMethod(-4254704693635935023L, key);
          String className;
          try {
            className = (String) nameMethod.invoke(null, nameArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          type = Class.forName(className);
          break resolved;
        }
        type = (Class) classes.get(lookupName);
      }
      // instance starts out as the Class itself so the scalar check can be handed it; only a
      // non-scalar type replaces it with a new object.
      Object instance = type;
      if (token != null) {
        // A resolved static method, given the split scalar key parts and the type in the order
        // char, short, Object, int, answers whether the type is treated as a plain value.
        Object[] scalarArgs = CodeWithMeModelReflection.pack((char) scalarHigh, (short) scalarMid, instance, scalarLow);
        Method scalarMethod = CodeWithMeModelReflection.resolveMethod(-4254565005780146850L, key);
        boolean scalar;
        try {
          scalar = (Boolean) scalarMethod.invoke(null, scalarArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Scalar elements have no fields to walk: their whole text content, with descendant text
        // concatenated, is decoded, converted to the target type, and returned in place of an
        // object.
        if (scalar) {
          Object[] decodeArgs = CodeWithMeModelReflection.pack((char) decodeHigh, element.getTextContent(),
              (short) decodeMid, decodeLow);
          Method decodeMethod = CodeWithMeModelReflection.resolveMethod(-4254544285085439439L, key);
          Object text;
          try {
            text = decodeMethod.invoke(null, decodeArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] valueArgs = CodeWithMeModelReflection.pack(text, valueKey, type);
          Method valueMethod = CodeWithMeModelReflection.resolveMethod(-4253927492760622086L, key);
          try {
            return valueMethod.invoke(null, valueArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Class.newInstance needs an accessible no-argument constructor; it throws
        // InstantiationException for abstract classes, interfaces and primitives, and passes on
        // any exception the constructor throws, even a checked one.
        instance = type.newInstance();
      }
      Object target = instance;
      // The field list comes from a resolved static method given the type and fieldsKey, and its
      // elements are cast to FieldInfo, so that method decides both which fields are visited and
      // in what order.
      Object[] fieldArgs = CodeWithMeModelReflection.pack(type, fieldsKey);
      Method fieldsMethod = CodeWithMeModelReflection.resolveMethod(-4288062831931426687L, key);
      List fields;
      try {
        fields = (List) fieldsMethod.invoke(null, fieldArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Iterator iterator = fields.iterator();
      fieldLoop:
      while (true) {
        boolean hasNext = iterator.hasNext();
        Object child;
        nextField:
        while (hasNext) {
          FieldInfo field = (FieldInfo) iterator.next();
          Object match = null;
          // Each field restarts the scan at the element's first child, so children are matched by
          // name regardless of their order, and when several children share a name the first one
          // wins.
          child = element.getFirstChild();
          String guard = token;
          while (guard != null) {
            Object candidate = child;
            while (true) {
              // Looks for the child node named after the current field.
              matched: {
                advance: {
                  do {
                    if (candidate == null) {
                      break matched;
                    }
                  } while (key <= 0L);
                  child = candidate;
                  guard = token;
                  if (key < 0L) {
                    break;
                  }
                  if (guard == null) {
                    break advance;
                  }
                  // Node names are compared with String.equals against the name the FieldInfo
                  // reports for nameKey, so matching is case-sensitive and a prefixed name such as
                  // ns:item only matches a field name that includes the prefix.
                  String childName = ((Node) child).getNodeName();
                  Object[] fieldNameArgs = CodeWithMeModelReflection.pack(nameKey);
                  Method fieldNameMethod = CodeWithMeModelReflection.resolveMethod(-4288030259891738245L, key);
                  String fieldName;
                  try {
                    fieldName = (String) fieldNameMethod.invoke(field, fieldNameArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  hasNext = childName.equals(fieldName);
                  while (true) {
                    if (token == null) {
                      continue nextField;
                    }
                    if (key >= 0L) {
                      if (hasNext) {
                        match = candidate;
                        break matched;
                      }
                      // No match: the scan moves to the next sibling; text nodes fail the name
                      // test and are passed over the same way.
                      child = ((Node) candidate).getNextSibling();
                      break advance;
                    }
                  }
                }
                candidate = child;
                continue;
              }
              assign: {
                store: {
                  boolean flag;
                  flagResolved: {
                    // With no matching child, break assign jumps straight to the next field,
                    // leaving that field untouched on the instance.
                    Object value = match;
                    if (key >= 0L) {
                      if (value == null) {
                        break assign;
                      }
                      // A resolved static check given the field and collectionKey decides whether
                      // the field holds a collection; its Boolean answer becomes flag.
                      Object[] collectionArgs = CodeWithMeModelReflection.pack(field, collectionKey);
                      Method collectionMethod = CodeWithMeModelReflection.resolveMethod(-4253855530131714751L, key);
                      try {
                        value = collectionMethod.invoke(null, collectionArgs);
                      }
                      catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    }
                    flag = (Boolean) value;
                    if (token == null) {
                      break flagResolved;
                    }
                    notCollection: {
                      if (!flag) {
                        break notCollection;
                      }
                      // Collection fields: every Element child of the matched node is converted by
                      // a resolved call taking the child, packageName and elementKey, and the
                      // results gather in an ArrayList in document order; text and other
                      // non-element children are skipped, and an empty matched element gives an
                      // empty list.
                      ArrayList items = new ArrayList<>();
                      Node item = ((Node) match).getFirstChild();
                      while (item != null) {
                        skip: {
                          Node next;
                          advanceItem: {
                            if (key < 0L) {
                              break skip;
                            }
                            next = item;
                            if (token == null) {
                              break advanceItem;
                            }
                            hasNext = next instanceof Element;
                            if (token == null || key <= 0L) {
                              continue nextField;
                            }
                            if (hasNext) {
                              Object[] itemArgs = CodeWithMeModelReflection.pack((Element) item, packageName, elementKey);
                              Method itemMethod = CodeWithMeModelReflection.resolveMethod(-4254260729972413057L, key);
                              Object parsed;
                              try {
                                parsed = itemMethod.invoke(null, itemArgs);
                              }
                              catch (InvocationTargetException e) {
                                throw e.getTargetException();
                              }
                              items.add(parsed);
                            }
                            next = item.getNextSibling();
                          }
                          item = next;
                        }
                        if (token == null) {
                          break;
                        }
                      }
                      candidate = items;
                      if (key >= 0L) {
                        break store;
                      }
                      return target;
                    }
                    // Non-collection fields: the field's declared type is fetched through a
                    // resolved method with the split type key parts and passed to the same scalar
                    // check used for the element's own class.
                    Object[] typeArgs = CodeWithMeModelReflection.pack((char) typeHigh, (short) typeMid, typeLow);
                    Method typeMethod = CodeWithMeModelReflection.resolveMethod(-4253769694801505353L, key);
                    Object fieldType;
                    try {
                      fieldType = typeMethod.invoke(field, typeArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] scalarArgs = CodeWithMeModelReflection.pack((char) scalarHigh, (short) scalarMid, fieldType,
                        scalarLow);
                    Method scalarMethod = CodeWithMeModelReflection.resolveMethod(-4254565005780146850L, key);
                    try {
                      flag = (Boolean) scalarMethod.invoke(null, scalarArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  // Scalar field: the matched child's text content is decoded, the field type is
                  // fetched again, and the text is converted to that type; a conversion failure,
                  // such as letters in an int field, propagates and ends the whole parse.
                  if (flag) {
                    Object[] decodeArgs = CodeWithMeModelReflection.pack((char) decodeHigh,
                        ((Node) match).getTextContent(), (short) decodeMid, decodeLow);
                    Method decodeMethod = CodeWithMeModelReflection.resolveMethod(-4254544285085439439L, key);
                    String text;
                    try {
                      text = (String) decodeMethod.invoke(null, decodeArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] typeArgs = CodeWithMeModelReflection.pack((char) typeHigh, (short) typeMid, typeLow);
                    Method typeMethod = CodeWithMeModelReflection.resolveMethod(-4253769694801505353L, key);
                    Object fieldType;
                    try {
                      fieldType = typeMethod.invoke(field, typeArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] valueArgs = CodeWithMeModelReflection.pack(text, valueKey, fieldType);
                    Method valueMethod = CodeWithMeModelReflection.resolveMethod(-4253927492760622086L, key);
                    try {
                      candidate = valueMethod.invoke(null, valueArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  else {
                    // Object field: the matched node's first child is taken as the nested element.
                    // It is cast to Element, so a leading text node, for example indentation
                    // whitespace the parser kept, would fail with ClassCastException.
                    Object nested;
                    nestedResolved: {
                      missing: {
                        if (key < 0L) {
                          break store;
                        }
                        nested = ((Node) match).getChildNodes().item(0);
                        if (token == null) {
                          break nestedResolved;
                        }
                        if (nested == null) {
                          break missing;
                        }
                        Object[] nestedArgs = CodeWithMeModelReflection.pack((Element) ((Node) match)
                            .getChildNodes().item(0), packageName, elementKey);
                        Method nestedMethod = CodeWithMeModelReflection.resolveMethod(-4254260729972413057L, key);
                        try {
                          nested = nestedMethod.invoke(null, nestedArgs);
                          break nestedResolved;
                        }
                        catch (InvocationTargetException e) {
                          throw e.getTargetException();
                        }
                      }
                      // A matched child with no content has no nested element to build from, so
                      // parsing stops with a RuntimeException whose message is a table string
                      // followed by the node's string form.
                      throw new RuntimeException(lookupString(1499702940 + 3403, -1499702940 - 16004,
                          (int) key) + (Node) match);
                    }
                    candidate = nested;
                  }
                }
                // The field supplies an accessor through a resolved method given the split setter
                // key parts, and a second resolved method invokes that accessor on target.
                Object[] setterArgs = CodeWithMeModelReflection.pack((char) setterHigh, (short) setterMid, setterLow);
                Method setterMethod = CodeWithMeModelReflection.resolveMethod(-4253684785910656827L, key);
                Object setter;
                try {
                  setter = setterMethod.invoke(field, setterArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] setArgs = CodeWithMeModelReflection.pack(target, new Object[]{});
                Method setMethod = CodeWithMeModelReflection.resolveMethod(-4114554864283207209L, key);
                try {
                  setMethod.invoke(setter, setArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              // After each field, control returns to fieldLoop, which asks the same iterator for
              // the next field.
              if (token == null) {
                return target;
              }
              continue fieldLoop;
            }
          }
          return child;
        }
        // Once the iterator is exhausted, the instance built above is returned.
        child = target;
        return child;
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Produces a String for object by handing it, the value of a static field resolved by id, and a
   * key derived by XOR to a resolved static method; exceptions from that method leave unchanged
   * through rethrow.
   */
  public static String describe(Object object, long key) {
    try {
      Object[] args = CodeWithMeModelReflection.pack(object,
          CodeWithMeModelReflection.resolveField(-6678717188107866431L, key).get(null), key ^ 0x7a07018cd69eL);
      Method method = CodeWithMeModelReflection.resolveMethod(-6678677213858726296L, key);
      try {
        return (String) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Produces a String for object through a resolved static method given the object, a key derived
   * by XOR and the ParseContext, in the same order as toText's parameters; context is passed on
   * untouched.
   */
  public static String formatValue(Object object, ParseContext context, long key) {
    try {
      Object[] args = CodeWithMeModelReflection.pack(object, key ^ 0x5b4f3e82f38dL, context);
      Method method = CodeWithMeModelReflection.resolveMethod(8490209918506058925L, key);
      try {
        return (String) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Writes object as markup named after its class. A scalar object becomes its encoded text; any
   * other object contributes one child per field that the context accepts and whose accessor
   * returns a non-null value that is not a Class. Collections write each item in turn, scalar
   * values are written as encoded text, and other values are serialized by a resolved call taking
   * the value, nestedKey and context. Each field child is opened and closed with the field name,
   * and the whole is closed with the element name.
   */
  private static String toText(Object object, long key, ParseContext context) {
    try {
      long scalarKey = key ^ 0x13e50bb28c4cL;
      int scalarHigh = (int) (scalarKey >>> 48);
      int scalarMid = (int) (scalarKey << 16 >>> 48);
      int scalarLow = (int) (scalarKey << 32 >>> 32);
      long textKey = key ^ 0x3e1ed45829f8L;
      long encodeKey = key ^ 0x4227fa70dfdfL;
      long fieldsKey = key ^ 0x7def50c66223L;
      long getterKey = key ^ 0x75dce60270c7L;
      long nameKey = key ^ 0x432cc60e256bL;
      long collectionKey = key ^ 0x5dddbd74e637L;
      long nestedKey = key ^ 0L;
      long typeKey = key ^ 0x6394c183934cL;
      int typeHigh = (int) (typeKey >>> 48);
      int typeMid = (int) (typeKey << 16 >>> 48);
      int typeLow = (int) (typeKey << 32 >>> 32);
      String token = BaseSession.token();
      try {
        StringBuilder builder = new StringBuilder();
        // getClass runs first, so a null object fails here with NullPointerException, which the
        // catch below wraps, before anything is written.
        Class type = object.getClass();
        // The element name is derived from the fully qualified class name by a resolved static
        // method, and the same name closes the element at the end.
        Object[] nameArgs = CodeWithMeModelReflection.pack(type.getName());
        Method nameMethod = CodeWithMeModelReflection.resolveMethod(-8764442338532904106L, key);
        String elementName;
        try {
          elementName = (String) nameMethod.invoke(null, nameArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        builder.append("").append(elementName).append("");
        Object current = object.getClass();
        String result;
        done: {
          close: {
            if (key >= 0L) {
              listFields: {
                if (token != null) {
                  // For a scalar class the object's text is produced by a resolved call with
                  // textKey, encoded with encodeKey and appended, and control jumps to the closing
                  // markup without listing any fields.
                  Object[] scalarArgs = CodeWithMeModelReflection.pack((char) scalarHigh, (short) scalarMid, current,
                      scalarLow);
                  Method scalarMethod = CodeWithMeModelReflection.resolveMethod(-8764960245908183050L, key);
                  boolean scalar;
                  try {
                    scalar = (Boolean) scalarMethod.invoke(null, scalarArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (scalar) {
                    Object[] textArgs = CodeWithMeModelReflection.pack(object, textKey);
                    Method textMethod = CodeWithMeModelReflection.resolveMethod(-8764415241291825502L, key);
                    Object text;
                    try {
                      text = textMethod.invoke(null, textArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] encodeArgs = CodeWithMeModelReflection.pack(encodeKey, text);
                    Method encodeMethod = CodeWithMeModelReflection.resolveMethod(-8764327495640093275L, key);
                    String encoded;
                    try {
                      encoded = (String) encodeMethod.invoke(null, encodeArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    builder.append(encoded);
                    if (key < 0L) {
                      break done;
                    }
                    if (token != null) {
                      break close;
                    }
                  }
                  // Non-scalar: the fields of the runtime class, not of any declared type, are
                  // listed by a resolved method given the class and fieldsKey.
                  current = type;
                  break listFields;
                }
              }
              Object[] fieldsArgs = CodeWithMeModelReflection.pack(current, fieldsKey);
              Method fieldsMethod = CodeWithMeModelReflection.resolveMethod(-8730903932542797271L, key);
              try {
                current = fieldsMethod.invoke(null, fieldsArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            List fieldList = (List) current;
            for (FieldInfo field : (List<FieldInfo>) fieldList) {
              Object value;
              fetched: {
                included: {
                  result = token;
                  if (key < 0L) {
                    return result;
                  }
                  if (result == null) {
                    break done;
                  }
                  value = context;
                  if (token != null) {
                    // The ParseContext decides per field: a resolved method invoked on the context
                    // with the field returns false to leave that field out of the output entirely.
                    Object[] filterArgs = CodeWithMeModelReflection.pack(field);
                    Method filterMethod = CodeWithMeModelReflection.resolveMethod(-8772678782847407138L, key);
                    Object filter = value;
                    boolean accepted;
                    try {
                      accepted = (Boolean) filterMethod.invoke(filter, filterArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (!accepted && token != null) {
                      continue;
                    }
                    break included;
                  }
                  break fetched;
                }
                // The value is read by obtaining an accessor from the field with getterKey and
                // invoking it on object with no arguments.
                Object[] getterArgs = CodeWithMeModelReflection.pack(getterKey);
                Method getterMethod = CodeWithMeModelReflection.resolveMethod(-8731305470790629159L, key);
                Object getter;
                try {
                  getter = getterMethod.invoke(field, getterArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] invokeArgs = CodeWithMeModelReflection.pack(object, new Object[0]);
                Method invokeMethod = CodeWithMeModelReflection.resolveMethod(-8913170575160411265L, key);
                try {
                  value = invokeMethod.invoke(getter, invokeArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              Object fieldValue = value;
              skipField: {
                Object checked = fieldValue;
                // With a positive key and a non-null token, a null value writes nothing for its
                // field, not even an empty child element.
                if (key > 0L && token != null) {
                  if (checked == null) {
                    break skipField;
                  }
                  checked = fieldValue;
                }
                StringBuilder open;
                closeTag: {
                  appended: {
                    boolean flag;
                    flagResolved: {
                      String guard;
                      checkScalar: {
                        notClass: {
                          // Values that are Class objects are skipped too; every other value opens
                          // a child element named by the field before its content is written.
                          flag = checked instanceof Class;
                          guard = token;
                          if (key < 0L) {
                            break checkScalar;
                          }
                          if (guard == null) {
                            break notClass;
                          }
                          if (!flag) {
                            StringBuilder opened = builder.append("");
                            Object[] fieldNameArgs = CodeWithMeModelReflection.pack(nameKey);
                            Method fieldNameMethod = CodeWithMeModelReflection.resolveMethod(-8730791369018922029L, key);
                            String fieldName;
                            try {
                              fieldName = (String) fieldNameMethod.invoke(field, fieldNameArgs);
                            }
                            catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            opened.append(fieldName).append("");
                            Object[] collectionArgs = CodeWithMeModelReflection.pack(field, collectionKey);
                            Method collectionMethod = CodeWithMeModelReflection.resolveMethod(-8764180394938904599L, key);
                            try {
                              flag = (Boolean) collectionMethod.invoke(null, collectionArgs);
                              break notClass;
                            }
                            catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                          }
                          break skipField;
                        }
                        if (key < 0L) {
                          break flagResolved;
                        }
                        guard = token;
                      }
                      Object itemType;
                      scalarCheck: {
                        notCollection: {
                          if (guard == null) {
                            break flagResolved;
                          }
                          if (!flag) {
                            break notCollection;
                          }
                          // A collection writes each item through the resolved call with nestedKey
                          // and context, in the collection's iteration order; an empty collection
                          // yields the opening markup followed directly by the closing markup.
                          items:
                          for (Object item : (Collection) fieldValue) {
                            do {
                              Object[] itemArgs = CodeWithMeModelReflection.pack(item, nestedKey, context);
                              Method itemMethod = CodeWithMeModelReflection.resolveMethod(-8764546113025886432L, key);
                              String itemText;
                              try {
                                itemText = (String) itemMethod.invoke(null, itemArgs);
                              }
                              catch (InvocationTargetException e) {
                                throw e.getTargetException();
                              }
                              open = builder.append(itemText);
                              if (key < 0L) {
                                break closeTag;
                              }
                              if (token == null) {
                                break appended;
                              }
                              if (token != null) {
                                continue items;
                              }
                            } while (key < 0L);
                            break;
                          }
                          itemType = token;
                          if (key < 0L) {
                            break scalarCheck;
                          }
                          if (itemType != null) {
                            break appended;
                          }
                        }
                        // For a non-collection value the scalar decision uses the field's declared
                        // type, fetched with the split type key parts, not the runtime class of
                        // the value.
                        Object[] typeArgs = CodeWithMeModelReflection.pack((char) typeHigh, (short) typeMid, typeLow);
                        Method typeMethod = CodeWithMeModelReflection.resolveMethod(-8764084368708038369L, key);
                        try {
                          itemType = typeMethod.invoke(field, typeArgs);
                        }
                        catch (InvocationTargetException e) {
                          throw e.getTargetException();
                        }
                      }
                      Object[] scalarArgs = CodeWithMeModelReflection.pack((char) scalarHigh, (short) scalarMid, itemType,
                          scalarLow);
                      Method scalarMethod = CodeWithMeModelReflection.resolveMethod(-8764960245908183050L, key);
                      try {
                        flag = (Boolean) scalarMethod.invoke(null, scalarArgs);
                      }
                      catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    }
                    // Scalar value: converted to text with textKey, encoded with encodeKey and
                    // appended; otherwise the value is serialized by the resolved call with
                    // nestedKey and context.
                    if (flag) {
                      Object[] textArgs = CodeWithMeModelReflection.pack(fieldValue, textKey);
                      Method textMethod = CodeWithMeModelReflection.resolveMethod(-8764415241291825502L, key);
                      Object text;
                      try {
                        text = textMethod.invoke(null, textArgs);
                      }
                      catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] encodeArgs = CodeWithMeModelReflection.pack(encodeKey, text);
                      Method encodeMethod = CodeWithMeModelReflection.resolveMethod(-8764327495640093275L, key);
                      String encoded;
                      try {
                        encoded = (String) encodeMethod.invoke(null, encodeArgs);
                      }
                      catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      builder.append(encoded);
                      if (token != null) {
                        break appended;
                      }
                    }
                    Object[] nestedArgs = CodeWithMeModelReflection.pack(fieldValue, nestedKey, context);
                    Method nestedMethod = CodeWithMeModelReflection.resolveMethod(-8764546113025886432L, key);
                    String nestedText;
                    try {
                      nestedText = (String) nestedMethod.invoke(null, nestedArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    builder.append(nestedText);
                  }
                  // Closing markup for the field: a table string, then the field name fetched
                  // again with nameKey, then a literal.
                  open = builder.append(lookupString(1039254030 + 12094, -1039254030 - 10517, (int) key));
                }
                Object[] closeNameArgs = CodeWithMeModelReflection.pack(nameKey);
                Method closeNameMethod = CodeWithMeModelReflection.resolveMethod(-8730791369018922029L, key);
                String closeName;
                try {
                  closeName = (String) closeNameMethod.invoke(field, closeNameArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                open.append(closeName).append("");
              }
              if (token == null) {
                break;
              }
            }
          }
          // Closes the element with a table string and the same elementName used to open it; the
          // scalar path jumps here as well, so both shapes end alike.
          builder.append(lookupString(1039254030 + 12095, 1039254030 + 2478, (int) key)).append(elementName).append("");
        }
        result = builder.toString();
        return result;
      }
      catch (Exception e) {
        // Checked and unchecked exceptions from any step, including a NullPointerException for a
        // null object, are wrapped in RuntimeException; Errors go on to the outer catch.
        throw new RuntimeException(e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Reports whether the field's declared type, fetched through a resolved method with the split
   * key parts, can be assigned to Collection. List, Set and ArrayList give true, as does
   * Collection itself; Map and arrays give false, since neither extends Collection.
   */
  private static boolean isCollectionType(FieldInfo field, long key) {
    try {
      long typeKey = key ^ 0x3e497cf7757bL;
      int typeHigh = (int) (typeKey >>> 48);
      int typeMid = (int) (typeKey << 16 >>> 48);
      int typeLow = (int) (typeKey << 32 >>> 32);
      Class collectionType = Collection.class;
      Object[] args = CodeWithMeModelReflection.pack((char) typeHigh, (short) typeMid, typeLow);
      Method method = CodeWithMeModelReflection.resolveMethod(6947060187025798952L, key);
      Class fieldType;
      try {
        fieldType = (Class) method.invoke(field, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return collectionType.isAssignableFrom(fieldType);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static String shortName(String className) {
    return className.substring(className.lastIndexOf("") + 1);
  }

  private static String qualifiedName(String name, String packageName) {
    return packageName + "" + name;
  }

  /**
   * True for enum types and for any type present as a value in a map read from a static field
   * resolved by id; containsValue checks values only, so the map's keys play no part. With a null
   * token only the enum test is applied.
   */
  private static boolean isEnumOrPrimitive(char keyHigh, short keyMid, Class type, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      String token = BaseSession.token();
      boolean result = type.isEnum();
      if (token == null) {
        return result;
      }
      if (result) {
        return true;
      }
      result = ((Map) CodeWithMeModelReflection.resolveField(725088629678117787L, key).get(null))
          .containsValue(type);
      if (token == null) {
        return result;
      }
      if (result) {
        return true;
      }
      return false;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Dates are formatted with the shared format from DateFormats.getFormat; everything else, enums
   * included, uses toString, so an enum gives its constant name unless it overrides toString. A
   * null value fails with NullPointerException at toString.
   */
  private static String scalarToText(@NotNull Object value, long key) {
    String token = BaseSession.token();
    Object current;
    found: {
      notDate: {
        current = value;
        if (token == null) {
          break found;
        }
        if (!(current instanceof Date)) {
          break notDate;
        }
        return DateFormats.getFormat().format(value);
      }
      current = value;
    }
    return current.toString();
  }

  /**
   * Converts text to a value of type by testing type against a fixed list in order: String returns
   * the text itself, enums use Enum.valueOf, then long, int, short, float, double, byte and
   * boolean with their wrappers use the matching parse method, and Date uses DateFormats. Any
   * other type raises a RuntimeException naming the type and the text. This is the path taken when
   * key is positive and the token is non-null.
   */
  public static Object parseValue(String text, long key, Class type) {
    String token = BaseSession.token();
    int matched;
    String guard;
    enumCheck: {
      stringDone: {
        // String is tested first and returned as it is, so empty or blank text stays exactly as
        // given.
        matched = String.class.equals(type) ? 1 : 0;
        guard = token;
        if (key <= 0L) {
          break enumCheck;
        }
        if (guard == null) {
          break stringDone;
        }
        if (matched != 0) {
          return text;
        }
        // Enum.valueOf matches constant names exactly and case-sensitively; text with another
        // letter case or with trailing spaces throws IllegalArgumentException.
        matched = type.isEnum() ? 1 : 0;
      }
      guard = token;
    }
    longCheck: {
      enumDone: {
        if (key <= 0L) {
          break longCheck;
        }
        if (guard == null) {
          break enumDone;
        }
        if (matched != 0) {
          return Enum.valueOf(type, text);
        }
        // long and Long both break out of longCase to Long.parseLong, which returns a boxed Long.
        matched = long.class.equals(type) ? 1 : 0;
      }
      guard = token;
    }
    longCase: {
      longWrapperCheck: {
        if (key < 0L) {
          break longWrapperCheck;
        }
        if (guard != null) {
          if (matched != 0) {
            break longCase;
          }
          matched = Long.class.equals(type) ? 1 : 0;
        }
        guard = token;
      }
      intCheck: {
        longDone: {
          if (key <= 0L) {
            break intCheck;
          }
          if (guard == null) {
            break longDone;
          }
          if (matched != 0) {
            break longCase;
          }
          // int and Integer break to intCase, where Integer.parseInt fills matched; text outside
          // the int range, such as 2147483648, throws NumberFormatException rather than wrapping
          // around.
          matched = int.class.equals(type) ? 1 : 0;
        }
        guard = token;
      }
      intReturn: {
        intCase: {
          if (guard == null) {
            break intReturn;
          }
          if (matched != 0) {
            break intCase;
          }
          int shortMatched;
          String shortGuard;
          shortCheck: {
            integerDone: {
              shortMatched = Integer.class.equals(type) ? 1 : 0;
              shortGuard = token;
              if (key <= 0L) {
                break shortCheck;
              }
              if (shortGuard == null) {
                break integerDone;
              }
              if (shortMatched != 0) {
                break intCase;
              }
              shortMatched = short.class.equals(type) ? 1 : 0;
            }
            shortGuard = token;
          }
          shortReturn: {
            shortCase: {
              if (shortGuard == null) {
                break shortReturn;
              }
              if (shortMatched != 0) {
                // short and Short end at Short.parseShort; the result is cast back to short so
                // that a Short, not an Integer, is boxed on return.
                break shortCase;
              }
              int byteMatched;
              String floatGuard;
              floatCheck: {
                shortDone: {
                  byteMatched = Short.class.equals(type) ? 1 : 0;
                  floatGuard = token;
                  if (key < 0L) {
                    break floatCheck;
                  }
                  if (floatGuard == null) {
                    break shortDone;
                  }
                  if (byteMatched != 0) {
                    break shortCase;
                  }
                  // Variable names here do not follow the type under test: byteMatched first
                  // carries the Short test, then float, Float, double, Double and byte in turn.
                  byteMatched = float.class.equals(type) ? 1 : 0;
                }
                floatGuard = token;
              }
              floatCase: {
                floatWrapperCheck: {
                  if (key <= 0L) {
                    break floatWrapperCheck;
                  }
                  if (floatGuard != null) {
                    if (byteMatched != 0) {
                      break floatCase;
                    }
                    byteMatched = Float.class.equals(type) ? 1 : 0;
                  }
                  floatGuard = token;
                }
                doubleCheck: {
                  floatDone: {
                    if (key < 0L) {
                      break doubleCheck;
                    }
                    if (floatGuard == null) {
                      break floatDone;
                    }
                    if (byteMatched != 0) {
                      break floatCase;
                    }
                    byteMatched = double.class.equals(type) ? 1 : 0;
                  }
                  floatGuard = token;
                }
                doubleCase: {
                  doubleWrapperCheck: {
                    if (key < 0L) {
                      break doubleWrapperCheck;
                    }
                    if (floatGuard != null) {
                      if (byteMatched != 0) {
                        break doubleCase;
                      }
                      byteMatched = Double.class.equals(type) ? 1 : 0;
                    }
                    floatGuard = token;
                  }
                  byteCheck: {
                    doubleDone: {
                      if (key <= 0L) {
                        break byteCheck;
                      }
                      if (floatGuard == null) {
                        break doubleDone;
                      }
                      if (byteMatched != 0) {
                        break doubleCase;
                      }
                      // byte and Byte end at Byte.parseByte, whose range is -128 to 127, so text
                      // such as 200 throws NumberFormatException; the cast keeps the boxed result
                      // a Byte.
                      byteMatched = byte.class.equals(type) ? 1 : 0;
                    }
                    floatGuard = token;
                  }
                  byteReturn: {
                    byteCase: {
                      if (floatGuard == null) {
                        break byteReturn;
                      }
                      if (byteMatched != 0) {
                        break byteCase;
                      }
                      boolean booleanMatched;
                      String booleanGuard;
                      booleanCheck: {
                        byteDone: {
                          // booleanMatched is a boolean here because the boolean case below reuses
                          // it to hold the parsed value.
                          booleanMatched = Byte.class.equals(type);
                          booleanGuard = token;
                          if (key <= 0L) {
                            break booleanCheck;
                          }
                          if (booleanGuard == null) {
                            break byteDone;
                          }
                          if (booleanMatched) {
                            break byteCase;
                          }
                          booleanMatched = boolean.class.equals(type);
                        }
                        booleanGuard = token;
                      }
                      booleanReturn: {
                        booleanCase: {
                          if (booleanGuard == null) {
                            break booleanReturn;
                          }
                          if (booleanMatched) {
                            break booleanCase;
                          }
                          boolean dateMatched;
                          dateCheck: {
                            dateMatched = Boolean.class.equals(type);
                            if (key <= 0L || token == null) {
                              break dateCheck;
                            }
                            if (dateMatched) {
                              break booleanCase;
                            }
                            dateMatched = Date.class.equals(type);
                          }
                          dateCase: {
                            if (!dateMatched) {
                              break dateCase;
                            }
                            // DateFormats.getFormat supplies the format; text it cannot parse
                            // raises ParseException, which is dropped and replaced by a
                            // RuntimeException whose message contains the offending text.
                            try {
                              return DateFormats.getFormat().parse(text);
                            }
                            catch (ParseException e) {
                            }
                            throw new RuntimeException(lookupString(15466260 - 12961, -15466260 - -24046, (int) key)
                                + text + "");
                          }
                          // No branch matched: the message is built from two table strings around
                          // the type's name, followed by the text.
                          String name = type.getName();
                          throw new RuntimeException(lookupString(15466260 - 12962, 15466260 - 8915, (int) key) + name
                              + lookupString(15466260 - 12963, -15466260 - -14512, (int) key) + text);
                        }
                        // Boolean.parseBoolean never throws: only "true" in any letter case gives
                        // true, and any other text, including "yes" or "1", gives false.
                        booleanMatched = Boolean.parseBoolean(text);
                      }
                      return booleanMatched;
                    }
                    byteMatched = Byte.parseByte(text);
                  }
                  return (byte) byteMatched;
                }
                return Double.parseDouble(text);
              }
              return Float.parseFloat(text);
            }
            shortMatched = Short.parseShort(text);
          }
          return (short) shortMatched;
        }
        matched = Integer.parseInt(text);
      }
      return matched;
    }
    return Long.parseLong(text);
  }

  /**
   * Null text comes back as null; otherwise the text and a derived key go, in that order, to a
   * resolved method invoked on a codec object read from a static field resolved by id.
   */
  private static String encodeText(long key, String text) {
    try {
      long encodeKey = key ^ 0x26da190bc697L;
      if (text == null) {
        return null;
      }
      Object codec = CodeWithMeModelReflection.resolveField(6457663628962484668L, key).get(null);
      Object[] args = CodeWithMeModelReflection.pack(text, encodeKey);
      Method method = CodeWithMeModelReflection.resolveMethod(6457823016902618053L, key);
      try {
        return (String) method.invoke(codec, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Null text comes back as null without touching the codec. Otherwise the key, which arrives
   * split into three parts, is reassembled and XORed with a constant, then passed before the text
   * to a resolved method invoked on a codec object read from a static field resolved by id.
   */
  public static String decodeText(char keyHigh, String text, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long decodeKey = key ^ 0x74fdcc6bf9bcL;
      if (text == null) {
        return null;
      }
      Object codec = CodeWithMeModelReflection.resolveField(3507819802189412492L, key).get(null);
      Object[] args = CodeWithMeModelReflection.pack(decodeKey, text);
      Method method = CodeWithMeModelReflection.resolveMethod(3507967400939868626L, key);
      try {
        return (String) method.invoke(codec, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Finds a tagged value in text. A resolved static method is first asked for the content under a
   * fixed tag name from the string table, and a non-null answer is returned directly. Otherwise
   * the same lookup is repeated with the name of the String-typed field declared on
   * AbstractResponse; with no such field the result is null.
   */
  public static String extractBetween(long key, String text) {
    try {
      long tagKey = key ^ 0xe41e896c651L;
      String token = BaseSession.token();
      Object[] args = CodeWithMeModelReflection.pack(text,
          lookupString(-2120712600 + -(char) -8147, 2120712600 + (char) -18114, (int) key), tagKey);
      Method method = CodeWithMeModelReflection.resolveMethod(-1644007369879585933L, key);
      String found;
      String guard;
      try {
        found = (String) method.invoke(null, args);
        guard = token;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String tagged = found;
      if (guard == null) {
        return tagged;
      }
      if (tagged != null) {
        return found;
      }
      // Falls back to the name of the single String field of AbstractResponse.
      String tagName = null;
      // getDeclaredFields lists only the fields AbstractResponse declares itself, not inherited
      // ones, and the JVM guarantees no particular order.
      Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
      int length = declaredFields.length;
      int i = 0;
      String result;
      while (true) {
        if (i < length) {
          Field field = declaredFields[i];
          String fieldGuard;
          nextCheck: {
            next: {
              fieldGuard = guard;
              if (key > 0L) {
                if (fieldGuard == null) {
                  break;
                }
                fieldGuard = guard;
              }
              if (key <= 0L) {
                break nextCheck;
              }
              if (fieldGuard == null) {
                break next;
              }
              skip: {
                String candidateName;
                assignName: {
                  Class stringType = String.class;
                  // The Field's type comes from a resolved method taking no arguments and is
                  // compared with String.class by equals, so only fields declared exactly as
                  // String count, not CharSequence or Object.
                  Object[] typeArgs = CodeWithMeModelReflection.emptyArgs();
                  Method typeMethod = CodeWithMeModelReflection.resolveMethod(-1697706132565911262L, key);
                  Class fieldType;
                  try {
                    fieldType = (Class) typeMethod.invoke(field, typeArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (!stringType.equals(fieldType)) {
                    break skip;
                  }
                  candidateName = tagName;
                  if (guard == null || key <= 0L) {
                    break assignName;
                  }
                  // A second String field makes the choice of tag ambiguous, and the method
                  // returns null at once.
                  if (candidateName != null) {
                    return null;
                  }
                  Object[] nameArgs = CodeWithMeModelReflection.emptyArgs();
                  Method nameMethod = CodeWithMeModelReflection.resolveMethod(-1645791799749256383L, key);
                  try {
                    candidateName = (String) nameMethod.invoke(field, nameArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                tagName = candidateName;
              }
              i++;
              break next;
            }
            fieldGuard = guard;
          }
          if (fieldGuard != null) {
            continue;
          }
        }
        // After the scan, tagName is null when no String field exists, which ends in the null
        // return below; otherwise the lookup runs again with that field's name and its answer is
        // returned as it is.
        result = tagName;
        if (key <= 0L || guard == null) {
          return result;
        }
        if (result == null) {
          break;
        }
        Object[] tagArgs = CodeWithMeModelReflection.pack(text, tagName, tagKey);
        Method tagMethod = CodeWithMeModelReflection.resolveMethod(-1644007369879585933L, key);
        try {
          return (String) tagMethod.invoke(null, tagArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      result = null;
      return result;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Extracts a ResponseCode from raw response text. It finds the field declared on
   * AbstractResponse whose type is ResponseCode, uses that field's name as the tag for finding the
   * code's text through a resolved static method, and converts that text with another resolved
   * static method. A missing tag, a missing field and any exception all yield null, so callers
   * cannot tell these cases apart.
   */
  public static ResponseCode findResponseCode(char keyHigh, short keyMid, int keyLow, String text) {
    long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    long tagKey = key ^ 0x45be5f070b45L;
    String token = BaseSession.token();
    try {
      Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
      int length = declaredFields.length;
      int i = 0;
      while (i < length) {
        Field field = declaredFields[i];
        String guard;
        nextCheck: {
          next: {
            skip: {
              guard = token;
              if (keyHigh >= '\0') {
                if (guard == null) {
                  return null;
                }
                guard = token;
              }
              if (keyLow <= 0) {
                break nextCheck;
              }
              if (guard == null) {
                break next;
              }
              Class responseType = ResponseCode.class;
              Object[] typeArgs = CodeWithMeModelReflection.emptyArgs();
              Method typeMethod = CodeWithMeModelReflection.resolveMethod(2694492589196432438L, key);
              Class fieldType;
              try {
                fieldType = (Class) typeMethod.invoke(field, typeArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Only the first ResponseCode-typed field is used: its result is returned whether or
              // not the tag is present, and later fields are not examined.
              if (!responseType.equals(fieldType)) {
                break skip;
              }
              Object[] nameArgs = CodeWithMeModelReflection.emptyArgs();
              Method nameMethod = CodeWithMeModelReflection.resolveMethod(2611158611826579029L, key);
              Object fieldName;
              try {
                fieldName = nameMethod.invoke(field, nameArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] tagArgs = CodeWithMeModelReflection.pack(text, fieldName, tagKey);
              Method tagMethod = CodeWithMeModelReflection.resolveMethod(2610711188096562791L, key);
              String found;
              try {
                found = (String) tagMethod.invoke(null, tagArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object code;
              codeReady: {
                code = found;
                if (keyMid <= 0) {
                  break codeReady;
                }
                if (token != null) {
                  // An absent tag returns null before conversion, so the converter only ever
                  // receives text that was found.
                  if (code == null) {
                    return null;
                  }
                  code = found;
                }
                Object[] codeArgs = CodeWithMeModelReflection.pack(code);
                Method codeMethod = CodeWithMeModelReflection.resolveMethod(2610906821387683228L, key);
                try {
                  code = codeMethod.invoke(null, codeArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              return (ResponseCode) code;
            }
            i++;
          }
          guard = token;
        }
        if (guard == null) {
          return null;
        }
      }
      return null;
    }
    catch (Throwable t) {
      return null;
    }
  }

  /**
   * Returns the text between the first opening marker built from tagName and the first closing
   * marker for tagName found after it, or null when either is missing. For example, an opening
   * marker of length 6 at index 10 puts the content start at 16, and a closing marker at 20 yields
   * the four characters at 16 to 19. Same-named markers are not balanced: the first closing marker
   * ends the content.
   */
  private static String findCodeTag(String text, String tagName, long key) {
    String openTag = "" + tagName + "";
    int start = text.indexOf(openTag);
    if (start >= 0) {
      int end = text.indexOf(lookupString(1761711870 - 16016, 1761711870 - 13407, (int) key) + tagName + "",
          start + openTag.length());
      // The closing search starts after the opening marker, so a found marker lies beyond start,
      // while a missing one gives -1 and leads to the null return.
      if (end > start) {
        return text.substring(start + openTag.length(), end);
      }
    }
    return null;
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String lookupString(int id, int salt, int key) {
    // The slot mixes id with the low 32 bits of the caller's key and a constant, keeping 16 bits;
    // for example id 0x74dc with key 0x10000 gives (0x74dc ^ 0x10000 ^ 0x74df) & 0xffff = 3. Only
    // results from 0 to 12 fit the arrays, and anything else throws
    // ArrayIndexOutOfBoundsException.
    int slot = (id ^ key ^ 0x74df) & 0xffff;
    if (decodedStrings[slot] == null) {
      // Decoding works on a copy from toCharArray, so the packed entry stays as it was and
      // decoding runs once per slot.
      char[] chars = encodedStrings[slot].toCharArray();
      int offset;
      // The low byte of the first character picks a starting offset from a fixed table with one
      // entry per byte value.
      switch (chars[0] & 0xff) {
        case 0: offset = 74; break;
        case 1: offset = 35; break;
        case 2: offset = 176; break;
        case 3: offset = 65; break;
        case 4: offset = 216; break;
        case 5: offset = 50; break;
        case 6: offset = 170; break;
        case 7: offset = 13; break;
        case 8: offset = 129; break;
        case 9: offset = 219; break;
        case 10: offset = 120; break;
        case 11: offset = 99; break;
        case 12: offset = 237; break;
        case 13: offset = 158; break;
        case 14: offset = 165; break;
        case 15: offset = 28; break;
        case 16: offset = 93; break;
        case 17: offset = 255; break;
        case 18: offset = 178; break;
        case 19: offset = 107; break;
        case 20: offset = 33; break;
        case 21: offset = 250; break;
        case 22: offset = 248; break;
        case 23: offset = 105; break;
        case 24: offset = 36; break;
        case 25: offset = 26; break;
        case 26: offset = 135; break;
        case 27: offset = 224; break;
        case 28: offset = 191; break;
        case 29: offset = 72; break;
        case 30: offset = 96; break;
        case 31: offset = 12; break;
        case 32: offset = 25; break;
        case 33: offset = 101; break;
        case 34: offset = 234; break;
        case 35: offset = 239; break;
        case 36: offset = 119; break;
        case 37: offset = 184; break;
        case 38: offset = 3; break;
        case 39: offset = 204; break;
        case 40: offset = 232; break;
        case 41: offset = 145; break;
        case 42: offset = 113; break;
        case 43: offset = 189; break;
        case 44: offset = 213; break;
        case 45: offset = 183; break;
        case 46: offset = 90; break;
        case 47: offset = 202; break;
        case 48: offset = 190; break;
        case 49: offset = 192; break;
        case 50: offset = 169; break;
        case 51: offset = 108; break;
        case 52: offset = 147; break;
        case 53: offset = 106; break;
        case 54: offset = 78; break;
        case 55: offset = 122; break;
        case 56: offset = 15; break;
        case 57: offset = 241; break;
        case 58: offset = 118; break;
        case 59: offset = 92; break;
        case 60: offset = 230; break;
        case 61: offset = 137; break;
        case 62: offset = 154; break;
        case 63: offset = 69; break;
        case 64: offset = 132; break;
        case 65: offset = 143; break;
        case 66: offset = 221; break;
        case 67: offset = 171; break;
        case 68: offset = 109; break;
        case 69: offset = 160; break;
        case 70: offset = 195; break;
        case 71: offset = 29; break;
        case 72: offset = 203; break;
        case 73: offset = 180; break;
        case 74: offset = 238; break;
        case 75: offset = 201; break;
        case 76: offset = 110; break;
        case 77: offset = 220; break;
        case 78: offset = 44; break;
        case 79: offset = 57; break;
        case 80: offset = 0; break;
        case 81: offset = 87; break;
        case 82: offset = 115; break;
        case 83: offset = 54; break;
        case 84: offset = 251; break;
        case 85: offset = 60; break;
        case 86: offset = 231; break;
        case 87: offset = 130; break;
        case 88: offset = 59; break;
        case 89: offset = 179; break;
        case 90: offset = 166; break;
        case 91: offset = 52; break;
        case 92: offset = 164; break;
        case 93: offset = 103; break;
        case 94: offset = 1; break;
        case 95: offset = 134; break;
        case 96: offset = 48; break;
        case 97: offset = 7; break;
        case 98: offset = 24; break;
        case 99: offset = 16; break;
        case 100: offset = 64; break;
        case 101: offset = 198; break;
        case 102: offset = 212; break;
        case 103: offset = 17; break;
        case 104: offset = 5; break;
        case 105: offset = 117; break;
        case 106: offset = 21; break;
        case 107: offset = 214; break;
        case 108: offset = 63; break;
        case 109: offset = 136; break;
        case 110: offset = 172; break;
        case 111: offset = 168; break;
        case 112: offset = 95; break;
        case 113: offset = 181; break;
        case 114: offset = 38; break;
        case 115: offset = 77; break;
        case 116: offset = 125; break;
        case 117: offset = 247; break;
        case 118: offset = 14; break;
        case 119: offset = 138; break;
        case 120: offset = 112; break;
        case 121: offset = 150; break;
        case 122: offset = 40; break;
        case 123: offset = 8; break;
        case 124: offset = 31; break;
        case 125: offset = 193; break;
        case 126: offset = 19; break;
        case 127: offset = 142; break;
        case 128: offset = 185; break;
        case 129: offset = 89; break;
        case 130: offset = 210; break;
        case 131: offset = 116; break;
        case 132: offset = 79; break;
        case 133: offset = 39; break;
        case 134: offset = 252; break;
        case 135: offset = 43; break;
        case 136: offset = 159; break;
        case 137: offset = 196; break;
        case 138: offset = 80; break;
        case 139: offset = 70; break;
        case 140: offset = 131; break;
        case 141: offset = 37; break;
        case 142: offset = 226; break;
        case 143: offset = 121; break;
        case 144: offset = 141; break;
        case 145: offset = 227; break;
        case 146: offset = 27; break;
        case 147: offset = 194; break;
        case 148: offset = 83; break;
        case 149: offset = 161; break;
        case 150: offset = 253; break;
        case 151: offset = 34; break;
        case 152: offset = 75; break;
        case 153: offset = 157; break;
        case 154: offset = 207; break;
        case 155: offset = 173; break;
        case 156: offset = 128; break;
        case 157: offset = 123; break;
        case 158: offset = 2; break;
        case 159: offset = 46; break;
        case 160: offset = 156; break;
        case 161: offset = 242; break;
        case 162: offset = 98; break;
        case 163: offset = 199; break;
        case 164: offset = 126; break;
        case 165: offset = 23; break;
        case 166: offset = 61; break;
        case 167: offset = 249; break;
        case 168: offset = 124; break;
        case 169: offset = 225; break;
        case 170: offset = 127; break;
        case 171: offset = 22; break;
        case 172: offset = 49; break;
        case 173: offset = 200; break;
        case 174: offset = 84; break;
        case 175: offset = 66; break;
        case 176: offset = 235; break;
        case 177: offset = 76; break;
        case 178: offset = 162; break;
        case 179: offset = 240; break;
        case 180: offset = 155; break;
        case 181: offset = 151; break;
        case 182: offset = 140; break;
        case 183: offset = 139; break;
        case 184: offset = 88; break;
        case 185: offset = 30; break;
        case 186: offset = 144; break;
        case 187: offset = 94; break;
        case 188: offset = 222; break;
        case 189: offset = 18; break;
        case 190: offset = 67; break;
        case 191: offset = 228; break;
        case 192: offset = 47; break;
        case 193: offset = 206; break;
        case 194: offset = 244; break;
        case 195: offset = 245; break;
        case 196: offset = 10; break;
        case 197: offset = 243; break;
        case 198: offset = 4; break;
        case 199: offset = 100; break;
        case 200: offset = 188; break;
        case 201: offset = 153; break;
        case 202: offset = 233; break;
        case 203: offset = 97; break;
        case 204: offset = 182; break;
        case 205: offset = 149; break;
        case 206: offset = 102; break;
        case 207: offset = 56; break;
        case 208: offset = 68; break;
        case 209: offset = 91; break;
        case 210: offset = 205; break;
        case 211: offset = 11; break;
        case 212: offset = 9; break;
        case 213: offset = 146; break;
        case 214: offset = 167; break;
        case 215: offset = 111; break;
        case 216: offset = 104; break;
        case 217: offset = 223; break;
        case 218: offset = 85; break;
        case 219: offset = 254; break;
        case 220: offset = 55; break;
        case 221: offset = 175; break;
        case 222: offset = 82; break;
        case 223: offset = 152; break;
        case 224: offset = 215; break;
        case 225: offset = 187; break;
        case 226: offset = 246; break;
        case 227: offset = 62; break;
        case 228: offset = 86; break;
        case 229: offset = 174; break;
        case 230: offset = 211; break;
        case 231: offset = 51; break;
        case 232: offset = 218; break;
        case 233: offset = 42; break;
        case 234: offset = 45; break;
        case 235: offset = 41; break;
        case 236: offset = 208; break;
        case 237: offset = 6; break;
        case 238: offset = 217; break;
        case 239: offset = 197; break;
        case 240: offset = 73; break;
        case 241: offset = 71; break;
        case 242: offset = 32; break;
        case 243: offset = 163; break;
        case 244: offset = 236; break;
        case 245: offset = 58; break;
        case 246: offset = 53; break;
        case 247: offset = 81; break;
        case 248: offset = 229; break;
        case 249: offset = 133; break;
        case 250: offset = 20; break;
        case 251: offset = 177; break;
        case 252: offset = 209; break;
        case 253: offset = 186; break;
        case 254: offset = 148; break;
        default: offset = 114; break;
      }
      int mixed;
      // Two running keys come from salt ^ key: its low byte for even positions and its next byte
      // for odd positions, each minus the offset and wrapped into 0 to 255. For example mixed
      // 0x1234 with offset 64 gives 0x34 - 64 = -12, so 244, and 0x12 - 64 = -46, so 210.
      int evenKey = ((mixed = salt ^ key) & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // After each character is XORed, its key is rotated right by three within eight bits and
      // mixed with the decoded character, so every output depends on all earlier characters of the
      // same parity and decoding must start from the first character. For example 244 (11110100)
      // rotates to 158 (10011110) before that XOR.
      for (int i = 0; i < chars.length; i++) {
        char current = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned and stored, so later calls for this slot return the stored instance without
      // decoding again.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
