/*
 * Connects a client session to a workspace model, and reaches nearly every field and method
 * through reflective handles looked up from a long constant plus a key. The constructor splits its
 * key into the three numbers the base class takes, stores the executor and a new WorkspaceClient,
 * and then makes one reflective call on this object with a derived key. initialize writes values
 * to several properties in a fixed order, including texts built from each ClientHandler's
 * primaryValue and secondaryValue. refreshList picks a list and publishes a visibility result and
 * a value. It then starts a load while holding the ClientContext's monitor, and the load's
 * callback writes either a converted node or an error message. The constructor and both methods
 * unwrap each InvocationTargetException and let every throwable out unchecked through rethrow; the
 * one string used comes from a two-stage decode of a static table.
 */
package com.intellij.ide.remote.session;

import com.intellij.client.model.ClientNode;
import com.intellij.ide.codewithme.ClientSession;
import com.intellij.ide.codewithme.dialog.ClientContext;
import com.intellij.ide.dialog.ClientHandler;
import com.intellij.ide.dialog.ClientOptions;
import com.intellij.ide.dialog.WorkspaceClient;
import com.intellij.ide.codewithme.props.ClientApi;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Extends BaseBridge, whose constructor receives the session, context, api and options plus three
 * numbers cut from the caller's key. Also implements BridgeListener, whose refreshList is
 * overridden below.
 */
public class RemoteCallbackHandler extends BaseBridge implements BridgeListener {
   @NotNull
   private final Executor myRemoteAccess;
   @NotNull
   private WorkspaceClient model;
   /**
    * First-pass results of the static initializer, holding nine entries; decodeString reads from
    * this array but never writes to it.
    */
   private static final String[] encodedStrings;
   /**
    * Lazy cache of fully decoded strings, the same size as encodedStrings. A null slot means that
    * entry has not been decoded yet, and decodeString fills it on first use.
    */
   private static final String[] strings;

   // First decoding pass over the packed string table; the second pass happens lazily in decodeString.
   static {
      // Both blobs together may hold at most nine parts, because count indexes this array with no
      // bound check.
      String[] decoded = new String[9];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      // Length of the first part. Each later length is read from the blob itself, from the char
      // just before that part.
      char partLength = '\u0011';
      // Starts at -1 so that the pre-increment at the top of the loop makes the first part begin
      // at index 0.
      int position = -1;
      // XOR key for the first blob. The second blob switches to a different key below, so the same
      // characters decode differently in each blob.
      int key = 29;
      boolean lastBlob = false;
      while (true) {
         position++;
         // Copies exactly partLength chars starting at position; the increment at the loop top has
         // already stepped past the length char in front of this part.
         char[] chars = blob.substring(position, position + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // Chooses one of seven masks from the char's index within the part, so the pattern
            // repeats every seven chars; for example, indexes 0, 7 and 14 share a mask.
            switch (index % 7) {
               case 0:
                  mask = 49;
                  break;
               case 1:
                  mask = 87;
                  break;
               case 2:
                  mask = 100;
                  break;
               case 3:
                  mask = 93;
                  break;
               case 4:
                  mask = 126;
                  break;
               case 5:
                  mask = 56;
                  break;
               default:
                  mask = 23;
                  break;
            }
            // Each char is XORed with key ^ mask. XOR undoes itself, so applying the same step
            // twice restores the input.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interning makes equal decoded parts share one String instance.
         decoded[count++] = new String(chars).intern();
         // Moves past the part. If the blob has more content, the char at that spot is the next
         // part's length, and continue restarts the loop, where position++ skips that length char.
         if ((position += partLength) < blobLength) {
            partLength = blob.charAt(position);
            continue;
         }
         // The second blob is the last one, so the loop ends once its parts are used up.
         if (lastBlob) {
            break;
         }
         // Switches to the second blob with its own first length and key, and resets position so
         // the same pre-increment pattern applies.
         blob = "";
         blobLength = "".length();
         partLength = '\u0018';
         position = -1;
         key = 49;
         lastBlob = true;
      }
      // The table is published to the static field only after both blobs are processed.
      encodedStrings = decoded;
      // The cache starts with every slot null, so the first decodeString call for each index does
      // the work.
      strings = new String[9];
   }

   /**
    * Anything the reflective calls throw, checked exceptions included, leaves this constructor
    * unchecked through rethrow.
    */
   public RemoteCallbackHandler(@NotNull ClientSession session, @NotNull ClientContext context, @NotNull ClientApi api,
         @NotNull Executor executor, @NotNull ClientOptions options, long key) {
      // The value key ^ 0x728f7817156fL is split into three parts: the top 16 bits as a char, bits
      // 32 to 47 as a short, and the low 32 bits as an int. For example, if the XOR gives
      // 0x0001000200000003, the base class receives char 1, short 2 and int 3.
      super(session, (char) (int) ((key ^ 0x728f7817156fL) >>> 48), context, api, options,
            (short) (int) ((key ^ 0x728f7817156fL) << 16 >>> 48), (int) ((key ^ 0x728f7817156fL) << 32 >>> 32));
      // Further keys are made by XOR with fixed constants: clientKey goes to the new
      // WorkspaceClient, and initKey becomes the argument of the reflective call below.
      long clientKey = key ^ 0x459383bbb797L;
      long initKey = key ^ 0x142e5a849a40L;
      try {
         // The final field is set before any reflective call, so code reached through those calls
         // already sees the executor.
         this.myRemoteAccess = executor;
         // Builds the client from the same api, context and session, then stores it in a field of
         // this object that is looked up from a constant id and the key rather than named
         // directly.
         WorkspaceClient client = new WorkspaceClient(api, context, session, clientKey);
         CodeWithMeModelReflection.field(6002933637056521221L, key).set(this, client);
         // Packs initKey as the single argument for the reflected method, which is then invoked on
         // this object.
         Object[] initArgs = CodeWithMeModelReflection.args(initKey);
         Method initMethod = CodeWithMeModelReflection.method(6002606015634267904L, key);
         try {
            initMethod.invoke(this, initArgs);
            return;
         } catch (InvocationTargetException e) {
            // Reflection wraps whatever the target throws in InvocationTargetException; throwing
            // the target instead lets the caller see the real exception. The same unwrapping
            // follows every invoke in this class.
            throw e.getTargetException();
         }
      } catch (Throwable undeclared) {
         // Whether unwrapped or not, any throwable leaves the constructor unchanged, so the
         // constructor need not declare checked exceptions.
         throw rethrow(undeclared);
      }
   }

   /**
    * Makes a series of writes through the reflective setter with id -3976712248964090235L. Each
    * call passes propertyKey, the value of one static field, and the new value, in the fixed order
    * traced below.
    */
   private void initialize(long key) {
      try {
         // Three keys are derived here: propertyKey goes to every setter call, listKey to both
         // list lookups, and checkKey to the static check in the enable block.
         long propertyKey = key ^ 0x5ba675d56d17L;
         long listKey = key ^ 0x5b01c2a0304cL;
         long checkKey = key ^ 0x21d61fa445f0L;
         // First write: the value of one static field paired with false.
         Object[] resetArgs = CodeWithMeModelReflection.args(propertyKey,
               CodeWithMeModelReflection.field(-3944935716285352385L, key).get(null), Boolean.valueOf(false));
         Method resetMethod = CodeWithMeModelReflection.method(-3976712248964090235L, key);
         try {
            resetMethod.invoke(this, resetArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // The flow flag is read once and reused by the enable block further down.
         int flag = Argument.flowFlag();
         // Reads a static field for the first text write, then reads a field of this object; a
         // reflected method called on that object with listKey returns the items.
         Object firstProperty = CodeWithMeModelReflection.field(-3945106883620001084L, key).get(null);
         Object source = CodeWithMeModelReflection.field(-3997557003599496853L, key).get(this);
         Object[] listArgs = CodeWithMeModelReflection.args(listKey);
         Method listMethod = CodeWithMeModelReflection.method(-3959232679730589717L, key);
         Object items;
         try {
            items = listMethod.invoke(source, listArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] sequenceArgs = CodeWithMeModelReflection.args(items);
         Method sequenceMethod = CodeWithMeModelReflection.method(-3970399296447871359L, key);
         Object sequence;
         try {
            // A static method turns the items into a sequence, which the next two calls transform.
            sequence = sequenceMethod.invoke(null, sequenceArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Maps each item to its primaryValue. The cast gives the method reference its
         // Function<ClientHandler, String> target type, which it needs because it is placed into
         // an Object array.
         Object[] mapArgs = CodeWithMeModelReflection.args((Function<ClientHandler, String>) ClientHandler::primaryValue);
         Method mapMethod = CodeWithMeModelReflection.method(-3970444035564738568L, key);
         Object mapped;
         try {
            mapped = mapMethod.invoke(sequence, mapArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] textArgs = CodeWithMeModelReflection.args("");
         Method textMethod = CodeWithMeModelReflection.method(-4005354264585114831L, key);
         Object text;
         try {
            // The mapped result receives an empty string through a further method, and the String
            // that call returns becomes the value of the next write.
            text = textMethod.invoke(mapped, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Second write: firstProperty receives that text. The cast to String throws
         // ClassCastException if the reflected call returned any other type.
         Object[] firstArgs = CodeWithMeModelReflection.args(propertyKey, firstProperty, (String) text);
         Method firstMethod = CodeWithMeModelReflection.method(-3976712248964090235L, key);
         try {
            firstMethod.invoke(this, firstArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Third write sets another static field's value to false; the enable block may set that
         // same field to true.
         Object[] disableArgs = CodeWithMeModelReflection.args(propertyKey,
               CodeWithMeModelReflection.field(-3944972663006517619L, key).get(null), Boolean.valueOf(false));
         Method disableMethod = CodeWithMeModelReflection.method(-3976712248964090235L, key);
         try {
            disableMethod.invoke(this, disableArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Fourth write: an empty string for a third field. The last write fills this field with
         // the secondaryValue text, unless the enable block returns first.
         Object[] clearArgs = CodeWithMeModelReflection.args(propertyKey,
               CodeWithMeModelReflection.field(-3936346968038747738L, key).get(null), "");
         Method clearMethod = CodeWithMeModelReflection.method(-3976712248964090235L, key);
         try {
            clearMethod.invoke(this, clearArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Decides whether true is written. With key > 0 and a nonzero flag, the block is left at
         // once, skipping both the static check and the true write. With key > 0 and a zero flag,
         // the static check called with checkKey decides, and false returns from the method. With
         // key <= 0, the flag alone decides: zero returns and nonzero writes true.
         enable: {
            try {
               int state = flag;
               if (key > 0L) {
                  if (state != 0) {
                     break enable;
                  }
                  Object[] checkArgs = CodeWithMeModelReflection.args(checkKey);
                  Method checkMethod = CodeWithMeModelReflection.method(-3975106447332469409L, key);
                  try {
                     state = ((Boolean) checkMethod.invoke(null, checkArgs)).booleanValue() ? 1 : 0;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }
               if (state == 0) {
                  // Returning here also skips the final secondaryValue write, so that field keeps
                  // the empty string written above.
                  return;
               }
            } catch (IllegalArgumentException e) {
               // passThrough returns its argument unchanged, so this rethrows the same
               // IllegalArgumentException, which the outer handler then passes on as it is.
               throw passThrough(e);
            }
            try {
               // Writes true to the field that the third write set to false.
               Object[] enableArgs = CodeWithMeModelReflection.args(propertyKey,
                     CodeWithMeModelReflection.field(-3944972663006517619L, key).get(null), Boolean.valueOf(true));
               Method enableMethod = CodeWithMeModelReflection.method(-3976712248964090235L, key);
               try {
                  enableMethod.invoke(this, enableArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            } catch (IllegalArgumentException e) {
               throw passThrough(e);
            }
         }
         // Repeats the list, sequence, map and text steps, this time for the field that received
         // the empty string, mapping each item through secondaryValue instead.
         Object secondProperty = CodeWithMeModelReflection.field(-3936346968038747738L, key).get(null);
         Object secondSource = CodeWithMeModelReflection.field(-3997557003599496853L, key).get(this);
         Object[] secondListArgs = CodeWithMeModelReflection.args(listKey);
         Method secondListMethod = CodeWithMeModelReflection.method(-3959232679730589717L, key);
         Object secondItems;
         try {
            secondItems = secondListMethod.invoke(secondSource, secondListArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] secondSequenceArgs = CodeWithMeModelReflection.args(secondItems);
         Method secondSequenceMethod = CodeWithMeModelReflection.method(-3970399296447871359L, key);
         Object secondSequence;
         try {
            secondSequence = secondSequenceMethod.invoke(null, secondSequenceArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Same cast as before; only the accessor differs, so the two texts come from the same
         // items, read in the same way.
         Object[] secondMapArgs = CodeWithMeModelReflection.args((Function<ClientHandler, String>) ClientHandler::secondaryValue);
         Method secondMapMethod = CodeWithMeModelReflection.method(-3970444035564738568L, key);
         Object secondMapped;
         try {
            secondMapped = secondMapMethod.invoke(secondSequence, secondMapArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] secondTextArgs = CodeWithMeModelReflection.args("");
         Method secondTextMethod = CodeWithMeModelReflection.method(-4005354264585114831L, key);
         Object secondText;
         try {
            secondText = secondTextMethod.invoke(secondMapped, secondTextArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Last write: the secondaryValue text replaces the empty string, and the method returns
         // here when this call succeeds.
         Object[] secondArgs = CodeWithMeModelReflection.args(propertyKey, secondProperty, (String) secondText);
         Method secondMethod = CodeWithMeModelReflection.method(-3976712248964090235L, key);
         try {
            secondMethod.invoke(this, secondArgs);
            return;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable undeclared) {
         // Anything thrown, whether unwrapped or raised directly, leaves initialize unchecked
         // through rethrow.
         throw rethrow(undeclared);
      }
   }

   /**
    * Chooses a source list, publishes a visibility result and a value, then starts an asynchronous
    * load whose callback writes either a result or an error message. Its keys come from a fixed
    * constant because the interface method takes no parameters.
    */
   @Override
   public void refreshList() {
      try {
         // Base key for this method. Each derived key is this value XORed with a fixed constant,
         // and this same base key resolves every reflective field and method below.
         long key = 125729188783049L;
         long propertyKey = key ^ 0x48bad40ed9aeL;
         long stateKey = key ^ 0x711940c7f612L;
         long valueKey = key ^ 0x4aa0070c0411L;
         long loadKey = key ^ 0x5c3036cb313dL;
         List list;
         // list is assigned on exactly one of two paths: the labelled break after the first static
         // call, or the fallback below.
         load: {
            try {
               Object[] checkArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-6897591753149898951L,
                     key).get(null), propertyKey);
               Method checkMethod = CodeWithMeModelReflection.method(-6779842634725434683L, key);
               Object enabled;
               try {
                  enabled = checkMethod.invoke(this, checkArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               // When the check on this object returns true, the list comes from a static call
               // whose argument is a string from decodeString. The cast unboxes to boolean, so a
               // null result would throw NullPointerException.
               if ((Boolean) enabled) {
                  // The first two arguments are constant expressions and the third is the low 32
                  // bits of key, so every call here gives the same table index, and the cached
                  // string is reused after the first call.
                  Object[] listArgs = CodeWithMeModelReflection.args(decodeString(-1683856290 - -(char) -30824,
                        1683856290 - 25871, (int) key));
                  Method listMethod = CodeWithMeModelReflection.method(-6782890471109904769L, key);
                  try {
                     list = (List) listMethod.invoke(null, listArgs);
                     break load;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }
            } catch (IllegalArgumentException e) {
               throw passThrough(e);
            }
            // Fallback when the check is false: a static call with no arguments supplies the list.
            Object[] emptyArgs = CodeWithMeModelReflection.noArgs();
            Method emptyMethod = CodeWithMeModelReflection.method(-6724150518329575355L, key);
            try {
               list = (List) emptyMethod.invoke(null, emptyArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
         // The same check method, given a different static field, returns the visibility value.
         Object[] visibleArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-6897626467588911221L,
               key).get(null), propertyKey);
         Method visibleMethod = CodeWithMeModelReflection.method(-6779842634725434683L, key);
         Object visible;
         try {
            visible = visibleMethod.invoke(this, visibleArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // That visibility value, cast to Boolean, is passed with stateKey to a static call; the
         // call's return value is ignored.
         Object[] stateArgs = CodeWithMeModelReflection.args(stateKey, (Boolean) visible);
         Method stateMethod = CodeWithMeModelReflection.method(-6781024622962341779L, key);
         try {
            stateMethod.invoke(null, stateArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // A static call with no arguments produces the value written below.
         Object valueProperty = CodeWithMeModelReflection.field(-6776043493465238025L, key).get(null);
         Object[] valueSourceArgs = CodeWithMeModelReflection.noArgs();
         Method valueSourceMethod = CodeWithMeModelReflection.method(-6805441241060913346L, key);
         Object value;
         try {
            value = valueSourceMethod.invoke(null, valueSourceArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // The value is written with valueKey and the static field through a setter on this
         // object, which is a different setter from the one initialize uses.
         Object[] valueArgs = CodeWithMeModelReflection.args(valueKey, valueProperty, value);
         Method valueMethod = CodeWithMeModelReflection.method(-6788630801315160189L, key);
         try {
            valueMethod.invoke(this, valueArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // The load and the callback registration both happen while holding the monitor of the
         // ClientContext read from this object, so no other code synchronized on that same context
         // runs between them.
         synchronized ((ClientContext) CodeWithMeModelReflection.field(-6808384821609705363L, key).get(this)) {
            Object loader = CodeWithMeModelReflection.field(-6915082070173509821L, key).get(this);
            // The loader is read from a field of this object. It receives the chosen list and
            // loadKey, and its result is the object the callback is attached to.
            Object[] loadArgs = CodeWithMeModelReflection.args(list, loadKey);
            Method loadMethod = CodeWithMeModelReflection.method(-6914320178908116930L, key);
            Object future;
            try {
               future = loadMethod.invoke(loader, loadArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            // The callback receives a ClientNode and a Throwable and treats a null error as
            // success. The cast gives the lambda the BiConsumer target type it needs inside an
            // Object array.
            Object[] callbackArgs = CodeWithMeModelReflection.args((BiConsumer<ClientNode, Throwable>) (node, error) -> {
               try {
                  // The callback uses its own constant key, separate from refreshList's key, for
                  // every lookup and derived key inside it.
                  long callbackKey = 84168003985104L;
                  long resultKey = callbackKey ^ 0x74757f543908L;
                  long resetKey = callbackKey ^ 0x18a235ab6204L;
                  long errorKey = callbackKey ^ 0x672917b024adL;
                  int flag = Argument.flowFlag();
                  // With a zero flag, a null error converts the node, writes it as the result,
                  // writes null to the error field and returns. A non-null error jumps past
                  // clearResult, writes the conversion of null as the result, then falls through
                  // to write the error message. A nonzero flag jumps straight to the message
                  // write.
                  reportError: {
                     clearResult: {
                        try {
                           if (flag != 0) {
                              break reportError;
                           }
                           if (error != null) {
                              break clearResult;
                           }
                        } catch (IllegalArgumentException e) {
                           throw passThrough(e);
                        }
                        try {
                           Object resultProperty = CodeWithMeModelReflection.field(-7138321397034489618L, callbackKey)
                                 .get(null);
                           // A static conversion of the node gives the value that is written with
                           // resultKey to the result field.
                           Object[] convertArgs = CodeWithMeModelReflection.args(node);
                           Method convertMethod = CodeWithMeModelReflection.method(-7165076108043078429L, callbackKey);
                           Object result;
                           try {
                              result = convertMethod.invoke(null, convertArgs);
                           } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                           }
                           Object[] setArgs = CodeWithMeModelReflection.args(resultKey, resultProperty, result);
                           Method setMethod = CodeWithMeModelReflection.method(-7146985471572335974L, callbackKey);
                           try {
                              setMethod.invoke(this, setArgs);
                           } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                           }
                           // The error field is then set to null through a different setter, whose
                           // arguments come as field, key and value.
                           Object[] resetArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7163674088488622659L,
                                 callbackKey).get(null), resetKey, null);
                           Method resetMethod = CodeWithMeModelReflection.method(-7162580467266263975L, callbackKey);
                           try {
                              resetMethod.invoke(this, resetArgs);
                           } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                           }
                           if (flag != 0) {
                              break clearResult;
                           }
                           return;
                        } catch (IllegalArgumentException e) {
                           throw passThrough(e);
                        }
                     }
                     try {
                        Object clearProperty = CodeWithMeModelReflection.field(-7138321397034489618L, callbackKey).get(null);
                        // Converting null gives the value that is written in place of a result
                        // when the load failed.
                        Object[] emptyConvertArgs = CodeWithMeModelReflection.args(null);
                        Method emptyConvertMethod = CodeWithMeModelReflection.method(-7165076108043078429L, callbackKey);
                        Object cleared;
                        try {
                           cleared = emptyConvertMethod.invoke(null, emptyConvertArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                        Object[] clearArgs = CodeWithMeModelReflection.args(resultKey, clearProperty, cleared);
                        Method clearMethod = CodeWithMeModelReflection.method(-7146985471572335974L, callbackKey);
                        try {
                           clearMethod.invoke(this, clearArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     } catch (IllegalArgumentException e) {
                        throw passThrough(e);
                     }
                  }
                  // A static call turns the error and errorKey into a message. The message is then
                  // written with resultKey to the error field, using the same setter as the result
                  // writes.
                  Object errorProperty = CodeWithMeModelReflection.field(-7163674088488622659L, callbackKey).get(null);
                  Object[] messageArgs = CodeWithMeModelReflection.args(error, errorKey);
                  Method messageMethod = CodeWithMeModelReflection.method(-7162790417782385715L, callbackKey);
                  Object message;
                  try {
                     message = messageMethod.invoke(null, messageArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] errorArgs = CodeWithMeModelReflection.args(resultKey, errorProperty, message);
                  Method errorMethod = CodeWithMeModelReflection.method(-7146985471572335974L, callbackKey);
                  try {
                     errorMethod.invoke(this, errorArgs);
                     return;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               } catch (Throwable undeclared) {
                  throw rethrow(undeclared);
               }
            }, CodeWithMeModelReflection.field(-6914428088183880359L, key).get(this));
            Method callbackMethod = CodeWithMeModelReflection.method(-6805231366546061759L, key);
            try {
               // Registers the callback on the object the loader returned.
               callbackMethod.invoke(future, callbackArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
      } catch (Throwable undeclared) {
         // As in the constructor and initialize, every throwable leaves refreshList unchecked
         // through rethrow.
         throw rethrow(undeclared);
      }
   }

   /**
    * Returns the exception untouched, so throw passThrough(e) behaves exactly like throw e.
    */
   private static IllegalArgumentException passThrough(IllegalArgumentException e) {
      return e;
   }

   // Second decoding pass of a string table entry; the result is cached per index.
   private static String decodeString(int id, int seed, int key) {
      // Folds id and key together with a fixed constant and keeps 16 bits. The result must fall
      // between 0 and 8 to fit the tables; otherwise the array access throws
      // ArrayIndexOutOfBoundsException.
      int index = (id ^ key ^ 0x483f) & 0xffff;
      // Decoding happens once per index, and later calls return the cached, interned string.
      if (strings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int offset;
         // The low byte of the first encoded char picks an offset from a 256-entry table; the
         // default branch covers only the value 255.
         switch (chars[0] & 0xff) {
            case 0:
               offset = 239;
               break;
            case 1:
               offset = 183;
               break;
            case 2:
               offset = 195;
               break;
            case 3:
               offset = 123;
               break;
            case 4:
               offset = 114;
               break;
            case 5:
               offset = 189;
               break;
            case 6:
               offset = 160;
               break;
            case 7:
               offset = 35;
               break;
            case 8:
               offset = 53;
               break;
            case 9:
               offset = 9;
               break;
            case 10:
               offset = 46;
               break;
            case 11:
               offset = 196;
               break;
            case 12:
               offset = 124;
               break;
            case 13:
               offset = 92;
               break;
            case 14:
               offset = 136;
               break;
            case 15:
               offset = 228;
               break;
            case 16:
               offset = 143;
               break;
            case 17:
               offset = 69;
               break;
            case 18:
               offset = 215;
               break;
            case 19:
               offset = 75;
               break;
            case 20:
               offset = 141;
               break;
            case 21:
               offset = 71;
               break;
            case 22:
               offset = 54;
               break;
            case 23:
               offset = 102;
               break;
            case 24:
               offset = 116;
               break;
            case 25:
               offset = 24;
               break;
            case 26:
               offset = 236;
               break;
            case 27:
               offset = 37;
               break;
            case 28:
               offset = 192;
               break;
            case 29:
               offset = 85;
               break;
            case 30:
               offset = 188;
               break;
            case 31:
               offset = 106;
               break;
            case 32:
               offset = 78;
               break;
            case 33:
               offset = 50;
               break;
            case 34:
               offset = 13;
               break;
            case 35:
               offset = 201;
               break;
            case 36:
               offset = 234;
               break;
            case 37:
               offset = 134;
               break;
            case 38:
               offset = 4;
               break;
            case 39:
               offset = 166;
               break;
            case 40:
               offset = 181;
               break;
            case 41:
               offset = 22;
               break;
            case 42:
               offset = 151;
               break;
            case 43:
               offset = 47;
               break;
            case 44:
               offset = 27;
               break;
            case 45:
               offset = 207;
               break;
            case 46:
               offset = 186;
               break;
            case 47:
               offset = 70;
               break;
            case 48:
               offset = 178;
               break;
            case 49:
               offset = 14;
               break;
            case 50:
               offset = 83;
               break;
            case 51:
               offset = 149;
               break;
            case 52:
               offset = 191;
               break;
            case 53:
               offset = 19;
               break;
            case 54:
               offset = 206;
               break;
            case 55:
               offset = 244;
               break;
            case 56:
               offset = 100;
               break;
            case 57:
               offset = 162;
               break;
            case 58:
               offset = 26;
               break;
            case 59:
               offset = 249;
               break;
            case 60:
               offset = 64;
               break;
            case 61:
               offset = 43;
               break;
            case 62:
               offset = 142;
               break;
            case 63:
               offset = 163;
               break;
            case 64:
               offset = 194;
               break;
            case 65:
               offset = 97;
               break;
            case 66:
               offset = 94;
               break;
            case 67:
               offset = 171;
               break;
            case 68:
               offset = 120;
               break;
            case 69:
               offset = 182;
               break;
            case 70:
               offset = 176;
               break;
            case 71:
               offset = 237;
               break;
            case 72:
               offset = 246;
               break;
            case 73:
               offset = 17;
               break;
            case 74:
               offset = 255;
               break;
            case 75:
               offset = 226;
               break;
            case 76:
               offset = 224;
               break;
            case 77:
               offset = 101;
               break;
            case 78:
               offset = 231;
               break;
            case 79:
               offset = 29;
               break;
            case 80:
               offset = 30;
               break;
            case 81:
               offset = 139;
               break;
            case 82:
               offset = 125;
               break;
            case 83:
               offset = 193;
               break;
            case 84:
               offset = 39;
               break;
            case 85:
               offset = 218;
               break;
            case 86:
               offset = 221;
               break;
            case 87:
               offset = 197;
               break;
            case 88:
               offset = 164;
               break;
            case 89:
               offset = 41;
               break;
            case 90:
               offset = 133;
               break;
            case 91:
               offset = 80;
               break;
            case 92:
               offset = 73;
               break;
            case 93:
               offset = 216;
               break;
            case 94:
               offset = 190;
               break;
            case 95:
               offset = 128;
               break;
            case 96:
               offset = 247;
               break;
            case 97:
               offset = 11;
               break;
            case 98:
               offset = 146;
               break;
            case 99:
               offset = 79;
               break;
            case 100:
               offset = 86;
               break;
            case 101:
               offset = 45;
               break;
            case 102:
               offset = 220;
               break;
            case 103:
               offset = 213;
               break;
            case 104:
               offset = 23;
               break;
            case 105:
               offset = 130;
               break;
            case 106:
               offset = 198;
               break;
            case 107:
               offset = 241;
               break;
            case 108:
               offset = 5;
               break;
            case 109:
               offset = 1;
               break;
            case 110:
               offset = 210;
               break;
            case 111:
               offset = 104;
               break;
            case 112:
               offset = 159;
               break;
            case 113:
               offset = 119;
               break;
            case 114:
               offset = 175;
               break;
            case 115:
               offset = 242;
               break;
            case 116:
               offset = 42;
               break;
            case 117:
               offset = 115;
               break;
            case 118:
               offset = 121;
               break;
            case 119:
               offset = 87;
               break;
            case 120:
               offset = 203;
               break;
            case 121:
               offset = 132;
               break;
            case 122:
               offset = 0;
               break;
            case 123:
               offset = 180;
               break;
            case 124:
               offset = 214;
               break;
            case 125:
               offset = 60;
               break;
            case 126:
               offset = 145;
               break;
            case 127:
               offset = 144;
               break;
            case 128:
               offset = 126;
               break;
            case 129:
               offset = 252;
               break;
            case 130:
               offset = 112;
               break;
            case 131:
               offset = 68;
               break;
            case 132:
               offset = 96;
               break;
            case 133:
               offset = 118;
               break;
            case 134:
               offset = 90;
               break;
            case 135:
               offset = 20;
               break;
            case 136:
               offset = 167;
               break;
            case 137:
               offset = 137;
               break;
            case 138:
               offset = 108;
               break;
            case 139:
               offset = 8;
               break;
            case 140:
               offset = 40;
               break;
            case 141:
               offset = 65;
               break;
            case 142:
               offset = 98;
               break;
            case 143:
               offset = 59;
               break;
            case 144:
               offset = 229;
               break;
            case 145:
               offset = 179;
               break;
            case 146:
               offset = 170;
               break;
            case 147:
               offset = 7;
               break;
            case 148:
               offset = 88;
               break;
            case 149:
               offset = 248;
               break;
            case 150:
               offset = 32;
               break;
            case 151:
               offset = 223;
               break;
            case 152:
               offset = 185;
               break;
            case 153:
               offset = 110;
               break;
            case 154:
               offset = 219;
               break;
            case 155:
               offset = 235;
               break;
            case 156:
               offset = 34;
               break;
            case 157:
               offset = 211;
               break;
            case 158:
               offset = 76;
               break;
            case 159:
               offset = 200;
               break;
            case 160:
               offset = 199;
               break;
            case 161:
               offset = 245;
               break;
            case 162:
               offset = 233;
               break;
            case 163:
               offset = 107;
               break;
            case 164:
               offset = 84;
               break;
            case 165:
               offset = 230;
               break;
            case 166:
               offset = 21;
               break;
            case 167:
               offset = 93;
               break;
            case 168:
               offset = 202;
               break;
            case 169:
               offset = 48;
               break;
            case 170:
               offset = 129;
               break;
            case 171:
               offset = 44;
               break;
            case 172:
               offset = 161;
               break;
            case 173:
               offset = 172;
               break;
            case 174:
               offset = 209;
               break;
            case 175:
               offset = 131;
               break;
            case 176:
               offset = 49;
               break;
            case 177:
               offset = 99;
               break;
            case 178:
               offset = 117;
               break;
            case 179:
               offset = 51;
               break;
            case 180:
               offset = 16;
               break;
            case 181:
               offset = 127;
               break;
            case 182:
               offset = 150;
               break;
            case 183:
               offset = 122;
               break;
            case 184:
               offset = 31;
               break;
            case 185:
               offset = 135;
               break;
            case 186:
               offset = 243;
               break;
            case 187:
               offset = 205;
               break;
            case 188:
               offset = 74;
               break;
            case 189:
               offset = 89;
               break;
            case 190:
               offset = 174;
               break;
            case 191:
               offset = 157;
               break;
            case 192:
               offset = 12;
               break;
            case 193:
               offset = 18;
               break;
            case 194:
               offset = 251;
               break;
            case 195:
               offset = 187;
               break;
            case 196:
               offset = 38;
               break;
            case 197:
               offset = 253;
               break;
            case 198:
               offset = 140;
               break;
            case 199:
               offset = 184;
               break;
            case 200:
               offset = 113;
               break;
            case 201:
               offset = 10;
               break;
            case 202:
               offset = 28;
               break;
            case 203:
               offset = 208;
               break;
            case 204:
               offset = 81;
               break;
            case 205:
               offset = 52;
               break;
            case 206:
               offset = 61;
               break;
            case 207:
               offset = 154;
               break;
            case 208:
               offset = 204;
               break;
            case 209:
               offset = 138;
               break;
            case 210:
               offset = 232;
               break;
            case 211:
               offset = 66;
               break;
            case 212:
               offset = 63;
               break;
            case 213:
               offset = 105;
               break;
            case 214:
               offset = 57;
               break;
            case 215:
               offset = 156;
               break;
            case 216:
               offset = 158;
               break;
            case 217:
               offset = 227;
               break;
            case 218:
               offset = 148;
               break;
            case 219:
               offset = 152;
               break;
            case 220:
               offset = 3;
               break;
            case 221:
               offset = 109;
               break;
            case 222:
               offset = 254;
               break;
            case 223:
               offset = 55;
               break;
            case 224:
               offset = 15;
               break;
            case 225:
               offset = 177;
               break;
            case 226:
               offset = 217;
               break;
            case 227:
               offset = 165;
               break;
            case 228:
               offset = 238;
               break;
            case 229:
               offset = 169;
               break;
            case 230:
               offset = 240;
               break;
            case 231:
               offset = 56;
               break;
            case 232:
               offset = 36;
               break;
            case 233:
               offset = 95;
               break;
            case 234:
               offset = 103;
               break;
            case 235:
               offset = 91;
               break;
            case 236:
               offset = 173;
               break;
            case 237:
               offset = 67;
               break;
            case 238:
               offset = 58;
               break;
            case 239:
               offset = 62;
               break;
            case 240:
               offset = 77;
               break;
            case 241:
               offset = 222;
               break;
            case 242:
               offset = 155;
               break;
            case 243:
               offset = 153;
               break;
            case 244:
               offset = 25;
               break;
            case 245:
               offset = 72;
               break;
            case 246:
               offset = 212;
               break;
            case 247:
               offset = 168;
               break;
            case 248:
               offset = 33;
               break;
            case 249:
               offset = 147;
               break;
            case 250:
               offset = 6;
               break;
            case 251:
               offset = 82;
               break;
            case 252:
               offset = 2;
               break;
            case 253:
               offset = 225;
               break;
            case 254:
               offset = 111;
               break;
            default:
               offset = 250;
               break;
         }
         // seed and key together give two starting keys: the low byte of mixed serves even
         // positions, and the next byte serves odd positions.
         int mixed = seed ^ key;
         // Subtracting the offset can go negative, so 256 is added to keep the key between 0 and
         // 255. For example, a low byte of 16 and an offset of 40 gives -24, which becomes 232.
         int evenKey = (mixed & 0xff) - offset;
         if (evenKey < 0) {
            evenKey += 256;
         }
         // (mixed & 0xffff) >>> 8 takes bits 8 to 15 of mixed, which are then adjusted by the same
         // offset and wrapped the same way.
         int oddKey = ((mixed & 0xffff) >>> 8) - offset;
         if (oddKey < 0) {
            oddKey += 256;
         }
         // Even and odd positions form two independent chains: each step XORs the char with its
         // chain's key, then updates that key.
         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char) (chars[i] ^ evenKey);
               // The update rotates the 8-bit key right by 3 and XORs in the char just decoded, so
               // each decoded char shapes the key for the next char of the same parity. For
               // example, a key of 1 rotates to 32 before that XOR.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char) (chars[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
            }
         }
         // Stored interned, so repeated lookups return one shared instance.
         strings[index] = new String(chars).intern();
      }
      // Returns the cached entry, whether it was decoded just now or earlier.
      return strings[index];
   }

   // Rethrows any throwable unchanged without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // At call sites written as throw rethrow(x), T is inferred as RuntimeException, so the
      // compiler accepts a checked exception without a throws clause. The cast is unchecked and
      // does not fail at run time. The method always throws; its return type only lets callers put
      // throw in front of the call.
      throw (T) thrown;
   }
}
