/*
 * Builds a client session model from the first group of events a client sends. The constructor
 * rejects null arguments, then makes reflective calls whose argument shapes match validateList,
 * groupByType, findByType and refresh: it checks the group, stores its events by type in registry,
 * takes out its SettingsController, and registers a resolver, a label function and three
 * assignments. Its last call passes a DialogEvent consumer that hands each event to a method
 * shaped like processItem. Each private step receives a 48-bit key, whole as a long or split into
 * char, short and int parts, and XORs it with constants to make the keys for the calls it makes
 * next. Message text comes from a string table that the static initializer fills and lookupString
 * decodes on demand, and checked exceptions from reflective calls leave unchanged through rethrow.
 */
package com.intellij.ide.remote.session;

import com.intellij.client.nodes.ClientNode;
import com.intellij.ide.remote.ClientContext;
import com.intellij.ide.codewithme.props.HandleResult;
import com.intellij.ide.session.Buffer;
import com.intellij.ide.session.ExtendedNode;
import com.intellij.ide.dialog.ActionResult;
import com.intellij.ide.dialog.ClientOptions;
import com.intellij.ide.remote.session.SessionMode;
import com.intellij.util.containers.ContainerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import org.jetbrains.annotations.NotNull;

/**
 * Extends AbstractSessionBridge and implements Batch; update(long) is the only member marked as an
 * override. Instance state is the event map, the settings controller and a boolean field, while
 * the two static arrays hold encoded and decoded message strings shared by all instances.
 */
public class ClientModel extends AbstractSessionBridge implements Batch {

  /**
   * Holds the map returned by the groupByType-shaped call on the first event group. It is assigned
   * once in the constructor and, being final, is never replaced afterwards.
   */
  private final Map<ActionResult, DialogEvent>    registry;
  /**
   * Assigned in the constructor from the result of searching the first event group for a
   * SettingsController. For the case where none is found, the constructor supplies an
   * IllegalStateException that names the client context.
   */
  private final SettingsController                settings;
  private       boolean                           initialized;
  /**
   * Encoded message strings, 19 slots, filled by the static initializer. lookupString decodes each
   * slot on its first use.
   */
  private static final String[]                   stringTable;
  /**
   * Decoded strings, one per stringTable slot, null until lookupString first decodes that slot.
   * Later calls for the slot get this cached value, whatever key arguments they pass.
   */
  private static final String[]                   decodeCache;

  // Decodes the packed string table once, when the class is loaded
  static {
    // Slots are written in read order, so the two packed inputs together may hold at most 19
    // strings; a twentieth store would throw ArrayIndexOutOfBoundsException.
    String[] table = new String[19];
    int count = 0;                                        // string counter
    String data = "";                                     // packed strings
    int dataLength = "".length();
    // Each later string in the packed data is preceded by one char giving its length. The first
    // string's length is set here instead of being read from the data.
    char chunkLength = '\u0012';                          // current string length
    // Starts at -1 because each pass of the outer loop increments position before cutting a chunk.
    // That increment also steps over the length char that precedes every later string.
    int position = -1;                                    // current read position
    outer:
    while (true) {
      // The first packed input is decoded with key 104; the reload step below switches the key to
      // 60 for the second input.
      int key = 104;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      // mode -1 marks the first input. After its last string the code loads the second input and
      // sets mode 0, and using up that input ends the initializer.
      int mode = -1;
      while (true) {
        int currentMode = mode;
        int modeCopy = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int keyValue = key;
        int pending;
        // pending decides whether the end-of-chunk test runs before the next char is decoded. For
        // a one-char chunk it starts at 0, so that char is decoded before any test.
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        // Alternates between the end test (pending != 0) and decoding a single char. The key is
        // non-zero, so pending is set after each char and the end test runs once per decoded char.
        while (true) {
          if (pending != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = keyValue;
            limit = limitCopy;
            // All chars of the chunk are decoded: intern the text, store it in the next table
            // slot, and advance position by the chunk length so it lands on the next length char.
            if (limitCopy <= index) {
              String decoded = new String(buffer).intern();
              int limitValue = limit;
              switch (currentMode) {
                // Second input: if data remains, read the next length and leave the switch for the
                // shared reload below. At the end, publish the table, allocate the 19-slot cache
                // and leave the initializer completely.
                case 0:
                  table[count++] = decoded;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  stringTable = table;
                  decodeCache = new String[19];
                  break outer;
                // First input: go on with its next string. Once it is used up, reset data, length
                // and position for the second input, whose first string has a fixed length of 10.
                default:
                  table[count++] = decoded;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue outer;
                  }
                  data = "";
                  dataLength = "".length();
                  chunkLength = '\n';
                  position = -1;
                  break;
              }
              // Shared reload for the second input: key 60, step over the length char, cut the
              // next chunk and set mode 0. The break then leaves only the innermost loop, so the
              // middle loop restarts on the new chunk without a further position++.
              key = 60;
              position++;
              chunk = data.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int keyArg = keyValue;
          char[] source = buffer;
          int slot = index;
          while (true) {
            char[] target = source;
            int slotIndex = slot;
            int keyXor = keyArg;
            char current = source[slot];
            int salt;
            // The salt cycles through seven values by char index, so chars 0 and 7 use the same
            // one, and each char is XORed with key ^ salt. Example: index 9 gives 9 % 7 = 2 and
            // salt 40, so with key 104 the mask is 104 ^ 40 = 64.
            switch (index % 7) {
              case 0:
                salt = 108;
                break;
              case 1:
                salt = 66;
                break;
              case 2:
                salt = 40;
                break;
              case 3:
                salt = 27;
                break;
              case 4:
                salt = 65;
                break;
              case 5:
                salt = 29;
                break;
              default:
                salt = 47;
                break;
            }
            // XOR undoes itself, so the same mask that encoded a char restores it. The char is
            // rewritten in place in the array taken from the chunk.
            target[slotIndex] = (char) (current ^ (keyXor ^ salt));
            index++;
            // The key is 104 or 60 and so is never zero here; the loop therefore leaves after
            // exactly one char with pending set.
            if (keyValue != 0) {
              pending = 1;
              break;
            }
            keyArg = keyValue;
            source = buffer;
            slot = keyValue;
          }
        }
      }
    }
  }

  /**
   * The three id parameters are only the parts of one 48-bit key; they are recombined at once and
   * never used separately. The three object arguments are checked for null before the superclass
   * is set up. After that, each reflective call's InvocationTargetException is unwrapped, and
   * every Throwable leaves through rethrow.
   */
  public ClientModel(@NotNull char id, @NotNull ClientContext clientContext, @NotNull short id2, int id3, @NotNull ClientOptions clientOptions, @NotNull List firstIncomingEventGroup) throws IllegalAccessException {
    // Packs the char into bits 48-63, the short into bits 32-47 and the int into bits 0-31. The
    // shift pairs drop sign extension, so a negative short or int adds only its own low bits.
    // Example: id = 1, id2 = 2, id3 = 3 gives 0x0001_0002_0000_0003.
    long $id = (long) id << 48 | (long) id2 << 48 >>> 16 | (long) id3 << 32 >>> 32;
    // Each later step gets its own key: the packed id XORed with a different constant. Changing
    // one constant therefore changes only what the matching callee receives.
    long superKey = $id ^ 0x57b8782f3c23L;
    long validateKey = $id ^ 0x6f46f9f49116L;
    // Splits validateKey back into the char, short and int parts that a validateList-shaped call
    // takes: top 16 bits, next 16 bits, low 32 bits. This is the exact inverse of the packing
    // above.
    int validateHigh = (int) (validateKey >>> 48);
    int validateMid = (int) (validateKey << 16 >>> 48);
    int validateLow = (int) (validateKey << 32 >>> 32);
    long groupKey = $id ^ 0x25f06376db0dL;
    long findKey = $id ^ 0x1bf8f56b82d6L;
    long refreshKey = $id ^ 0x6fe60b27ad16L;
    long listenKey = $id ^ 0x7a04614e925fL;
    // Nulls are reported through throwFormatError, which always throws IllegalArgumentException.
    // Its argument selects parts of the message, and here it is 0, 1 and 2 in parameter order.
    if (clientContext == null) {
      throwFormatError(0);
    }

    if (clientOptions == null) {
      throwFormatError(1);
    }

    if (firstIncomingEventGroup == null) {
      throwFormatError(2);
    }

    // The session mode handed to the superclass is read from a static field found by id. It is
    // therefore fixed before any of this class's own fields are assigned.
    super(clientContext, clientOptions, (SessionMode) CodeWithMeModelReflection.field(4156857249571941725L, $id).get(null), superKey);
    try {
      // Sets a boolean field of this instance, found by id, to false before the event group is
      // checked.
      CodeWithMeModelReflection.field(4126917749910991693L, $id).setBoolean(this, false);
      // Calls a method with validateList's argument shape on the raw event group. Any exception
      // from it ends construction before registry or settings is assigned.
      Object[] validateArgs = CodeWithMeModelReflection.args((char) validateHigh, (short) validateMid, firstIncomingEventGroup, validateLow);
      Method validate = CodeWithMeModelReflection.method(4126338055157093134L, $id);
      try {
        validate.invoke(this, validateArgs);
      } catch (InvocationTargetException invocation) {
        // getTargetException unwraps the reflective wrapper, so callers see the invoked method's
        // own exception. The outer catch then passes it on through rethrow without wrapping it
        // again.
        throw invocation.getTargetException();
      }

      // A two-argument call with groupByType's shape turns the group into the type-keyed map that
      // becomes registry.
      Object[] groupArgs = CodeWithMeModelReflection.args(firstIncomingEventGroup, groupKey);
      Method group = CodeWithMeModelReflection.method(4126399468948719566L, $id);
      Map map;
      try {
        map = (Map) group.invoke(this, groupArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }

      this.registry = map;
      // A call with findByType's shape searches the group for the first event whose class is
      // SettingsController or a subclass of it.
      Object[] findArgs = CodeWithMeModelReflection.args(firstIncomingEventGroup, findKey, SettingsController.class);
      Method find = CodeWithMeModelReflection.method(4126237184948451380L, $id);
      Object found;
      try {
        found = find.invoke(this, findArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }

      // Builds the exception used when no SettingsController is found: two table strings around
      // the client context. The message is built only if the supplier is actually invoked.
      Object[] orElseThrowArgs = CodeWithMeModelReflection.args((Supplier<IllegalStateException>) () -> {
        long messageKey = 21214858426959L;
        return new IllegalStateException(lookupString(-2014939110 - 14139, -2014939110 - -973, (int) messageKey) + clientContext
                + lookupString(-2014939110 - 14151, -2014939110 - 2610, (int) messageKey));
      });
      Method orElseThrow = CodeWithMeModelReflection.method(4125331018727501527L, $id);
      Object settingsValue;
      try {
        // Invoked on the search result rather than on this, with the supplier as its argument. The
        // return value becomes settings.
        settingsValue = orElseThrow.invoke(found, orElseThrowArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }

      this.settings = (SettingsController) settingsValue;
      // The refresh-shaped call runs only after registry and settings are assigned. The resolver
      // it registers reads a SettingsController field and a map field of this instance.
      Object[] refreshArgs = CodeWithMeModelReflection.args(refreshKey);
      Method refresh = CodeWithMeModelReflection.method(4125391001831095290L, $id);
      try {
        refresh.invoke(this, refreshArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }

      // As the last construction step, passes a static value, a DialogEvent consumer and listenKey
      // to a call on this. The consumer rebuilds a key from a fixed constant and calls a
      // processItem-shaped method with each event it receives.
      Object[] listenArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(4140103282007439039L, $id).get(null), (Consumer<DialogEvent>) event -> {
        try {
          long handlerKey = 99986486091690L;
          long itemKey = handlerKey ^ 0x7495227901aaL;
          // The char, short and int are the top 16, middle 16 and low 32 bits of itemKey, which
          // the callee packs back into a single long.
          Object[] itemArgs = CodeWithMeModelReflection.args((char) (int) (itemKey >>> 48), (short) (int) (itemKey << 16 >>> 48), event, (int) (itemKey << 32 >>> 32));
          Method process = CodeWithMeModelReflection.method(6707141253901766535L, handlerKey);
          try {
            process.invoke(this, itemArgs);
            return;
          } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
          }
        } catch (Throwable error) {
          // A lambda body cannot declare checked exceptions, so rethrow passes any Throwable out
          // of accept unchanged.
          throw rethrow(error);
        }
      }, listenKey);
      Method listen = CodeWithMeModelReflection.method(4171527703206021983L, $id);
      try {
        listen.invoke(this, listenArgs);
        return;
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
    } catch (Throwable error) {
      // Any Throwable, checked or unchecked, leaves the constructor exactly as it was thrown.
      throw rethrow(error);
    }
  }

  /**
   * Checks the first event group. On the path where FlowState.primary() returns 0 and magicShort
   * and replyId are not negative, the group must be non-empty, must hold a SettingsController
   * (through isValueEvent) and must hold a ValueEvent (through isTypedEvent). Each failure throws
   * an IllegalStateException whose message includes the client context.
   */
  private void validateList(@NotNull char magicInt, short magicShort, @NotNull List firstGroupFromClient, int replyId) {
    try {
      // Rebuilds the packed key from its three parts, using the same packing as the constructor.
      long $id = (long) magicInt << 48 | (long) magicShort << 48 >>> 16 | (long) replyId << 32 >>> 32;
      long contextKey = $id ^ 0x5b134b97d08fL;
      // Read once and reused. A non-zero value skips the null report and the context lookup, and
      // later changes which content checks run.
      int flag = FlowState.primary();
      Object source;
      resolved:
      {
        checked:
        {
          IllegalStateException failure;
          try {
            source = firstGroupFromClient;
            if (flag != 0) {
              break resolved;
            }
            // A non-null group skips the report. A null group goes to a static reporting method,
            // and if that call returns, the code continues to the context lookup.
            if (source != null) {
              break checked;
            }
          } catch (IllegalStateException stateError) {
            try {
              throw unwrapState(stateError);
            } catch (IllegalStateException rethrown) {
              failure = rethrown;
              throw unwrapState(failure);
            }
          }
          try {
            // Code 3 tells the reporting method which parameter was null; groupByType passes 5 and
            // isActive passes 4 for theirs.
            Object[] errorArgs = CodeWithMeModelReflection.args(3);
            Method reportNull = CodeWithMeModelReflection.method(-6317489638372919834L, $id);
            try {
              reportNull.invoke(null, errorArgs);
              break checked;
            } catch (InvocationTargetException invocation) {
              throw invocation.getTargetException();
            }
          } catch (IllegalStateException stateError) {
            failure = stateError;
          }
          throw unwrapState(failure);
        }
        // The client context is fetched only so the failure messages below can name it.
        Object[] contextArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-6295750261287979844L, $id).get(null), contextKey);
        Method getContext = CodeWithMeModelReflection.method(-6284708808715578396L, $id);
        try {
          source = getContext.invoke(this, contextArgs);
        } catch (InvocationTargetException invocation) {
          throw invocation.getTargetException();
        }
      }
      ClientContext context = (ClientContext) source;
      boolean matches;
      verified:
      {
        IllegalStateException failure;
        IllegalStateException pendingFailure;
        failed:
        {
          int flagCopy;
          recheck:
          {
            settingsChecked:
            {
              notEmpty:
              {
                IllegalStateException emptyFailure;
                try {
                  // Tests emptiness with a reflective call on the list itself. The result is
                  // stored in matches, which the final test reads on the branches that skip the
                  // later searches.
                  Object[] emptyArgs = CodeWithMeModelReflection.noArgs();
                  Method isEmpty = CodeWithMeModelReflection.method(-6094241942370505968L, $id);
                  try {
                    matches = (Boolean) isEmpty.invoke(firstGroupFromClient, emptyArgs);
                  } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                  }
                  flagCopy = flag;
                  // A negative magicShort leaves this block at once and goes to the stage that
                  // decides on the ValueEvent search, while matches still holds the emptiness
                  // result.
                  if (magicShort < 0) {
                    break recheck;
                  }
                  if (flagCopy != 0) {
                    break settingsChecked;
                  }
                  // A non-empty list goes on to the SettingsController search; an empty list falls
                  // through to the exception below.
                  if (!matches) {
                    break notEmpty;
                  }
                } catch (IllegalStateException stateError) {
                  try {
                    throw unwrapState(stateError);
                  } catch (IllegalStateException rethrown) {
                    emptyFailure = rethrown;
                    throw unwrapState(emptyFailure);
                  }
                }
                // Empty group: the message is two table strings placed around the client context.
                try {
                  throw new IllegalStateException(lookupString(-71039940 - -19520, -71039940 - -12197, (int) $id)
                          + context + lookupString(-71039940 - -19521, -71039940 - -11381, (int) $id));
                } catch (IllegalStateException stateError) {
                  emptyFailure = stateError;
                }
                throw unwrapState(emptyFailure);
              }
              // Looks for any event that is a SettingsController, through isValueEvent.
              // ContainerUtil.exists stops at the first match and returns false when nothing
              // matches.
              matches = ContainerUtil.exists(firstGroupFromClient, item -> isValueEvent((DialogEvent) item));
            }
            try {
              // A negative replyId ends the checks here, leaving only the final test of matches.
              if (replyId < 0) {
                break verified;
              }
              flagCopy = flag;
            } catch (IllegalStateException stateError) {
              failure = stateError;
              break failed;
            }
          }
          hasSettings:
          {
            try {
              if (flagCopy != 0) {
                break verified;
              }
              // A SettingsController was found, so go on to the ValueEvent search. Otherwise fall
              // through to the exception for a group with no controller.
              if (matches) {
                break hasSettings;
              }
            } catch (IllegalStateException stateError) {
              failure = stateError;
              break failed;
            }
            try {
              throw new IllegalStateException(lookupString(-71039940 - -19522, 71039940 - 21813, (int) $id) + context
                      + lookupString(-71039940 - -19523, 71039940 - 16693, (int) $id));
            } catch (IllegalStateException stateError) {
              pendingFailure = stateError;
              throw unwrapState(pendingFailure);
            }
          }
          // The result becomes whether any event is a ValueEvent, through isTypedEvent. A group
          // that holds a SettingsController but no ValueEvent fails the test below.
          matches = ContainerUtil.exists(firstGroupFromClient, item -> isTypedEvent((DialogEvent) item));
          break verified;
        }
        try {
          throw unwrapState(failure);
        } catch (IllegalStateException stateError) {
          pendingFailure = stateError;
        }
        throw unwrapState(pendingFailure);
      }
      try {
        // Final test shared by all branches: a false matches throws IllegalStateException naming
        // the context; otherwise the method returns normally.
        if (!matches) {
          throw new IllegalStateException(lookupString(-71039940 - -19516, -71039940 - -26372, (int) $id) + context
                  + lookupString(-71039940 - -19517, 71039940 - 11802, (int) $id));
        }
        return;
      } catch (IllegalStateException stateError) {
        throw unwrapState(stateError);
      }
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Makes five reflective calls on this instance, in order: register a resolver BiFunction,
   * register a label Function, then three assignments through one method id. The first assignment
   * gets the keys of a map field, the second two static values, and the third a static value and
   * null.
   */
  private void refresh(long $id) {
    try {
      // resolverKey and labelKey are each split into char, short and int parts for their register
      // calls; assignKey is passed whole.
      long resolverKey = $id ^ 0xb4d7539cfd2L;
      int resolverHigh = (int) (resolverKey >>> 48);
      int resolverMid = (int) (resolverKey << 16 >>> 48);
      int resolverLow = (int) (resolverKey << 32 >>> 32);
      long labelKey = $id ^ 0x3e89e4cff641L;
      int labelHigh = (int) (labelKey >>> 48);
      int labelMid = (int) (labelKey << 16 >>> 48);
      int labelLow = (int) (labelKey << 32 >>> 32);
      long assignKey = $id ^ 0x59a96a463130L;
      // The resolver maps an ActionHandler and an ActionResult to a DialogEvent. With
      // FlowState.primary() returning 0, a non-null value from the handler yields the
      // SettingsController field of this instance. A null value yields whatever a map field of
      // this instance holds for the result.
      Object[] resolverArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7754365016943567959L, $id).get(null), (char) resolverHigh, (short) resolverMid,
              CodeWithMeModelReflection.field(-7721497021283933994L, $id).get(null),
              CodeWithMeModelReflection.field(-7743990091385286301L, $id).get(null), resolverLow,
              (BiFunction<ActionHandler, ActionResult, DialogEvent>) (handler, result) -> {
        try {
          long handlerKey = 52481352687245L;
          long valueKey = handlerKey ^ 0x469b62f8f64dL;
          // A non-zero value makes the resolver return the handler's value itself, cast to
          // DialogEvent, and skip both lookups.
          int handlerFlag = FlowState.primary();
          Object resolvedValue;
          resolved:
          {
            missing:
            {
              IllegalStateException failure;
              try {
                Object[] valueArgs = CodeWithMeModelReflection.args(valueKey);
                Method getValue = CodeWithMeModelReflection.method(6687011808440420874L, handlerKey);
                try {
                  resolvedValue = getValue.invoke(handler, valueArgs);
                } catch (InvocationTargetException invocation) {
                  throw invocation.getTargetException();
                }
                if (handlerFlag != 0) {
                  break resolved;
                }
                // A null value leaves the block for the map lookup; a non-null one falls through
                // to return the settings field.
                if (resolvedValue == null) {
                  break missing;
                }
              } catch (IllegalStateException stateError) {
                try {
                  throw unwrapState(stateError);
                } catch (IllegalStateException rethrown) {
                  failure = rethrown;
                  throw unwrapState(failure);
                }
              }
              try {
                // The SettingsController is read from a field of this instance each time and
                // returned as the DialogEvent.
                return (SettingsController) CodeWithMeModelReflection.field(6643232789722424370L, handlerKey).get(this);
              } catch (IllegalStateException stateError) {
                failure = stateError;
              }
              throw unwrapState(failure);
            }
            // The map is read from the field when the resolver runs, not when it is registered,
            // and the handler's ActionResult is the lookup key.
            Object registryMap = CodeWithMeModelReflection.field(6643178983206699967L, handlerKey).get(this);
            Object[] lookupArgs = CodeWithMeModelReflection.args(result);
            Method lookup = CodeWithMeModelReflection.method(6900082482300992524L, handlerKey);
            try {
              resolvedValue = lookup.invoke(registryMap, lookupArgs);
            } catch (InvocationTargetException invocation) {
              throw invocation.getTargetException();
            }
          }
          return (DialogEvent) resolvedValue;
        } catch (Throwable error) {
          throw rethrow(error);
        }
      });
      Method register = CodeWithMeModelReflection.method(-7758378074472665313L, $id);
      try {
        register.invoke(this, resolverArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }

      // The label Function maps an ActionHandler to a String or null. It takes the handler's node
      // and tests it; for an ExtendedNode it writes the node's value into a new Buffer. A write
      // returning Boolean.TRUE yields one formatted table string, and a passing test on the
      // non-zero branch yields another.
      Object[] labelArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7758210830410482099L, $id).get(null), (char) labelHigh, (short) labelMid, labelLow,
              CodeWithMeModelReflection.field(-7721497021283933994L, $id).get(null),
              (Function<ActionHandler, String>) handler -> {
        try {
          long nodeBaseKey = 73905344994120L;
          long nodeKey = nodeBaseKey ^ 0x2a174b4f7388L;
          long checkKey = nodeBaseKey ^ 0x209131bc61fL;
          long messageKey = nodeBaseKey ^ 0x10b71aa9d59aL;
          long valueKey = nodeBaseKey ^ 0x6084f76436caL;
          long bufferKey = nodeBaseKey ^ 0x10acf4d5fd52L;
          int bufferHigh = (int) (bufferKey >>> 48);
          int bufferMid = (int) (bufferKey << 16 >>> 48);
          int bufferLow = (int) (bufferKey << 32 >>> 32);
          // Branches on FlowState.secondary(), not primary(). A zero value skips the null test on
          // the node and lets the test result alone decide whether to go on.
          int nodeFlag = FlowState.secondary();
          Object[] nodeArgs = CodeWithMeModelReflection.args(nodeKey);
          Method getNode = CodeWithMeModelReflection.method(-2807883027829977137L, nodeBaseKey);
          Object nodeValue;
          try {
            nodeValue = getNode.invoke(handler, nodeArgs);
          } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
          }
          ClientNode node = (ClientNode) nodeValue;
          int flagCopy = nodeFlag;
          ClientNode checkedNode;
          nodeReady:
          {
            nodeNonNull:
            {
              IllegalStateException failure;
              try {
                checkedNode = node;
                // With a zero value the node goes on without a null test; otherwise a null node
                // gives a null label.
                if (flagCopy == 0) {
                  break nodeReady;
                }
                if (checkedNode != null) {
                  break nodeNonNull;
                }
              } catch (IllegalStateException stateError) {
                try {
                  throw unwrapState(stateError);
                } catch (IllegalStateException rethrown) {
                  failure = rethrown;
                  throw unwrapState(failure);
                }
              }
              try {
                return null;
              } catch (IllegalStateException stateError) {
                failure = stateError;
              }
              throw unwrapState(failure);
            }
            checkedNode = node;
          }
          ClientNode candidate;
          candidateReady:
          {
            boolean special;
            checkDone:
            {
              notSpecial:
              {
                IllegalStateException failure;
                try {
                  Object[] checkArgs = CodeWithMeModelReflection.args(checkKey);
                  // The test is a reflective call on the node with checkKey, and its boolean
                  // result picks the branch below.
                  Method check = CodeWithMeModelReflection.method(-2689514153803856456L, nodeBaseKey);
                  ClientNode target = checkedNode;
                  try {
                    special = (Boolean) check.invoke(target, checkArgs);
                  } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                  }
                  // Zero branch: a false result returns null, and a true result goes on to treat
                  // the node as an ExtendedNode.
                  if (flagCopy == 0) {
                    break checkDone;
                  }
                  if (!special) {
                    break notSpecial;
                  }
                } catch (IllegalStateException stateError) {
                  try {
                    throw unwrapState(stateError);
                  } catch (IllegalStateException rethrown) {
                    failure = rethrown;
                    throw unwrapState(failure);
                  }
                }
                // Non-zero branch with a true result: the label is a table string formatted by a
                // static method with messageKey and an empty argument array.
                try {
                  Object[] messageArgs = CodeWithMeModelReflection.args(lookupString(-1842713130 - 19452,
                          1842713130 + 9107, (int) nodeBaseKey), messageKey, new Object[0]);
                  Method formatMessage = CodeWithMeModelReflection.method(-2731225936687351448L, nodeBaseKey);
                  try {
                    return (String) formatMessage.invoke(null, messageArgs);
                  } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                  }
                } catch (IllegalStateException stateError) {
                  failure = stateError;
                }
                throw unwrapState(failure);
              }
              try {
                candidate = node;
                if (flagCopy == 0) {
                  break candidateReady;
                }
                // Non-zero branch with a false result: only an ExtendedNode goes on, and any other
                // node gives null at the test below.
                special = candidate instanceof ExtendedNode;
              } catch (IllegalStateException stateError) {
                throw unwrapState(stateError);
              }
            }
            if (!special) {
              return null;
            }
            candidate = node;
          }
          // Both branches reach this cast only after their own test has passed.
          ExtendedNode extended = (ExtendedNode) candidate;
          Boolean expected = Boolean.TRUE;
          Object[] valueArgs = CodeWithMeModelReflection.args(valueKey);
          Method getValue = CodeWithMeModelReflection.method(-2721479381344650151L, nodeBaseKey);
          Object value;
          try {
            value = getValue.invoke(extended, valueArgs);
          } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
          }
          // A new Buffer is created per call, so labels computed for different handlers share no
          // written data.
          Buffer buffer = new Buffer();
          try {
            Object[] writeArgs = CodeWithMeModelReflection.args((char) bufferHigh, (short) bufferMid, buffer, bufferLow);
            Method write = CodeWithMeModelReflection.method(-2721565790750674255L, nodeBaseKey);
            Object written;
            try {
              written = write.invoke(value, writeArgs);
            } catch (InvocationTargetException invocation) {
              throw invocation.getTargetException();
            }
            // equals is false for null and for Boolean.FALSE, and both of those give a null label.
            // Only Boolean.TRUE yields the second formatted string.
            if (expected.equals(written)) {
              Object[] resultArgs = CodeWithMeModelReflection.args(lookupString(-1842713130 - 19451,
                      -1842713130 - 19751, (int) nodeBaseKey), messageKey, new Object[0]);
              Method formatResult = CodeWithMeModelReflection.method(-2731225936687351448L, nodeBaseKey);
              try {
                return (String) formatResult.invoke(null, resultArgs);
              } catch (InvocationTargetException invocation) {
                throw invocation.getTargetException();
              }
            }
            return null;
          } catch (IllegalStateException stateError) {
            throw unwrapState(stateError);
          }
        } catch (Throwable error) {
          throw rethrow(error);
        }
      });
      Method registerLabel = CodeWithMeModelReflection.method(-7728873609021607938L, $id);
      try {
        registerLabel.invoke(this, labelArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }

      Object allKinds = CodeWithMeModelReflection.field(-7754442630304078643L, $id).get(null);
      Object ownRegistry = CodeWithMeModelReflection.field(-7758542185474389030L, $id).get(this);
      Object[] keysArgs = CodeWithMeModelReflection.noArgs();
      Method keySet = CodeWithMeModelReflection.method(-7534177863338957996L, $id);
      Set keys;
      try {
        keys = (Set) keySet.invoke(ownRegistry, keysArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }

      // The key set is copied into a new ArrayList, so the callee gets a list in the set's
      // iteration order instead of a live view of the map.
      Object[] firstAssignArgs = CodeWithMeModelReflection.args(assignKey, allKinds, new ArrayList(keys));
      Method firstAssign = CodeWithMeModelReflection.method(-7716668061291402590L, $id);
      try {
        firstAssign.invoke(this, firstAssignArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }

      // The second and third assignments reuse the same method id and assignKey. The third passes
      // null as its last argument.
      Object[] secondAssignArgs = CodeWithMeModelReflection.args(assignKey,
              CodeWithMeModelReflection.field(-7743990091385286301L, $id).get(null),
              CodeWithMeModelReflection.field(-7535514172634130352L, $id).get(null));
      Method secondAssign = CodeWithMeModelReflection.method(-7716668061291402590L, $id);
      try {
        secondAssign.invoke(this, secondAssignArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }

      Object[] thirdAssignArgs = CodeWithMeModelReflection.args(assignKey,
              CodeWithMeModelReflection.field(-7758210830410482099L, $id).get(null), null);
      Method thirdAssign = CodeWithMeModelReflection.method(-7716668061291402590L, $id);
      try {
        thirdAssign.invoke(this, thirdAssignArgs);
        return;
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Takes its key as one long and reads the client context through a reflective call with a static
   * value. It returns without changes when FlowState.primary() is non-zero or the context is null.
   * Otherwise it converts the context to a node with a call on this, then passes applyKey, a
   * static kind value and that node to another call on this.
   */
  @Override
  public void update(long id) {
    try {
      long contextKey = id ^ 0x46c2a28a27dcL;
      long applyKey = id ^ 0x44d87188fa63L;
      int flag = FlowState.primary();
      Object[] contextArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(6913621017709937647L, id).get(null), contextKey);
      Method getContext = CodeWithMeModelReflection.method(6889143430046327991L, id);
      Object contextValue;
      try {
        contextValue = getContext.invoke(this, contextArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
      ClientContext context = (ClientContext) contextValue;
      int flagCopy = flag;
      present:
      {
        IllegalStateException failure;
        try {
          // A non-zero value or a null context ends the update with nothing applied.
          if (flagCopy != 0) {
            return;
          }
          if (context != null) {
            break present;
          }
        } catch (IllegalStateException stateError) {
          try {
            throw unwrapState(stateError);
          } catch (IllegalStateException rethrown) {
            failure = rethrown;
            throw unwrapState(failure);
          }
        }
        try {
          return;
        } catch (IllegalStateException stateError) {
          failure = stateError;
        }
        throw unwrapState(failure);
      }
      Object kind = CodeWithMeModelReflection.field(6882808853670177669L, id).get(null);
      Object[] nodeArgs = CodeWithMeModelReflection.args(context);
      Method toNode = CodeWithMeModelReflection.method(6847113635866615790L, id);
      Object node;
      try {
        node = toNode.invoke(this, nodeArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
      // applyKey is the argument key XORed with a constant, the same key scheme every private step
      // here uses.
      Object[] applyArgs = CodeWithMeModelReflection.args(applyKey, kind, node);
      Method apply = CodeWithMeModelReflection.method(6898386777008071153L, id);
      try {
        apply.invoke(this, applyArgs);
        return;
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Handles one DialogEvent. With FlowState.primary() returning 0, a boolean field is checked
   * first and set to true after a successful apply, so the method acts at most once. It applies
   * only a ValueEvent whose kind is the static NoValue value, accepted by a static check, whose
   * handler is inactive and whose handler list is null or empty. Any other event returns without
   * effect.
   */
  private void processItem(char magicInt, short magicShort, DialogEvent e, int replyId) {
    try {
      // Same packing as the constructor: char in bits 48-63, short in bits 32-47, int in bits
      // 0-31.
      long $id = (long) magicInt << 48 | (long) magicShort << 48 >>> 16 | (long) replyId << 32 >>> 32;
      long kindKey = $id ^ 0x149987292467L;
      long checkKey = $id ^ 0x17f4ac2e3ae6L;
      long activeKey = $id ^ 0x223e35d82de5L;
      long listKey = $id ^ 0x475aee1ff6c0L;
      long applyKey = $id ^ 0x6d32ec3f745eL;
      int flag = FlowState.primary();
      DialogEvent candidate;
      typed:
      {
        boolean matches;
        checked:
        {
          try {
            // Reads the guard by reflection. The same field id and key set it to true at the end,
            // once the apply call has returned.
            matches = CodeWithMeModelReflection.field(6682181966168102579L, $id).getBoolean(this);
            if (flag != 0) {
              break checked;
            }
            if (matches) {
              return;
            }
          } catch (IllegalStateException stateError) {
            throw unwrapState(stateError);
          }
          try {
            candidate = e;
            if (flag != 0) {
              break typed;
            }
            // instanceof is false for null, so a null event also returns here.
            matches = candidate instanceof ValueEvent;
          } catch (IllegalStateException stateError) {
            throw unwrapState(stateError);
          }
        }
        if (!matches) {
          return;
        }
        candidate = e;
      }
      ValueEvent valueEvent = (ValueEvent) candidate;
      Object handlerValue;
      handlerReady:
      {
        IllegalStateException failure;
        IllegalStateException pendingFailure;
        handlerFailed:
        {
          try {
            // Gets the kind through a reflective call on the event with a static selector. The
            // event goes on only if that kind is the very object in a static NoValue field, since
            // the test compares identity, not equals.
            Object[] kindArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(6648624988003226102L, $id).get(null), kindKey);
            Method getKind = CodeWithMeModelReflection.method(6644439127505259573L, $id);
            Object kind;
            try {
              kind = getKind.invoke(e, kindArgs);
            } catch (InvocationTargetException invocation) {
              throw invocation.getTargetException();
            }
            if (kind != (NoValue) CodeWithMeModelReflection.field(6647708500422265303L, $id).get(null)) {
              return;
            }
            handlerValue = valueEvent;
            if (flag != 0) {
              break handlerReady;
            }
          } catch (IllegalStateException stateError) {
            try {
              throw unwrapState(stateError);
            } catch (IllegalStateException rethrown) {
              failure = rethrown;
              break handlerFailed;
            }
          }
          try {
            try {
              // A static check on the event; a false result ends processing.
              Object[] checkArgs = CodeWithMeModelReflection.args(handlerValue, checkKey);
              Method check = CodeWithMeModelReflection.method(6682251394419431959L, $id);
              boolean accepted;
              try {
                accepted = (Boolean) check.invoke(null, checkArgs);
              } catch (InvocationTargetException invocation) {
                throw invocation.getTargetException();
              }
              if (!accepted) {
                return;
              }
            } catch (IllegalStateException stateError) {
              failure = stateError;
              break handlerFailed;
            }
            // Same method id and key as the kind lookup, but with a different static selector; the
            // result is cast to ActionHandler.
            Object[] handlerArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(6648666414152452539L, $id).get(null), kindKey);
            Method getHandler = CodeWithMeModelReflection.method(6644439127505259573L, $id);
            try {
              handlerValue = getHandler.invoke(e, handlerArgs);
              break handlerReady;
            } catch (InvocationTargetException invocation) {
              throw invocation.getTargetException();
            }
          } catch (IllegalStateException stateError) {
            pendingFailure = stateError;
            throw unwrapState(pendingFailure);
          }
        }
        try {
          throw unwrapState(failure);
        } catch (IllegalStateException stateError) {
          pendingFailure = stateError;
        }
        throw unwrapState(pendingFailure);
      }
      ActionHandler handler = (ActionHandler) handlerValue;
      IllegalStateException stateFailure;
      ready:
      {
        InvocationTargetException invocationFailure;
        rethrowInvocation:
        {
          Object current;
          evaluate:
          {
            IllegalStateException branchFailure;
            IllegalStateException branchPending;
            broken:
            {
              int flagCopy;
              listCheck:
              {
                activeCheck:
                {
                  IllegalStateException activeFailure;
                  try {
                    current = handler;
                    flagCopy = flag;
                    if (magicInt < '\0') {
                      break listCheck;
                    }
                    if (flagCopy != 0) {
                      break activeCheck;
                    }
                    // An active handler ends processing without apply.
                    Object[] activeArgs = CodeWithMeModelReflection.args(activeKey);
                    Method isActiveHandler = CodeWithMeModelReflection.method(6647643557270727351L, $id);
                    Object target = current;
                    boolean active;
                    try {
                      active = (Boolean) isActiveHandler.invoke(target, activeArgs);
                    } catch (InvocationTargetException invocation) {
                      throw invocation.getTargetException();
                    }
                    if (active) {
                      return;
                    }
                  } catch (IllegalStateException stateError) {
                    try {
                      throw unwrapState(stateError);
                    } catch (IllegalStateException rethrown) {
                      activeFailure = rethrown;
                      throw unwrapState(activeFailure);
                    }
                  }
                  try {
                    // Fetches the handler's list. A null result goes straight to apply; a non-null
                    // one is fetched again below before its emptiness test.
                    Object[] listArgs = CodeWithMeModelReflection.args(listKey);
                    Method getList = CodeWithMeModelReflection.method(6647321910349138567L, $id);
                    try {
                      current = getList.invoke(handler, listArgs);
                      break activeCheck;
                    } catch (InvocationTargetException invocation) {
                      throw invocation.getTargetException();
                    }
                  } catch (IllegalStateException stateError) {
                    activeFailure = stateError;
                  }
                  throw unwrapState(activeFailure);
                }
                try {
                  if (magicShort < 0) {
                    break evaluate;
                  }
                  flagCopy = flag;
                } catch (IllegalStateException stateError) {
                  branchFailure = stateError;
                  break broken;
                }
              }
              listFetch:
              {
                try {
                  if (flagCopy != 0) {
                    break listFetch;
                  }
                  if (current == null) {
                    break ready;
                  }
                } catch (IllegalStateException stateError) {
                  branchFailure = stateError;
                  break broken;
                }
                try {
                  Object[] listArgs = CodeWithMeModelReflection.args(listKey);
                  Method getList = CodeWithMeModelReflection.method(6647321910349138567L, $id);
                  try {
                    current = getList.invoke(handler, listArgs);
                  } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                  }
                } catch (IllegalStateException stateError) {
                  branchPending = stateError;
                  throw unwrapState(branchPending);
                }
              }
              // Calls isEmpty on the list by reflection. An empty list leads to apply, and a
              // non-empty one returns without effect.
              try {
                List list = (List) current;
                Object[] emptyArgs = CodeWithMeModelReflection.noArgs();
                Method isEmpty = CodeWithMeModelReflection.method(6882811635351085048L, $id);
                try {
                  current = isEmpty.invoke(list, emptyArgs);
                  break evaluate;
                } catch (InvocationTargetException invocation) {
                  invocationFailure = invocation;
                  break rethrowInvocation;
                }
              } catch (IllegalStateException stateError) {
                stateFailure = stateError;
                throw unwrapState(stateFailure);
              }
            }
            try {
              throw unwrapState(branchFailure);
            } catch (IllegalStateException stateError) {
              branchPending = stateError;
            }
            throw unwrapState(branchPending);
          }
          try {
            boolean listed;
            try {
              if (false) {
                throw (InvocationTargetException) null;
              }
              listed = (Boolean) current;
            } catch (InvocationTargetException invocation) {
              invocationFailure = invocation;
              break rethrowInvocation;
            }
            if (listed) {
              break ready;
            }
            return;
          } catch (IllegalStateException stateError) {
            stateFailure = stateError;
            throw unwrapState(stateFailure);
          }
        }
        // An InvocationTargetException from the isEmpty call is held and unwrapped here, so the
        // exception it wraps is what propagates.
        try {
          throw invocationFailure.getTargetException();
        } catch (IllegalStateException stateError) {
          stateFailure = stateError;
          throw unwrapState(stateFailure);
        }
      }
      try {
        // Calls apply on the ValueEvent. The guard is set only if apply returns normally, so a
        // throwing apply leaves the field false and a later event can try again.
        Object[] applyArgs = CodeWithMeModelReflection.args(applyKey);
        Method apply = CodeWithMeModelReflection.method(6652942823024678954L, $id);
        try {
          apply.invoke(valueEvent, applyArgs);
        } catch (InvocationTargetException invocation) {
          throw invocation.getTargetException();
        }
        CodeWithMeModelReflection.field(6682181966168102579L, $id).setBoolean(this, true);
        return;
      } catch (IllegalStateException stateError) {
        stateFailure = stateError;
      }
      throw unwrapState(stateFailure);
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Static test on an AccessPolicy, which first passes a null policy to the reporting method with
   * code 4. It gets the policy's ActionHandler through a reflective call with a static selector.
   * With FlowState.primary() returning 0 and $id positive, it returns false for a null or active
   * handler. Otherwise it returns true only if the handler's result is the object in a static
   * HandleResult field.
   */
  private static boolean isActive(@NotNull AccessPolicy ap, long $id) {
    try {
      long handlerKey = $id ^ 0x36d2b071e81L;
      long activeKey = $id ^ 0x35ca99f61703L;
      long resultKey = $id ^ 0x50ae4231cc26L;
      int flag = FlowState.primary();
      Object source;
      resolved:
      {
        checked:
        {
          IllegalStateException failure;
          try {
            source = ap;
            if (flag != 0) {
              break resolved;
            }
            if (source != null) {
              break checked;
            }
          } catch (IllegalStateException stateError) {
            try {
              throw unwrapState(stateError);
            } catch (IllegalStateException rethrown) {
              failure = rethrown;
              throw unwrapState(failure);
            }
          }
          try {
            Object[] errorArgs = CodeWithMeModelReflection.args(4);
            Method reportNull = CodeWithMeModelReflection.method(7376224230591101928L, $id);
            try {
              reportNull.invoke(null, errorArgs);
              break checked;
            } catch (InvocationTargetException invocation) {
              throw invocation.getTargetException();
            }
          } catch (IllegalStateException stateError) {
            failure = stateError;
          }
          throw unwrapState(failure);
        }
        Object[] handlerArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(7397769677272710455L, $id).get(null), handlerKey);
        Method getHandler = CodeWithMeModelReflection.method(7409509742114404051L, $id);
        try {
          source = getHandler.invoke(ap, handlerArgs);
        } catch (InvocationTargetException invocation) {
          throw invocation.getTargetException();
        }
      }
      ActionHandler handler = (ActionHandler) source;
      Object current;
      result:
      {
        IllegalStateException resultFailure;
        IllegalStateException pendingFailure;
        failed:
        {
          int flagCopy;
          branch:
          {
            try {
              current = handler;
              flagCopy = flag;
              // The sign of $id picks the route. Negative goes straight to the active test, zero
              // compares the handler itself with the constant, and positive runs the null test and
              // then the active test.
              if ($id < 0L) {
                break branch;
              }
              if (flagCopy == 0) {
                if (current == null) {
                  return false;
                }
                current = handler;
              }
            } catch (IllegalStateException stateError) {
              throw unwrapState(stateError);
            }
            try {
              if ($id <= 0L) {
                break result;
              }
              flagCopy = flag;
            } catch (IllegalStateException stateError) {
              resultFailure = stateError;
              break failed;
            }
          }
          try {
            if (flagCopy != 0) {
              break result;
            }
            Object[] activeArgs = CodeWithMeModelReflection.args(activeKey);
            Method isActiveHandler = CodeWithMeModelReflection.method(7396946250515812433L, $id);
            Object target = current;
            boolean active;
            try {
              active = (Boolean) isActiveHandler.invoke(target, activeArgs);
            } catch (InvocationTargetException invocation) {
              throw invocation.getTargetException();
            }
            // An active handler gives false before its result is read.
            if (active) {
              return false;
            }
          } catch (IllegalStateException stateError) {
            resultFailure = stateError;
            break failed;
          }
          try {
            Object[] resultArgs = CodeWithMeModelReflection.args(resultKey);
            Method getResult = CodeWithMeModelReflection.method(7396634598117355617L, $id);
            try {
              current = getResult.invoke(handler, resultArgs);
              break result;
            } catch (InvocationTargetException invocation) {
              throw invocation.getTargetException();
            }
          } catch (IllegalStateException stateError) {
            pendingFailure = stateError;
            throw unwrapState(pendingFailure);
          }
        }
        try {
          throw unwrapState(resultFailure);
        } catch (IllegalStateException stateError) {
          pendingFailure = stateError;
        }
        throw unwrapState(pendingFailure);
      }
      try {
        // Compares identity with the static constant, not equals, so an equal but distinct
        // HandleResult gives false.
        if (current == (HandleResult) CodeWithMeModelReflection.field(7417470262985247078L, $id).get(null)) {
          return true;
        }
        return false;
      } catch (IllegalStateException stateError) {
        throw unwrapState(stateError);
      }
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Builds the type-keyed view of the first group. For InitialEvent, ValueEvent and ExtraEvent, in
   * that order, it takes the first matching event if there is one and hands it to a call on a
   * LinkedHashMap under a key read from a static field. A type with no match adds no entry, so the
   * map holds at most three entries, in insertion order.
   */
  private Map groupByType(@NotNull List firstGroupFromClient, long $id) {
    try {
      long findKey = $id ^ 0x3e08961d59dbL;
      try {
        // A null list is passed to the reporting method with code 5.
        if (firstGroupFromClient == null) {
          Object[] errorArgs = CodeWithMeModelReflection.args(5);
          Method reportNull = CodeWithMeModelReflection.method(-2141305407840157699L, $id);
          try {
            reportNull.invoke(null, errorArgs);
          } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
          }
        }
      } catch (IllegalStateException stateError) {
        throw unwrapState(stateError);
      }
      LinkedHashMap map = new LinkedHashMap<>();
      Object[] initialArgs = CodeWithMeModelReflection.args(firstGroupFromClient, findKey, InitialEvent.class);
      Method findInitial = CodeWithMeModelReflection.method(-2139646141201194183L, $id);
      Object initial;
      try {
        initial = findInitial.invoke(this, initialArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
      // The consumer is handed to a call on the search result. Inside the lambda it adds the event
      // to the map under a static key with its own fixed lookup constant.
      Object[] initialConsumerArgs = CodeWithMeModelReflection.args((Consumer<DialogEvent>) event -> {
        try {
          long putKey = 128754794861832L;
          Object[] putArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7742948054193459450L, putKey).get(null), event);
          Method put = CodeWithMeModelReflection.method(-7760204570264591841L, putKey);
          try {
            put.invoke(map, putArgs);
            return;
          } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
          }
        } catch (Throwable error) {
          throw rethrow(error);
        }
      });
      Method ifPresentInitial = CodeWithMeModelReflection.method(-2100213615178592361L, $id);
      try {
        ifPresentInitial.invoke(initial, initialConsumerArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
      Object[] valueArgs = CodeWithMeModelReflection.args(firstGroupFromClient, findKey, ValueEvent.class);
      Method findValue = CodeWithMeModelReflection.method(-2139646141201194183L, $id);
      Object value;
      try {
        value = findValue.invoke(this, valueArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
      Object[] valueConsumerArgs = CodeWithMeModelReflection.args((Consumer<DialogEvent>) event -> {
        try {
          long valuePutKey = 50028514988084L;
          Object[] valuePutArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(5886263090991685260L, valuePutKey).get(null), event);
          Method valuePut = CodeWithMeModelReflection.method(5868875950713136931L, valuePutKey);
          try {
            valuePut.invoke(map, valuePutArgs);
            return;
          } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
          }
        } catch (Throwable error) {
          throw rethrow(error);
        }
      });
      Method ifPresentValue = CodeWithMeModelReflection.method(-2100213615178592361L, $id);
      try {
        ifPresentValue.invoke(value, valueConsumerArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
      Object[] extraArgs = CodeWithMeModelReflection.args(firstGroupFromClient, findKey, ExtraEvent.class);
      Method findExtra = CodeWithMeModelReflection.method(-2139646141201194183L, $id);
      Object extra;
      try {
        extra = findExtra.invoke(this, extraArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
      Object[] extraConsumerArgs = CodeWithMeModelReflection.args((Consumer<DialogEvent>) event -> {
        try {
          long extraPutKey = 128407251040080L;
          Object[] extraPutArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-5380849748548413259L, extraPutKey).get(null), event);
          Method extraPut = CodeWithMeModelReflection.method(-5326009190020415417L, extraPutKey);
          try {
            extraPut.invoke(map, extraPutArgs);
            return;
          } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
          }
        } catch (Throwable error) {
          throw rethrow(error);
        }
      });
      Method ifPresentExtra = CodeWithMeModelReflection.method(-2100213615178592361L, $id);
      try {
        ifPresentExtra.invoke(extra, extraConsumerArgs);
        // The map is returned once all three searches have run; the constructor stores the result
        // of this call shape as registry.
        return map;
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Finds the first event, in list order, whose runtime class is cls or a subclass of it.
   * ContainerUtil.find yields null when nothing matches, and the static method whose result is
   * cast to Optional then receives null.
   */
  private Optional findByType(List events, long id, Class cls) {
    try {
      Object[] foundArgs = CodeWithMeModelReflection.args((DialogEvent) ContainerUtil.find(events, (it) -> {
        // isAssignableFrom on the event's own class also accepts subclasses of cls. Elements must
        // not be null, since getClass is called on each element tested.
        return cls.isAssignableFrom(it.getClass());
      }));
      Method wrap = CodeWithMeModelReflection.method(-4971629902158826138L, id);
      try {
        return (Optional) wrap.invoke(null, foundArgs);
      } catch (InvocationTargetException invocation) {
        throw invocation.getTargetException();
      }
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Returns true only for a ValueEvent or a subclass, and false for null. validateList uses it to
   * require a ValueEvent in the group.
   */
  private static boolean isTypedEvent(DialogEvent event) {
    return event instanceof ValueEvent;
  }

  /**
   * Returns true only for a SettingsController or a subclass, and false for null. validateList
   * uses it to require such an event in the group.
   */
  private static boolean isValueEvent(DialogEvent event) {
    return event instanceof SettingsController;
  }

  /**
   * Always throws IllegalArgumentException with a message built by String.format from a table
   * format string and three arguments. When FlowState.secondary() returns non-zero, n picks the
   * first and third arguments and the second stays fixed. With a zero value both choices are
   * skipped, the first and third arguments stay null, and String.format prints them as null.
   */
  private static void throwFormatError(int n) {
    long formatKey = 34367466420667L;
    int flag = FlowState.secondary();
    String format;
    Object[] formatArgs;
    subjectChosen:
    {
      IllegalStateException failure;
      parameterFour:
      {
        IllegalStateException groupFailure;
        groupFailed:
        {
          parameterGroup:
          {
            IllegalStateException oneFailure;
            oneFailed:
            {
              parameterOne:
              {
                IllegalStateException defaultFailure;
                defaultFailed:
                {
                  try {
                    format = lookupString(861916320 - (char) -30342, -861916320 - -22086, (int) formatKey);
                    // Three slots: the first argument chosen by n, a fixed second argument, and
                    // the third argument chosen by n.
                    formatArgs = new Object[3];
                    if (flag == 0) {
                      break subjectChosen;
                    }
                    // Each listed case leaves its labelled block and lands on the assignment for
                    // its group. Unlisted values fall through to the default first argument.
                    // Example: n = 3 lands on the argument shared by 2, 3 and 5.
                    switch (n) {
                      case 1:
                        break parameterOne;
                      case 2:
                      case 3:
                      case 5:
                        break parameterGroup;
                      case 4:
                        break parameterFour;
                      default:
                        break;
                    }
                  } catch (IllegalStateException stateError) {
                    try {
                      throw unwrapState(stateError);
                    } catch (IllegalStateException rethrown) {
                      defaultFailure = rethrown;
                      break defaultFailed;
                    }
                  }
                  try {
                    try {
                      // Default first argument, for n = 0 and any n the switch does not list.
                      formatArgs[0] = lookupString(861916320 - (char) -30341, 861916320 - (char) -18271, (int) formatKey);
                      if (flag == 0) {
                        break parameterOne;
                      }
                      break subjectChosen;
                    } catch (IllegalStateException stateError) {
                      defaultFailure = stateError;
                    }
                  } catch (IllegalStateException stateError) {
                    oneFailure = stateError;
                    break oneFailed;
                  }
                }
                try {
                  throw unwrapState(defaultFailure);
                } catch (IllegalStateException stateError) {
                  oneFailure = stateError;
                  break oneFailed;
                }
              }
              try {
                try {
                  // First argument used only for n = 1.
                  formatArgs[0] = lookupString(861916320 - (char) -30340, -861916320 - -(char) -31090, (int) formatKey);
                  if (flag == 0) {
                    break parameterGroup;
                  }
                  break subjectChosen;
                } catch (IllegalStateException stateError) {
                  oneFailure = stateError;
                }
              } catch (IllegalStateException stateError) {
                groupFailure = stateError;
                break groupFailed;
              }
            }
            try {
              throw unwrapState(oneFailure);
            } catch (IllegalStateException stateError) {
              groupFailure = stateError;
              break groupFailed;
            }
          }
          try {
            try {
              // First argument shared by n = 2, 3 and 5.
              formatArgs[0] = lookupString(861916320 - (char) -30339, 861916320 - 26387, (int) formatKey);
              if (flag == 0) {
                break parameterFour;
              }
              break subjectChosen;
            } catch (IllegalStateException stateError) {
              groupFailure = stateError;
            }
          } catch (IllegalStateException stateError) {
            failure = stateError;
            throw unwrapState(failure);
          }
        }
        try {
          throw unwrapState(groupFailure);
        } catch (IllegalStateException stateError) {
          failure = stateError;
          throw unwrapState(failure);
        }
      }
      try {
        // First argument used only for n = 4.
        formatArgs[0] = lookupString(861916320 - (char) -30338, -861916320 - -(char) -25926, (int) formatKey);
        break subjectChosen;
      } catch (IllegalStateException stateError) {
        failure = stateError;
      }
      throw unwrapState(failure);
    }
    detailChosen:
    {
      IllegalStateException detailFailure;
      detailFive:
      {
        IllegalStateException fourFailure;
        fourFailed:
        {
          detailFour:
          {
            IllegalStateException threeFailure;
            threeFailed:
            {
              detailThree:
              {
                IllegalStateException defaultDetailFailure;
                defaultDetailFailed:
                {
                  try {
                    // The second argument is the same for every n.
                    formatArgs[1] = lookupString(861916320 - (char) -30337, 861916320 - (char) -28046, (int) formatKey);
                    if (flag == 0) {
                      break detailChosen;
                    }
                    // Each listed case jumps to its own third argument, and other values fall
                    // through to the default one. Example: n = 3 takes the third argument reserved
                    // for 3.
                    switch (n) {
                      case 3:
                        break detailThree;
                      case 4:
                        break detailFour;
                      case 5:
                        break detailFive;
                      default:
                        break;
                    }
                  } catch (IllegalStateException stateError) {
                    try {
                      throw unwrapState(stateError);
                    } catch (IllegalStateException rethrown) {
                      defaultDetailFailure = rethrown;
                      break defaultDetailFailed;
                    }
                  }
                  try {
                    try {
                      // Default third argument, for n = 0, 1, 2 and any n the switch does not
                      // list.
                      formatArgs[2] = lookupString(861916320 - (char) -30336, -861916320 - -20732, (int) formatKey);
                      if (flag == 0) {
                        break detailThree;
                      }
                      break detailChosen;
                    } catch (IllegalStateException stateError) {
                      defaultDetailFailure = stateError;
                    }
                  } catch (IllegalStateException stateError) {
                    threeFailure = stateError;
                    break threeFailed;
                  }
                }
                try {
                  throw unwrapState(defaultDetailFailure);
                } catch (IllegalStateException stateError) {
                  threeFailure = stateError;
                  break threeFailed;
                }
              }
              try {
                try {
                  // Third argument used only for n = 3.
                  formatArgs[2] = lookupString(861916320 - (char) -30367, -861916320 - -(char) -30454, (int) formatKey);
                  if (flag == 0) {
                    break detailFour;
                  }
                  break detailChosen;
                } catch (IllegalStateException stateError) {
                  threeFailure = stateError;
                }
              } catch (IllegalStateException stateError) {
                fourFailure = stateError;
                break fourFailed;
              }
            }
            try {
              throw unwrapState(threeFailure);
            } catch (IllegalStateException stateError) {
              fourFailure = stateError;
              break fourFailed;
            }
          }
          try {
            try {
              // Third argument used only for n = 4.
              formatArgs[2] = lookupString(861916320 - (char) -30366, 861916320 - (char) -17777, (int) formatKey);
              if (flag == 0) {
                break detailFive;
              }
              break detailChosen;
            } catch (IllegalStateException stateError) {
              fourFailure = stateError;
            }
          } catch (IllegalStateException stateError) {
            detailFailure = stateError;
            throw unwrapState(detailFailure);
          }
        }
        try {
          throw unwrapState(fourFailure);
        } catch (IllegalStateException stateError) {
          detailFailure = stateError;
          throw unwrapState(detailFailure);
        }
      }
      try {
        // Third argument used only for n = 5.
        formatArgs[2] = lookupString(861916320 - (char) -30365, -861916320 - -30187, (int) formatKey);
        break detailChosen;
      } catch (IllegalStateException stateError) {
        detailFailure = stateError;
      }
      throw unwrapState(detailFailure);
    }
    // The resulting exception carries only the formatted text and has no cause.
    String message = String.format(format, formatArgs);
    throw new IllegalArgumentException(message);
  }

  /**
   * Returns its argument unchanged, so throw unwrapState(e) throws e itself.
   */
  private static IllegalStateException unwrapState(IllegalStateException x) {
    return x;
  }

  // Decrypts the string at the given table slot and caches the result
  private static String lookupString(int magic1, int magicLong1, int magicLong2) {
    // The slot is magic1 XOR magicLong2 XOR a constant, keeping the low 16 bits. The result must
    // be below 19, the table size, or the array access throws ArrayIndexOutOfBoundsException.
    int idx = (magic1 ^ magicLong2 ^ 0xfffffa94) & 0xffff;
    // Each slot is decoded only once; later calls get the cached string even if their key
    // arguments differ.
    if (decodeCache[idx] == null) {
      char[] chars = stringTable[idx].toCharArray();
      int salt;
      // The low byte of the first encoded char selects one of 256 salt values. Cases cover 0 to
      // 254, so default handles only 255.
      switch (chars[0] & 0xff) {
        case 0:
          salt = 56;
          break;
        case 1:
          salt = 245;
          break;
        case 2:
          salt = 77;
          break;
        case 3:
          salt = 229;
          break;
        case 4:
          salt = 220;
          break;
        case 5:
          salt = 19;
          break;
        case 6:
          salt = 129;
          break;
        case 7:
          salt = 217;
          break;
        case 8:
          salt = 206;
          break;
        case 9:
          salt = 134;
          break;
        case 10:
          salt = 159;
          break;
        case 11:
          salt = 79;
          break;
        case 12:
          salt = 121;
          break;
        case 13:
          salt = 25;
          break;
        case 14:
          salt = 96;
          break;
        case 15:
          salt = 180;
          break;
        case 16:
          salt = 230;
          break;
        case 17:
          salt = 81;
          break;
        case 18:
          salt = 71;
          break;
        case 19:
          salt = 76;
          break;
        case 20:
          salt = 32;
          break;
        case 21:
          salt = 216;
          break;
        case 22:
          salt = 103;
          break;
        case 23:
          salt = 252;
          break;
        case 24:
          salt = 213;
          break;
        case 25:
          salt = 114;
          break;
        case 26:
          salt = 4;
          break;
        case 27:
          salt = 218;
          break;
        case 28:
          salt = 92;
          break;
        case 29:
          salt = 57;
          break;
        case 30:
          salt = 242;
          break;
        case 31:
          salt = 128;
          break;
        case 32:
          salt = 30;
          break;
        case 33:
          salt = 112;
          break;
        case 34:
          salt = 142;
          break;
        case 35:
          salt = 248;
          break;
        case 36:
          salt = 199;
          break;
        case 37:
          salt = 178;
          break;
        case 38:
          salt = 49;
          break;
        case 39:
          salt = 58;
          break;
        case 40:
          salt = 209;
          break;
        case 41:
          salt = 108;
          break;
        case 42:
          salt = 51;
          break;
        case 43:
          salt = 122;
          break;
        case 44:
          salt = 200;
          break;
        case 45:
          salt = 141;
          break;
        case 46:
          salt = 43;
          break;
        case 47:
          salt = 227;
          break;
        case 48:
          salt = 226;
          break;
        case 49:
          salt = 163;
          break;
        case 50:
          salt = 54;
          break;
        case 51:
          salt = 117;
          break;
        case 52:
          salt = 17;
          break;
        case 53:
          salt = 169;
          break;
        case 54:
          salt = 29;
          break;
        case 55:
          salt = 174;
          break;
        case 56:
          salt = 97;
          break;
        case 57:
          salt = 162;
          break;
        case 58:
          salt = 235;
          break;
        case 59:
          salt = 95;
          break;
        case 60:
          salt = 184;
          break;
        case 61:
          salt = 193;
          break;
        case 62:
          salt = 172;
          break;
        case 63:
          salt = 192;
          break;
        case 64:
          salt = 201;
          break;
        case 65:
          salt = 3;
          break;
        case 66:
          salt = 247;
          break;
        case 67:
          salt = 232;
          break;
        case 68:
          salt = 157;
          break;
        case 69:
          salt = 143;
          break;
        case 70:
          salt = 225;
          break;
        case 71:
          salt = 104;
          break;
        case 72:
          salt = 36;
          break;
        case 73:
          salt = 94;
          break;
        case 74:
          salt = 195;
          break;
        case 75:
          salt = 244;
          break;
        case 76:
          salt = 120;
          break;
        case 77:
          salt = 236;
          break;
        case 78:
          salt = 215;
          break;
        case 79:
          salt = 165;
          break;
        case 80:
          salt = 85;
          break;
        case 81:
          salt = 237;
          break;
        case 82:
          salt = 208;
          break;
        case 83:
          salt = 147;
          break;
        case 84:
          salt = 90;
          break;
        case 85:
          salt = 168;
          break;
        case 86:
          salt = 151;
          break;
        case 87:
          salt = 210;
          break;
        case 88:
          salt = 197;
          break;
        case 89:
          salt = 86;
          break;
        case 90:
          salt = 42;
          break;
        case 91:
          salt = 140;
          break;
        case 92:
          salt = 154;
          break;
        case 93:
          salt = 55;
          break;
        case 94:
          salt = 80;
          break;
        case 95:
          salt = 133;
          break;
        case 96:
          salt = 8;
          break;
        case 97:
          salt = 175;
          break;
        case 98:
          salt = 65;
          break;
        case 99:
          salt = 107;
          break;
        case 100:
          salt = 189;
          break;
        case 101:
          salt = 173;
          break;
        case 102:
          salt = 144;
          break;
        case 103:
          salt = 205;
          break;
        case 104:
          salt = 194;
          break;
        case 105:
          salt = 16;
          break;
        case 106:
          salt = 161;
          break;
        case 107:
          salt = 115;
          break;
        case 108:
          salt = 243;
          break;
        case 109:
          salt = 99;
          break;
        case 110:
          salt = 179;
          break;
        case 111:
          salt = 239;
          break;
        case 112:
          salt = 23;
          break;
        case 113:
          salt = 67;
          break;
        case 114:
          salt = 250;
          break;
        case 115:
          salt = 160;
          break;
        case 116:
          salt = 167;
          break;
        case 117:
          salt = 233;
          break;
        case 118:
          salt = 130;
          break;
        case 119:
          salt = 89;
          break;
        case 120:
          salt = 2;
          break;
        case 121:
          salt = 187;
          break;
        case 122:
          salt = 176;
          break;
        case 123:
          salt = 6;
          break;
        case 124:
          salt = 7;
          break;
        case 125:
          salt = 39;
          break;
        case 126:
          salt = 82;
          break;
        case 127:
          salt = 221;
          break;
        case 128:
          salt = 105;
          break;
        case 129:
          salt = 171;
          break;
        case 130:
          salt = 69;
          break;
        case 131:
          salt = 21;
          break;
        case 132:
          salt = 93;
          break;
        case 133:
          salt = 41;
          break;
        case 134:
          salt = 156;
          break;
        case 135:
          salt = 53;
          break;
        case 136:
          salt = 177;
          break;
        case 137:
          salt = 149;
          break;
        case 138:
          salt = 119;
          break;
        case 139:
          salt = 18;
          break;
        case 140:
          salt = 45;
          break;
        case 141:
          salt = 124;
          break;
        case 142:
          salt = 202;
          break;
        case 143:
          salt = 83;
          break;
        case 144:
          salt = 158;
          break;
        case 145:
          salt = 24;
          break;
        case 146:
          salt = 75;
          break;
        case 147:
          salt = 78;
          break;
        case 148:
          salt = 118;
          break;
        case 149:
          salt = 100;
          break;
        case 150:
          salt = 5;
          break;
        case 151:
          salt = 66;
          break;
        case 152:
          salt = 1;
          break;
        case 153:
          salt = 11;
          break;
        case 154:
          salt = 44;
          break;
        case 155:
          salt = 47;
          break;
        case 156:
          salt = 212;
          break;
        case 157:
          salt = 240;
          break;
        case 158:
          salt = 231;
          break;
        case 159:
          salt = 59;
          break;
        case 160:
          salt = 127;
          break;
        case 161:
          salt = 203;
          break;
        case 162:
          salt = 238;
          break;
        case 163:
          salt = 91;
          break;
        case 164:
          salt = 125;
          break;
        case 165:
          salt = 136;
          break;
        case 166:
          salt = 191;
          break;
        case 167:
          salt = 183;
          break;
        case 168:
          salt = 52;
          break;
        case 169:
          salt = 84;
          break;
        case 170:
          salt = 34;
          break;
        case 171:
          salt = 37;
          break;
        case 172:
          salt = 98;
          break;
        case 173:
          salt = 123;
          break;
        case 174:
          salt = 13;
          break;
        case 175:
          salt = 155;
          break;
        case 176:
          salt = 28;
          break;
        case 177:
          salt = 74;
          break;
        case 178:
          salt = 138;
          break;
        case 179:
          salt = 20;
          break;
        case 180:
          salt = 131;
          break;
        case 181:
          salt = 62;
          break;
        case 182:
          salt = 35;
          break;
        case 183:
          salt = 9;
          break;
        case 184:
          salt = 148;
          break;
        case 185:
          salt = 198;
          break;
        case 186:
          salt = 181;
          break;
        case 187:
          salt = 50;
          break;
        case 188:
          salt = 246;
          break;
        case 189:
          salt = 63;
          break;
        case 190:
          salt = 27;
          break;
        case 191:
          salt = 211;
          break;
        case 192:
          salt = 70;
          break;
        case 193:
          salt = 113;
          break;
        case 194:
          salt = 150;
          break;
        case 195:
          salt = 137;
          break;
        case 196:
          salt = 61;
          break;
        case 197:
          salt = 132;
          break;
        case 198:
          salt = 251;
          break;
        case 199:
          salt = 145;
          break;
        case 200:
          salt = 146;
          break;
        case 201:
          salt = 223;
          break;
        case 202:
          salt = 101;
          break;
        case 203:
          salt = 14;
          break;
        case 204:
          salt = 12;
          break;
        case 205:
          salt = 87;
          break;
        case 206:
          salt = 219;
          break;
        case 207:
          salt = 241;
          break;
        case 208:
          salt = 228;
          break;
        case 209:
          salt = 0;
          break;
        case 210:
          salt = 102;
          break;
        case 211:
          salt = 60;
          break;
        case 212:
          salt = 254;
          break;
        case 213:
          salt = 135;
          break;
        case 214:
          salt = 190;
          break;
        case 215:
          salt = 73;
          break;
        case 216:
          salt = 196;
          break;
        case 217:
          salt = 255;
          break;
        case 218:
          salt = 139;
          break;
        case 219:
          salt = 249;
          break;
        case 220:
          salt = 214;
          break;
        case 221:
          salt = 109;
          break;
        case 222:
          salt = 153;
          break;
        case 223:
          salt = 222;
          break;
        case 224:
          salt = 116;
          break;
        case 225:
          salt = 224;
          break;
        case 226:
          salt = 68;
          break;
        case 227:
          salt = 166;
          break;
        case 228:
          salt = 31;
          break;
        case 229:
          salt = 88;
          break;
        case 230:
          salt = 188;
          break;
        case 231:
          salt = 48;
          break;
        case 232:
          salt = 204;
          break;
        case 233:
          salt = 33;
          break;
        case 234:
          salt = 186;
          break;
        case 235:
          salt = 10;
          break;
        case 236:
          salt = 182;
          break;
        case 237:
          salt = 72;
          break;
        case 238:
          salt = 152;
          break;
        case 239:
          salt = 126;
          break;
        case 240:
          salt = 234;
          break;
        case 241:
          salt = 38;
          break;
        case 242:
          salt = 106;
          break;
        case 243:
          salt = 22;
          break;
        case 244:
          salt = 46;
          break;
        case 245:
          salt = 64;
          break;
        case 246:
          salt = 15;
          break;
        case 247:
          salt = 253;
          break;
        case 248:
          salt = 164;
          break;
        case 249:
          salt = 185;
          break;
        case 250:
          salt = 111;
          break;
        case 251:
          salt = 40;
          break;
        case 252:
          salt = 110;
          break;
        case 253:
          salt = 207;
          break;
        case 254:
          salt = 26;
          break;
        default:
          salt = 170;
          break;
      }

      int seed = salt;
      int mixed;
      // Even-position key: the low byte of magicLong1 XOR magicLong2, minus the salt, wrapped into
      // 0..255. Example: low byte 16 with salt 56 gives -40, and adding 256 makes 216.
      int evenKey = ((mixed = magicLong1 ^ magicLong2) & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }

      // Odd-position key: bits 8-15 of the same XOR, minus the salt, wrapped the same way.
      // Example: bits 8-15 equal to 200 with salt 56 give 144.
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }

      // Two interleaved key streams: even positions use evenKey and odd positions oddKey, and each
      // stream changes after every char it decodes.
      for (int pos = 0; pos < chars.length; pos++) {
        int parity = pos % 2;
        int slot = pos;
        char current = chars[slot];
        if (parity == 0) {
          chars[slot] = (char) (current ^ evenKey);
          // Next key: rotate the 8-bit key right by 3, XOR it with the char just decoded, and keep
          // the low 8 bits. Example: key 1 rotates to 32, and a decoded char of 65 gives 32 ^ 65 =
          // 97. Each key depends on earlier output, so one wrong char changes every later char in
          // the same stream.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[slot] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }

      // Interned, so equal decoded strings share one instance; the cache slot keeps it for later
      // calls.
      decodeCache[idx] = new String(chars).intern();
    }

    return decodeCache[idx];
  }

  // Throws a checked exception without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The declared RuntimeException return type lets callers write throw rethrow(e), which the
    // compiler treats as ending that path. The cast to T is unchecked and erased, so the Throwable
    // passed in, checked or not, is what propagates, and nothing is ever returned.
    throw (T) thrown;
  }
}
