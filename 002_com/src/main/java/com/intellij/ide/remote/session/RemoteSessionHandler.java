package com.intellij.ide.remote.session;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.remote.ClientContext;
import com.intellij.ide.remote.LinkProvider;
import com.intellij.ide.codewithme.props.ClientApi;
import com.intellij.ide.dialog.ActionResult;
import com.intellij.ide.dialog.ClientOptions;
import com.intellij.ide.remote.session.SessionSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.shared.model.OptionValue;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.MethodHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class RemoteSessionHandler extends ModelBinding implements ClientSession2 {
  private static final Logger LOG;

  private final Map<ClientContext, Batch> callbacks;
  private final SessionSettings sessionState;
  private final ClientApi context;
  private final Executor executor = AppExecutorUtil.getAppExecutorService();

  private static final String[] strings;
  private static final String[] decodedStrings4;

  static {
    // unpacks the encrypted string table, which is stored in two parts with their own keys
    String[] decoded = new String[10];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u001d';
    int position = -1;
    int key = 73;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int step;
        switch (index % 7) {
          case 0: step = 1; break;
          case 1: step = 42; break;
          case 2: step = 50; break;
          case 3: step = 15; break;
          case 4: step = 26; break;
          case 5: step = 109; break;
          default: step = 68; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ step));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0006';
      position = -1;
      key = 94;
      lastPart = true;
    }
    strings = decoded;
    decodedStrings4 = new String[10];
    LOG = Logger.getInstance(RemoteSessionHandler.class);
  }

  RemoteSessionHandler(long seed, @NotNull ClientApi api, @NotNull SessionSettings state, @NotNull Map callbackMap) throws IllegalAccessException {
    super((ClientOptions) MethodHolder.field(8120917001360401502L, seed).get(null), seed ^ 0x4ca7bc10954dL);
    long firstSeed = seed ^ 0x6caf3a0ea55eL;
    long secondSeed = seed ^ 0x1532151c7352L;
    this.callbacks = callbackMap;
    this.sessionState = state;
    this.context = api;
    try {
      Object[] args = MethodHolder.args(firstSeed);
      Method method = MethodHolder.method(8110866961551718548L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(secondSeed);
      method = MethodHolder.method(8110522745636040872L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void notifyClient(long seed0) {
    try {
      long seed = seed0 ^ 0x41a92a9e19dcL;
      Object target = MethodHolder.field(-3724896977784460306L, seed0).get(this);
      Object[] args = MethodHolder.args(null, seed);
      Method method = MethodHolder.method(-3745817186476301047L, seed0);
      try {
        method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void refreshState(long seed0) {
    try {
      Object[] args = MethodHolder.args(MethodHolder.field(16507159278970778L, seed0).get(this), true, seed0 ^ 0x4575b28afb50L, null);
      Method method = MethodHolder.method(32166123573674178L, seed0);
      try {
        method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void sendEvent(char object, short next, int part) {
    try {
      // rebuilds the 48-bit seed from its three parts
      long seed = (long) object << 48 | (long) next << 48 >>> 16 | (long) part << 32 >>> 32;
      long argSeed = seed ^ 0x69153a399320L;
      Object target = MethodHolder.field(9166415607051622549L, seed).get(this);
      Object[] args = MethodHolder.args(argSeed);
      Method method = MethodHolder.method(9186819216206182259L, seed);
      try {
        method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void openBrowser(long seed0) {
    try {
      Object target = MethodHolder.field(1813313644533137321L, seed0).get(this);
      Object[] args = MethodHolder.args((Runnable) () -> {
        try {
          long seed1 = 115088219193145L;
          long seed2 = seed1 ^ 0x138b359303bdL;
          try {
            Object[] urlArgs = MethodHolder.args(seed2);
            Method urlMethod = MethodHolder.method(4400470697722748541L, seed1);
            String url;
            try {
              url = (String) urlMethod.invoke(null, urlArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            BrowserUtil.browse(url);
          }
          catch (Exception e) {
            ((Logger) MethodHolder.field(4416672645688075603L, seed1).get(null)).error(e);
          }
        } catch (Throwable t) {
          throw rethrow(t);
        }
      });
      Method method = MethodHolder.method(1807624295637124924L, seed0);
      try {
        method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void applyKeyChange(long seed0) {
    try {
      long seed = seed0 ^ 0x5c5660918730L;
      int keyHigh = (int) (seed >>> 48);
      int keyMid = (int) (seed << 16 >>> 48);
      int keyLow = (int) (seed << 32 >>> 32);
      int flag = SessionOption.primaryFlag();
      if (flag != 0) {
        Object batches = MethodHolder.field(-3039085257446028642L, seed0).get(this);
        Object[] args = MethodHolder.noArgs();
        Method method = MethodHolder.method(-2961366137109996027L, seed0);
        boolean rejected;
        try {
          rejected = (Boolean) method.invoke(batches, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (rejected) {
          throw new IllegalStateException(decodeString4(-1174125060 - -8018, -1174125060 - 4275, (int) seed0));
        }
      }
      Object selection = MethodHolder.field(-3038987766253403507L, seed0).get(this);
      Object[] args = MethodHolder.args((char) keyHigh, (short) keyMid, keyLow);
      Method method = MethodHolder.method(-3005790833409559370L, seed0);
      ClientContext selected;
      try {
        selected = (ClientContext) method.invoke(selection, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object known = selected;
      if (seed0 > 0L) {
        if (known == null) {
          return;
        }
        Object batches = MethodHolder.field(-3039085257446028642L, seed0).get(this);
        args = MethodHolder.args(selected);
        method = MethodHolder.method(-2964630799420678064L, seed0);
        try {
          known = method.invoke(batches, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if ((Boolean) known) {
        return;
      }
      throw new IllegalStateException(decodeString4(-1174125060 - -8019, 1174125060 - 6860, (int) seed0));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void syncState(long seed0) {
    try {
      long optionsSeed = seed0 ^ 0x6b1d42c2e8f9L;
      int optionsHigh = (int) (optionsSeed >>> 48);
      int optionsMid = (int) (optionsSeed << 16 >>> 48);
      int optionsLow = (int) (optionsSeed << 32 >>> 32);
      long valueSeed = seed0 ^ 0x7625f647a677L;
      long listSeed = seed0 ^ 0x2b99d76a6a38L;
      long bindSeed = seed0 ^ 0x110578ce6106L;
      int bindHigh = (int) (bindSeed >>> 48);
      int bindMid = (int) (bindSeed << 16 >>> 48);
      int bindLow = (int) (bindSeed << 32 >>> 32);
      long selectedSeed = seed0 ^ 0x25cb4f83513cL;
      int selectedHigh = (int) (selectedSeed >>> 48);
      int selectedMid = (int) (selectedSeed << 16 >>> 48);
      int selectedLow = (int) (selectedSeed << 32 >>> 32);
      long listenerSeed = seed0 ^ 0x6c676a20928fL;
      int listenerHigh = (int) (listenerSeed >>> 48);
      int listenerMid = (int) (listenerSeed << 16 >>> 48);
      int listenerLow = (int) (listenerSeed << 32 >>> 32);
      long currentSeed = seed0 ^ 0x15218588d090L;
      int currentHigh = (int) (currentSeed >>> 48);
      int currentMid = (int) (currentSeed << 16 >>> 48);
      int currentLow = (int) (currentSeed << 32 >>> 32);
      long resultSeed = seed0 ^ 0x6be08209c02L;
      long batchSeed = seed0 ^ 0x743f25457bc8L;
      long updateSeed = seed0 ^ 0x7625f647a677L;
      long finishSeed = seed0 ^ 0x7f5858d94f20L;
      int flag = SessionOption.primaryFlag();

      Object firstKey = MethodHolder.field(280172061903329406L, seed0).get(null);
      Object model = MethodHolder.field(270362234589799520L, seed0).get(this);
      Object[] args = MethodHolder.args((char) optionsHigh, (short) optionsMid, optionsLow);
      Method method = MethodHolder.method(256273531215545754L, seed0);
      Object options;
      try {
        options = method.invoke(model, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(options);
      method = MethodHolder.method(283598603533396892L, seed0);
      Object firstValue;
      try {
        firstValue = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(valueSeed, firstKey, firstValue);
      method = MethodHolder.method(265656049269095909L, seed0);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object secondKey = MethodHolder.field(283503291528540791L, seed0).get(null);
      model = MethodHolder.field(270362234589799520L, seed0).get(this);
      args = MethodHolder.args(listSeed);
      method = MethodHolder.method(22714914922255080L, seed0);
      Object listing;
      try {
        listing = method.invoke(model, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(listing);
      method = MethodHolder.method(283598603533396892L, seed0);
      Object secondValue;
      try {
        secondValue = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(valueSeed, secondKey, secondValue);
      method = MethodHolder.method(265656049269095909L, seed0);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MethodHolder.args(MethodHolder.field(279181934191075756L, seed0).get(null), (char) bindHigh, (short) bindMid, bindLow,
          MethodHolder.field(279118910420640420L, seed0).get(null),
          (Function<ClientContext, Batch>) item -> {
            try {
              long lambdaSeed = 127287334299872L;
              long initSeed = lambdaSeed ^ 0xfe5897e355bL;
              Object factory = MethodHolder.field(7678712725277390301L, lambdaSeed).get(this);
              Object[] innerArgs = MethodHolder.args(item);
              Method innerMethod = MethodHolder.method(7615402298072107617L, lambdaSeed);
              Object created;
              try {
                created = innerMethod.invoke(factory, innerArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Batch batch = (Batch) created;
              innerArgs = MethodHolder.args(initSeed);
              innerMethod = MethodHolder.method(7679104109419910950L, lambdaSeed);
              try {
                innerMethod.invoke(batch, innerArgs);
                return batch;
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable t) {
              throw rethrow(t);
            }
          });
      method = MethodHolder.method(286728350798559417L, seed0);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object selection = MethodHolder.field(278978155399058561L, seed0).get(this);
      args = MethodHolder.args((char) selectedHigh, (short) selectedMid, selectedLow);
      method = MethodHolder.method(19475326240137914L, seed0);
      ClientContext selected;
      try {
        selected = (ClientContext) method.invoke(selection, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      boolean markDefault;
      if (flag != 0 && selected == null) {
        markDefault = true;
      } else {
        Object batchSource = selected;
        if (flag != 0) {
          Object batches = MethodHolder.field(279075371182152850L, seed0).get(this);
          args = MethodHolder.args(selected);
          method = MethodHolder.method(63161525736137518L, seed0);
          try {
            batchSource = method.invoke(batches, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Batch batch = (Batch) batchSource;
        args = MethodHolder.args(MethodHolder.field(256868808627845009L, seed0).get(null),
            MethodHolder.field(281436626960056362L, seed0).get(null), (char) listenerHigh, (short) listenerMid,
            (Consumer<Pair>) pair -> {
              try {
                long lambdaSeed = 8880027297023L;
                long checkSeed = lambdaSeed ^ 0x4577782171aL;
                long lookupSeed = lambdaSeed ^ 0x6133ac45cc3fL;
                long applySeed = lambdaSeed ^ 0x30ea1671c327L;
                int entryFlag = SessionOption.primaryFlag();
                OptionEntry first = (OptionEntry) pair.first;
                OptionValue second = (OptionValue) pair.second;
                SessionOption option = (SessionOption) MethodHolder.field(7406883637760729187L, lambdaSeed).get(null);
                boolean firstReady = false;
                if (entryFlag != 0) {
                  Object[] checkArgs = MethodHolder.args(checkSeed);
                  Method checkMethod = MethodHolder.method(7403366869707722824L, lambdaSeed);
                  try {
                    firstReady = (Boolean) checkMethod.invoke(first, checkArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                boolean available;
                if (firstReady) {
                  available = second != null;
                } else {
                  Object value = first;
                  if (entryFlag != 0) {
                    Object[] lookupArgs = MethodHolder.args(lookupSeed);
                    Method lookupMethod = MethodHolder.method(7403687335362179192L, lambdaSeed);
                    try {
                      value = lookupMethod.invoke(first, lookupArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  available = value != null || second != null;
                }
                Object[] applyArgs = MethodHolder.args(applySeed, option, Boolean.valueOf(available));
                Method applyMethod = MethodHolder.method(7421802491066996917L, lambdaSeed);
                try {
                  applyMethod.invoke(this, applyArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable t) {
                throw rethrow(t);
              }
            }, listenerLow);
        method = MethodHolder.method(286139276636190189L, seed0);
        try {
          method.invoke(batch, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        markDefault = seed0 >= 0L && flag == 0;
      }
      if (markDefault) {
        args = MethodHolder.args(valueSeed, MethodHolder.field(259748228475897139L, seed0).get(null), Boolean.valueOf(true));
        method = MethodHolder.method(265656049269095909L, seed0);
        try {
          method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object batchMap = MethodHolder.field(279075371182152850L, seed0).get(this);
      args = MethodHolder.noArgs();
      method = MethodHolder.method(15224568965788691L, seed0);
      Object entries;
      try {
        entries = method.invoke(batchMap, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(entries);
      method = MethodHolder.method(278736685048191008L, seed0);
      List items;
      try {
        items = (List) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(valueSeed, MethodHolder.field(278668883893939538L, seed0).get(null), items);
      method = MethodHolder.method(265656049269095909L, seed0);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object current = MethodHolder.field(278978155399058561L, seed0).get(this);
      args = MethodHolder.args((char) currentHigh, (short) currentMid, currentLow);
      method = MethodHolder.method(18133415394482472L, seed0);
      ClientContext chosen;
      try {
        chosen = (ClientContext) method.invoke(current, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // falls back to the selected entry, then to the first listed one
      if (seed0 >= 0L && flag != 0 && chosen == null) {
        chosen = selected;
      }
      if (flag != 0 && chosen == null) {
        args = MethodHolder.args(0);
        method = MethodHolder.method(25203791439922146L, seed0);
        try {
          chosen = (ClientContext) method.invoke(items, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      args = MethodHolder.args(valueSeed, MethodHolder.field(279118910420640420L, seed0).get(null), chosen);
      method = MethodHolder.method(265656049269095909L, seed0);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object resultSource = MethodHolder.field(278978155399058561L, seed0).get(this);
      args = MethodHolder.args(resultSeed);
      method = MethodHolder.method(278909370188246577L, seed0);
      ActionResult result;
      try {
        result = (ActionResult) method.invoke(resultSource, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(MethodHolder.field(279181934191075756L, seed0).get(null), batchSeed);
      method = MethodHolder.method(256447405785872547L, seed0);
      Object resultSourceBatch;
      try {
        resultSourceBatch = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Batch resultBatch = (Batch) resultSourceBatch;
      args = MethodHolder.args(updateSeed, MethodHolder.field(270494729858467364L, seed0).get(null), result);
      method = MethodHolder.method(258447209799283925L, seed0);
      try {
        method.invoke(resultBatch, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(this, MethodHolder.field(270362234589799520L, seed0).get(this), finishSeed);
      method = MethodHolder.method(270257665744094092L, seed0);
      try {
        method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void openSessionLink(long seed0) {
    try {
      long providerSeed = seed0 ^ 0x1379272befb9L;
      int providerHigh = (int) (providerSeed >>> 48);
      int providerMid = (int) (providerSeed << 16 >>> 48);
      int providerLow = (int) (providerSeed << 32 >>> 32);
      long linkSeed = seed0 ^ 0x310ebd5f0864L;
      int linkHigh = (int) (linkSeed >>> 48);
      int linkMid = (int) (linkSeed << 16 >>> 48);
      int linkLow = (int) (linkSeed << 32 >>> 32);
      long selectionSeed = seed0 ^ 0x1495c004b6eeL;
      long matchSeed = seed0 ^ 0x77dda5219b61L;
      long urlSeed = seed0 ^ 0x13e1e5303652L;
      int urlHigh = (int) (urlSeed >>> 48);
      int urlMid = (int) (urlSeed << 16 >>> 48);
      int urlLow = (int) (urlSeed << 32 >>> 32);
      int flag = SessionOption.secondaryFlag();
      Object[] args = MethodHolder.args((char) providerHigh, (short) providerMid, providerLow);
      Method method = MethodHolder.method(-3609194576242101682L, seed0);
      Object service;
      try {
        service = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args((char) linkHigh, (short) linkMid, linkLow);
      method = MethodHolder.method(-3602905838565311006L, seed0);
      LinkProvider provider;
      try {
        provider = (LinkProvider) method.invoke(service, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = MethodHolder.args(MethodHolder.field(-3532579670938177662L, seed0).get(null), selectionSeed);
      method = MethodHolder.method(-3555181631605164667L, seed0);
      Object value;
      try {
        value = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ClientContext selected = (ClientContext) value;
      args = MethodHolder.args(selected, matchSeed);
      method = MethodHolder.method(-3532219322520966206L, seed0);
      boolean matched;
      try {
        matched = (Boolean) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flag == 0) {
        matched = !matched;
      }
      args = MethodHolder.args((char) urlHigh, selected, matched, (short) urlMid, urlLow);
      method = MethodHolder.method(-3606462489359253332L, seed0);
      String url;
      try {
        url = (String) method.invoke(provider, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      BrowserUtil.browse(url);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private boolean matchesKey(@NotNull ClientContext key, long seed0) {
    try {
      long seed = seed0 ^ 0x32bc0fe3077bL;
      int keyHigh = (int) (seed >>> 48);
      int keyMid = (int) (seed << 16 >>> 48);
      int keyLow = (int) (seed << 32 >>> 32);
      Object selection = MethodHolder.field(6167739407928902342L, seed0).get(this);
      Object[] args = MethodHolder.args((char) keyHigh, (short) keyMid, keyLow);
      Method method = MethodHolder.method(6197559759949657341L, seed0);
      ClientContext current;
      try {
        current = (ClientContext) method.invoke(selection, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return key.equals(current);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // decodes one entry of the string table on first use and caches it
  private static String decodeString4(int slot, int mix, int seed) {
    int index = (slot ^ seed ^ 0xffffb2ed) & 0xffff;
    if (decodedStrings4[index] == null) {
      char[] chars = strings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 165; break;
        case 1: shift = 119; break;
        case 2: shift = 26; break;
        case 3: shift = 155; break;
        case 4: shift = 227; break;
        case 5: shift = 1; break;
        case 6: shift = 54; break;
        case 7: shift = 246; break;
        case 8: shift = 200; break;
        case 9: shift = 57; break;
        case 10: shift = 107; break;
        case 11: shift = 96; break;
        case 12: shift = 8; break;
        case 13: shift = 151; break;
        case 14: shift = 59; break;
        case 15: shift = 31; break;
        case 16: shift = 105; break;
        case 17: shift = 195; break;
        case 18: shift = 158; break;
        case 19: shift = 202; break;
        case 20: shift = 253; break;
        case 21: shift = 228; break;
        case 22: shift = 159; break;
        case 23: shift = 97; break;
        case 24: shift = 79; break;
        case 25: shift = 148; break;
        case 26: shift = 124; break;
        case 27: shift = 141; break;
        case 28: shift = 244; break;
        case 29: shift = 91; break;
        case 30: shift = 223; break;
        case 31: shift = 33; break;
        case 32: shift = 63; break;
        case 33: shift = 205; break;
        case 34: shift = 126; break;
        case 35: shift = 37; break;
        case 36: shift = 210; break;
        case 37: shift = 5; break;
        case 38: shift = 13; break;
        case 39: shift = 149; break;
        case 40: shift = 208; break;
        case 41: shift = 50; break;
        case 42: shift = 241; break;
        case 43: shift = 66; break;
        case 44: shift = 113; break;
        case 45: shift = 9; break;
        case 46: shift = 191; break;
        case 47: shift = 189; break;
        case 48: shift = 138; break;
        case 49: shift = 207; break;
        case 50: shift = 169; break;
        case 51: shift = 245; break;
        case 52: shift = 175; break;
        case 53: shift = 226; break;
        case 54: shift = 185; break;
        case 55: shift = 114; break;
        case 56: shift = 24; break;
        case 57: shift = 170; break;
        case 58: shift = 182; break;
        case 59: shift = 106; break;
        case 60: shift = 161; break;
        case 61: shift = 101; break;
        case 62: shift = 41; break;
        case 63: shift = 251; break;
        case 64: shift = 154; break;
        case 65: shift = 164; break;
        case 66: shift = 104; break;
        case 67: shift = 103; break;
        case 68: shift = 42; break;
        case 69: shift = 116; break;
        case 70: shift = 163; break;
        case 71: shift = 20; break;
        case 72: shift = 167; break;
        case 73: shift = 127; break;
        case 74: shift = 240; break;
        case 75: shift = 243; break;
        case 76: shift = 22; break;
        case 77: shift = 82; break;
        case 78: shift = 83; break;
        case 79: shift = 203; break;
        case 80: shift = 62; break;
        case 81: shift = 222; break;
        case 82: shift = 252; break;
        case 83: shift = 136; break;
        case 84: shift = 209; break;
        case 85: shift = 81; break;
        case 86: shift = 215; break;
        case 87: shift = 17; break;
        case 88: shift = 7; break;
        case 89: shift = 28; break;
        case 90: shift = 212; break;
        case 91: shift = 123; break;
        case 92: shift = 115; break;
        case 93: shift = 125; break;
        case 94: shift = 122; break;
        case 95: shift = 134; break;
        case 96: shift = 43; break;
        case 97: shift = 254; break;
        case 98: shift = 130; break;
        case 99: shift = 65; break;
        case 100: shift = 78; break;
        case 101: shift = 168; break;
        case 102: shift = 219; break;
        case 103: shift = 121; break;
        case 104: shift = 85; break;
        case 105: shift = 236; break;
        case 106: shift = 35; break;
        case 107: shift = 75; break;
        case 108: shift = 180; break;
        case 109: shift = 233; break;
        case 110: shift = 221; break;
        case 111: shift = 84; break;
        case 112: shift = 239; break;
        case 113: shift = 108; break;
        case 114: shift = 89; break;
        case 115: shift = 117; break;
        case 116: shift = 173; break;
        case 117: shift = 179; break;
        case 118: shift = 145; break;
        case 119: shift = 192; break;
        case 120: shift = 186; break;
        case 121: shift = 187; break;
        case 122: shift = 14; break;
        case 123: shift = 36; break;
        case 124: shift = 237; break;
        case 125: shift = 238; break;
        case 126: shift = 51; break;
        case 127: shift = 99; break;
        case 128: shift = 242; break;
        case 129: shift = 224; break;
        case 130: shift = 44; break;
        case 131: shift = 128; break;
        case 132: shift = 58; break;
        case 133: shift = 135; break;
        case 134: shift = 11; break;
        case 135: shift = 132; break;
        case 136: shift = 160; break;
        case 137: shift = 21; break;
        case 138: shift = 4; break;
        case 139: shift = 92; break;
        case 140: shift = 34; break;
        case 141: shift = 93; break;
        case 142: shift = 131; break;
        case 143: shift = 196; break;
        case 144: shift = 197; break;
        case 145: shift = 52; break;
        case 146: shift = 198; break;
        case 147: shift = 53; break;
        case 148: shift = 67; break;
        case 149: shift = 213; break;
        case 150: shift = 144; break;
        case 151: shift = 199; break;
        case 152: shift = 178; break;
        case 153: shift = 70; break;
        case 154: shift = 69; break;
        case 155: shift = 174; break;
        case 156: shift = 211; break;
        case 157: shift = 232; break;
        case 158: shift = 220; break;
        case 159: shift = 39; break;
        case 160: shift = 16; break;
        case 161: shift = 30; break;
        case 162: shift = 142; break;
        case 163: shift = 250; break;
        case 164: shift = 129; break;
        case 165: shift = 183; break;
        case 166: shift = 100; break;
        case 167: shift = 2; break;
        case 168: shift = 248; break;
        case 169: shift = 234; break;
        case 170: shift = 6; break;
        case 171: shift = 71; break;
        case 172: shift = 201; break;
        case 173: shift = 90; break;
        case 174: shift = 15; break;
        case 175: shift = 190; break;
        case 176: shift = 225; break;
        case 177: shift = 176; break;
        case 178: shift = 87; break;
        case 179: shift = 194; break;
        case 180: shift = 95; break;
        case 181: shift = 47; break;
        case 182: shift = 38; break;
        case 183: shift = 29; break;
        case 184: shift = 177; break;
        case 185: shift = 32; break;
        case 186: shift = 146; break;
        case 187: shift = 60; break;
        case 188: shift = 72; break;
        case 189: shift = 55; break;
        case 190: shift = 94; break;
        case 191: shift = 118; break;
        case 192: shift = 74; break;
        case 193: shift = 86; break;
        case 194: shift = 247; break;
        case 195: shift = 3; break;
        case 196: shift = 139; break;
        case 197: shift = 150; break;
        case 198: shift = 61; break;
        case 199: shift = 98; break;
        case 200: shift = 73; break;
        case 201: shift = 206; break;
        case 202: shift = 19; break;
        case 203: shift = 46; break;
        case 204: shift = 64; break;
        case 205: shift = 231; break;
        case 206: shift = 249; break;
        case 207: shift = 25; break;
        case 208: shift = 181; break;
        case 209: shift = 120; break;
        case 210: shift = 110; break;
        case 211: shift = 133; break;
        case 212: shift = 140; break;
        case 213: shift = 188; break;
        case 214: shift = 112; break;
        case 215: shift = 23; break;
        case 216: shift = 137; break;
        case 217: shift = 88; break;
        case 218: shift = 76; break;
        case 219: shift = 0; break;
        case 220: shift = 68; break;
        case 221: shift = 18; break;
        case 222: shift = 77; break;
        case 223: shift = 12; break;
        case 224: shift = 109; break;
        case 225: shift = 204; break;
        case 226: shift = 184; break;
        case 227: shift = 111; break;
        case 228: shift = 229; break;
        case 229: shift = 48; break;
        case 230: shift = 49; break;
        case 231: shift = 214; break;
        case 232: shift = 153; break;
        case 233: shift = 27; break;
        case 234: shift = 40; break;
        case 235: shift = 230; break;
        case 236: shift = 216; break;
        case 237: shift = 102; break;
        case 238: shift = 235; break;
        case 239: shift = 152; break;
        case 240: shift = 80; break;
        case 241: shift = 217; break;
        case 242: shift = 157; break;
        case 243: shift = 172; break;
        case 244: shift = 193; break;
        case 245: shift = 171; break;
        case 246: shift = 255; break;
        case 247: shift = 45; break;
        case 248: shift = 143; break;
        case 249: shift = 156; break;
        case 250: shift = 166; break;
        case 251: shift = 147; break;
        case 252: shift = 10; break;
        case 253: shift = 56; break;
        case 254: shift = 218; break;
        default: shift = 162; break;
      }
      int mixed = mix ^ seed;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings4[index] = new String(chars).intern();
    }
    return decodedStrings4[index];
  }

  // lets checked exceptions from the reflective calls pass through unchanged
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
