package com.intellij.ide.dialog;

import com.intellij.ide.remote.InvocationContext;
import com.intellij.ide.remote.RemoteSession;
import com.intellij.platform.ide.bootstrap.StartupUtil;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

public final class RemoteBridge
{
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// Unpacks the string table: each blob is a run of chunks, every chunk prefixed by its length.
	static
	{
		String[] strings = new String[10];
		int count = 0;
		String blob = "";
		int blobLength = ""
				.length();
		char chunkLength = '\u0019';
		int offset = -1;
		int key = 54;
		boolean lastBlob = false;

		while (true)
		{
			offset++;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				int chunkMask;
				switch (pos % 7)
				{
				case 0:
					chunkMask = 33;
					break;
				case 1:
					chunkMask = 18;
					break;
				case 2:
					chunkMask = 61;
					break;
				case 3:
					chunkMask = 6;
					break;
				case 4:
					chunkMask = 11;
					break;
				case 5:
					chunkMask = 5;
					break;
				default:
					chunkMask = 17;
				}

				chars[pos] = (char) (chars[pos] ^ (key ^ chunkMask));
				pos++;
			}
			while (pos < chars.length);

			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < blobLength)
			{
				chunkLength = blob.charAt(offset);
				continue;
			}

			if (lastBlob)
			{
				encodedStrings = strings;
				decodedStrings = new String[10];
				break;
			}

			blob = "";
			blobLength = ""
					.length();
			chunkLength = '\u000e';
			offset = -1;
			key = 23;
			lastBlob = true;
		}
	}

	/**
	 * Passes the context to a handler whose type depends on whether a looked-up value is set,
	 * bracketing the call with reflectively resolved enter and exit calls.
	 */
	public static void invokeRemote(char keyHigh, short keyMid, int keyLow, ServiceHost context)
	{
		try
		{
			long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
			long enterKey = key ^ 0x3b00e744fb4aL;
			int enterHigh = (int) (enterKey >>> 48);
			int enterMid = (int) (enterKey << 16 >>> 48);
			int enterLow = (int) (enterKey << 32 >>> 32);
			long handlerKey = key ^ 0x331e9f26889bL;
			int handlerHigh = (int) (handlerKey >>> 48);
			int handlerMid = (int) (handlerKey << 16 >>> 48);
			int handlerLow = (int) (handlerKey << 32 >>> 32);
			long exitKey = key ^ 0x30f44be1bcfeL;
			int exitHigh = (int) (exitKey >>> 48);
			int exitMid = (int) (exitKey << 16 >>> 48);
			int exitLow = (int) (exitKey << 32 >>> 32);

			Object[] enterArgs = CodeWithMeModelReflection.packArgs((char) enterHigh, (short) enterMid, enterLow);
			Method enterMethod = CodeWithMeModelReflection.resolveMethod(1557556676255403285L, key);
			try
			{
				enterMethod.invoke(null, enterArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			try
			{
				Object[] propertyArgs = CodeWithMeModelReflection.packArgs(
						lookupString(2097120 + (char) -15683, 2097120 + (char) -2652, (int) key));
				Method propertyMethod = CodeWithMeModelReflection.resolveMethod(1614508375057415211L, key);
				String property;
				try
				{
					property = (String) propertyMethod.invoke(null, propertyArgs);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}

				Object handler;
				if (property != null)
				{
					handler = new CustomHandler();
				}
				else
				{
					handler = new DefaultHandler();
				}

				Object[] handlerArgs = CodeWithMeModelReflection.packArgs(context, (char) handlerHigh, (short) handlerMid,
						handlerLow);
				Method handlerMethod = CodeWithMeModelReflection.resolveMethod(1683476623081459737L, key);
				try
				{
					handlerMethod.invoke(handler, handlerArgs);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
			finally
			{
				Object[] scopeArgs = CodeWithMeModelReflection.packArgs((char) enterHigh, (short) enterMid, enterLow);
				Method scopeMethod = CodeWithMeModelReflection.resolveMethod(1557556676255403285L, key);
				Object scope;
				try
				{
					scope = scopeMethod.invoke(null, scopeArgs);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}

				Object[] exitArgs = CodeWithMeModelReflection.packArgs((char) exitHigh, (short) exitMid, exitLow);
				Method exitMethod = CodeWithMeModelReflection.resolveMethod(1556650586403955906L, key);
				try
				{
					exitMethod.invoke(scope, exitArgs);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Checks whether any frame window is currently visible.
	 *
	 * @return true if a visible frame exists, false otherwise.
	 */
	public static boolean hasVisibleWindow(long handle)
	{
		Window[] windows = Window.getWindows();
		int[] flags = StateHolder.flags();
		int count = windows.length;
		int index = 0;

		while (index < count)
		{
			Window window = windows[index];
			try
			{
				if (handle > 0L && flags == null)
				{
					if (window instanceof Frame)
					{
						if (window.isVisible())
						{
							return true;
						}
					}
				}

				++index;
			}
			catch (IllegalArgumentException e)
			{
				throw unwrapError(e);
			}

			if (flags != null)
			{
				break;
			}
		}

		return false;
	}

	/**
	 * Checks whether the initial startup is still running.
	 *
	 * @return true if the initial start is known and not yet completed, false otherwise
	 */
	public static boolean isStartupPending(long handle)
	{
		int[] flags = StateHolder.flags();
		CompletableDeferred<?> initialStart = StartupUtil.isInitialStart;
		try
		{
			if (handle >= 0L && flags == null && initialStart == null)
			{
				return false;
			}

			boolean completed = initialStart.isCompleted();
			if (flags != null)
			{
				return completed;
			}

			if (!completed)
			{
				return true;
			}
		}
		catch (IllegalArgumentException e)
		{
			throw unwrapError(e);
		}

		return false;
	}

	/**
	 * Matches two looked-up strings ignoring case; if they differ, delegates the check for the
	 * session and context to a reflectively resolved method.
	 */
	public static boolean isRemoteMatch(@NotNull long handle, @NotNull RemoteSession session,
										@NotNull ServiceHost context)
	{
		try
		{
			long checkKey = handle ^ 0xaa95bac3c17L;
			int[] flags = StateHolder.flags();
			if (session == null)
			{
				Object[] args = CodeWithMeModelReflection.packArgs(0);
				Method method = CodeWithMeModelReflection.resolveMethod(-3078398975177095409L, handle);
				try
				{
					method.invoke(null, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			if (handle > 0L && context == null)
			{
				Object[] args = CodeWithMeModelReflection.packArgs(1);
				Method method = CodeWithMeModelReflection.resolveMethod(-3078398975177095409L, handle);
				try
				{
					method.invoke(null, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			String expected = lookupString(-795988110 - 12012, -795988110 - 4472, (int) handle);
			Object[] valueArgs = CodeWithMeModelReflection.packArgs(
					lookupString(-795988110 - 12013, -795988110 - 1150, (int) handle));
			Method valueMethod = CodeWithMeModelReflection.resolveMethod(-3135175879691436495L, handle);
			String actual;
			try
			{
				actual = (String) valueMethod.invoke(null, valueArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			boolean matches = expected.equalsIgnoreCase(actual);
			if (flags != null)
			{
				return matches;
			}

			if (matches)
			{
				return true;
			}

			Object[] checkArgs = CodeWithMeModelReflection.packArgs(session, context, checkKey);
			Method checkMethod = CodeWithMeModelReflection.resolveMethod(-3155139999186466585L, handle);
			try
			{
				matches = (Boolean) checkMethod.invoke(null, checkArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			if (flags != null)
			{
				return matches;
			}

			if (matches)
			{
				return true;
			}

			return false;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Compares the given session with the one held by the context and, if they differ,
	 * asks the context to compare them.
	 *
	 * @return false if the sessions are considered equal, true otherwise.
	 */
	public static boolean isEqualHandle(@NotNull RemoteSession session, @NotNull ServiceHost context, long handle)
	{
		try
		{
			long lookupKey = handle ^ 0x1a051b7ba90L;
			int lookupHigh = (int) (lookupKey >>> 48);
			int lookupMid = (int) (lookupKey << 16 >>> 48);
			int lookupLow = (int) (lookupKey << 32 >>> 32);
			long compareKey = handle ^ 0x21ede966e571L;
			int[] flags = StateHolder.flags();
			if (session == null)
			{
				Object[] args = CodeWithMeModelReflection.packArgs(2);
				Method method = CodeWithMeModelReflection.resolveMethod(-1634702380982813928L, handle);
				try
				{
					method.invoke(null, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			if (handle > 0L && context == null)
			{
				Object[] args = CodeWithMeModelReflection.packArgs(3);
				Method method = CodeWithMeModelReflection.resolveMethod(-1634702380982813928L, handle);
				try
				{
					method.invoke(null, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			Object[] sessionArgs = CodeWithMeModelReflection.packArgs((char) lookupHigh, (short) lookupMid, lookupLow);
			Method sessionMethod = CodeWithMeModelReflection.resolveMethod(-1447602854522435306L, handle);
			RemoteSession current;
			try
			{
				current = (RemoteSession) sessionMethod.invoke(context, sessionArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			boolean equal = session.equals(current);
			if (handle >= 0L && flags == null)
			{
				if (equal)
				{
					return false;
				}

				Object[] compareArgs = CodeWithMeModelReflection.packArgs(compareKey, session);
				Method compareMethod = CodeWithMeModelReflection.resolveMethod(-1683625956220394593L, handle);
				try
				{
					equal = (Boolean) compareMethod.invoke(context, compareArgs);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			if (flags != null)
			{
				return equal;
			}

			if (equal)
			{
				return false;
			}

			return true;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Obtains the invocation context for the session from the client context and asks it for its status.
	 *
	 * @return true if the status is set, false if it is not or no invocation context exists
	 */
	public static boolean checkRemoteStatus(@NotNull long handle, @NotNull RemoteSession session,
											@NotNull ServiceHost context)
	{
		try
		{
			long lookupKey = handle ^ 0x7a53355dbd22L;
			long statusKey = handle ^ 0x4686f1278eb6L;
			int[] flags = StateHolder.flags();
			if (session == null)
			{
				Object[] args = CodeWithMeModelReflection.packArgs(4);
				Method method = CodeWithMeModelReflection.resolveMethod(5679392442202004633L, handle);
				try
				{
					method.invoke(null, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			Object result = context;
			if (handle > 0L)
			{
				if (flags == null && result == null)
				{
					Object[] args = CodeWithMeModelReflection.packArgs(5);
					Method method = CodeWithMeModelReflection.resolveMethod(5679392442202004633L, handle);
					try
					{
						method.invoke(null, args);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
				}

				Object[] args = CodeWithMeModelReflection.packArgs(lookupKey, session);
				Method method = CodeWithMeModelReflection.resolveMethod(5506173730245621384L, handle);
				try
				{
					result = method.invoke(result, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			InvocationContext invocation = (InvocationContext) result;
			Object status = invocation;
			if (handle >= 0L)
			{
				if (flags == null && status == null)
				{
					return false;
				}

				Object[] args = CodeWithMeModelReflection.packArgs(statusKey);
				Method method = CodeWithMeModelReflection.resolveMethod(5544795715908251253L, handle);
				try
				{
					status = method.invoke(status, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			boolean completed = (Boolean) status;
			if (flags != null)
			{
				return completed;
			}

			if (!completed)
			{
				return false;
			}

			return true;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Throws an IllegalArgumentException whose message is formatted from the string table
	 * according to the given error code.
	 *
	 * @param errorCode the integer code representing the specific error scenario.
	 */
	private static void throwFormattedError(int errorCode)
	{
		long key = 28589872555053L;
		int[] flags = StateHolder.flags();
		String format = lookupString(1724750130 - 9845, -1724750130 - -(char) -31619, (int) key);
		Object[] args = new Object[3];
		if (flags == null)
		{
			switch (errorCode)
			{
			case 1:
			case 3:
			case 5:
				args[0] = lookupString(1724750130 - 9847, -1724750130 - -(char) -29234, (int) key);
				break;
			default:
				args[0] = lookupString(1724750130 - 9848, 1724750130 - 8766, (int) key);
			}
		}

		args[1] = lookupString(1724750130 - 9850, -1724750130 - -(char) -31218, (int) key);
		if (flags == null)
		{
			switch (errorCode)
			{
			case 2:
			case 3:
				args[2] = lookupString(1724750130 - 9852, -1724750130 - -(char) -29424, (int) key);
				break;
			case 4:
			case 5:
				args[2] = lookupString(1724750130 - 9851, -1724750130 - -8935, (int) key);
				break;
			default:
				args[2] = lookupString(1724750130 - 9849, 1724750130 - 14435, (int) key);
			}
		}

		String message = String.format(format, args);
		throw new IllegalArgumentException(message);
	}

	private static IllegalArgumentException unwrapError(IllegalArgumentException target)
	{
		return target;
	}

	// Decodes a table entry on first use and caches it.
	private static String lookupString(int slotKey, int lengthKey, int stringIndex)
	{
		int slot = (slotKey ^ stringIndex ^ 0xFFFFD693) & 0xFFFF;
		if (decodedStrings[slot] == null)
		{
			char[] chars = encodedStrings[slot].toCharArray();
			int mask;
			switch (chars[0] & 255)
			{
			case 0:
				mask = 39;
				break;
			case 1:
				mask = 176;
				break;
			case 2:
				mask = 92;
				break;
			case 3:
				mask = 109;
				break;
			case 4:
				mask = 116;
				break;
			case 5:
				mask = 4;
				break;
			case 6:
				mask = 96;
				break;
			case 7:
				mask = 21;
				break;
			case 8:
				mask = 159;
				break;
			case 9:
				mask = 11;
				break;
			case 10:
				mask = 193;
				break;
			case 11:
				mask = 103;
				break;
			case 12:
				mask = 200;
				break;
			case 13:
				mask = 126;
				break;
			case 14:
				mask = 42;
				break;
			case 15:
				mask = 199;
				break;
			case 16:
				mask = 68;
				break;
			case 17:
				mask = 245;
				break;
			case 18:
				mask = 196;
				break;
			case 19:
				mask = 243;
				break;
			case 20:
				mask = 119;
				break;
			case 21:
				mask = 153;
				break;
			case 22:
				mask = 182;
				break;
			case 23:
				mask = 37;
				break;
			case 24:
				mask = 138;
				break;
			case 25:
				mask = 234;
				break;
			case 26:
				mask = 249;
				break;
			case 27:
				mask = 123;
				break;
			case 28:
				mask = 183;
				break;
			case 29:
				mask = 46;
				break;
			case 30:
				mask = 222;
				break;
			case 31:
				mask = 128;
				break;
			case 32:
				mask = 213;
				break;
			case 33:
				mask = 32;
				break;
			case 34:
				mask = 90;
				break;
			case 35:
				mask = 164;
				break;
			case 36:
				mask = 134;
				break;
			case 37:
				mask = 51;
				break;
			case 38:
				mask = 106;
				break;
			case 39:
				mask = 63;
				break;
			case 40:
				mask = 219;
				break;
			case 41:
				mask = 104;
				break;
			case 42:
				mask = 231;
				break;
			case 43:
				mask = 237;
				break;
			case 44:
				mask = 84;
				break;
			case 45:
				mask = 30;
				break;
			case 46:
				mask = 162;
				break;
			case 47:
				mask = 185;
				break;
			case 48:
				mask = 139;
				break;
			case 49:
				mask = 31;
				break;
			case 50:
				mask = 112;
				break;
			case 51:
				mask = 113;
				break;
			case 52:
				mask = 69;
				break;
			case 53:
				mask = 150;
				break;
			case 54:
				mask = 216;
				break;
			case 55:
				mask = 170;
				break;
			case 56:
				mask = 235;
				break;
			case 57:
				mask = 20;
				break;
			case 58:
				mask = 7;
				break;
			case 59:
				mask = 229;
				break;
			case 60:
				mask = 55;
				break;
			case 61:
				mask = 15;
				break;
			case 62:
				mask = 132;
				break;
			case 63:
				mask = 252;
				break;
			case 64:
				mask = 118;
				break;
			case 65:
				mask = 160;
				break;
			case 66:
				mask = 108;
				break;
			case 67:
				mask = 87;
				break;
			case 68:
				mask = 97;
				break;
			case 69:
				mask = 91;
				break;
			case 70:
				mask = 120;
				break;
			case 71:
				mask = 88;
				break;
			case 72:
				mask = 238;
				break;
			case 73:
				mask = 58;
				break;
			case 74:
				mask = 220;
				break;
			case 75:
				mask = 241;
				break;
			case 76:
				mask = 95;
				break;
			case 77:
				mask = 19;
				break;
			case 78:
				mask = 142;
				break;
			case 79:
				mask = 135;
				break;
			case 80:
				mask = 43;
				break;
			case 81:
				mask = 247;
				break;
			case 82:
				mask = 24;
				break;
			case 83:
				mask = 102;
				break;
			case 84:
				mask = 181;
				break;
			case 85:
				mask = 145;
				break;
			case 86:
				mask = 197;
				break;
			case 87:
				mask = 86;
				break;
			case 88:
				mask = 212;
				break;
			case 89:
				mask = 2;
				break;
			case 90:
				mask = 66;
				break;
			case 91:
				mask = 144;
				break;
			case 92:
				mask = 89;
				break;
			case 93:
				mask = 203;
				break;
			case 94:
				mask = 18;
				break;
			case 95:
				mask = 67;
				break;
			case 96:
				mask = 65;
				break;
			case 97:
				mask = 151;
				break;
			case 98:
				mask = 36;
				break;
			case 99:
				mask = 180;
				break;
			case 100:
				mask = 248;
				break;
			case 101:
				mask = 232;
				break;
			case 102:
				mask = 188;
				break;
			case 103:
				mask = 35;
				break;
			case 104:
				mask = 149;
				break;
			case 105:
				mask = 251;
				break;
			case 106:
				mask = 137;
				break;
			case 107:
				mask = 191;
				break;
			case 108:
				mask = 157;
				break;
			case 109:
				mask = 10;
				break;
			case 110:
				mask = 250;
				break;
			case 111:
				mask = 49;
				break;
			case 112:
				mask = 206;
				break;
			case 113:
				mask = 54;
				break;
			case 114:
				mask = 122;
				break;
			case 115:
				mask = 48;
				break;
			case 116:
				mask = 72;
				break;
			case 117:
				mask = 154;
				break;
			case 118:
				mask = 186;
				break;
			case 119:
				mask = 187;
				break;
			case 120:
				mask = 82;
				break;
			case 121:
				mask = 171;
				break;
			case 122:
				mask = 8;
				break;
			case 123:
				mask = 141;
				break;
			case 124:
				mask = 156;
				break;
			case 125:
				mask = 107;
				break;
			case 126:
				mask = 204;
				break;
			case 127:
				mask = 61;
				break;
			case 128:
				mask = 127;
				break;
			case 129:
				mask = 25;
				break;
			case 130:
				mask = 240;
				break;
			case 131:
				mask = 201;
				break;
			case 132:
				mask = 81;
				break;
			case 133:
				mask = 195;
				break;
			case 134:
				mask = 210;
				break;
			case 135:
				mask = 254;
				break;
			case 136:
				mask = 163;
				break;
			case 137:
				mask = 143;
				break;
			case 138:
				mask = 168;
				break;
			case 139:
				mask = 192;
				break;
			case 140:
				mask = 228;
				break;
			case 141:
				mask = 230;
				break;
			case 142:
				mask = 29;
				break;
			case 143:
				mask = 13;
				break;
			case 144:
				mask = 125;
				break;
			case 145:
				mask = 100;
				break;
			case 146:
				mask = 101;
				break;
			case 147:
				mask = 74;
				break;
			case 148:
				mask = 236;
				break;
			case 149:
				mask = 76;
				break;
			case 150:
				mask = 99;
				break;
			case 151:
				mask = 85;
				break;
			case 152:
				mask = 217;
				break;
			case 153:
				mask = 12;
				break;
			case 154:
				mask = 9;
				break;
			case 155:
				mask = 23;
				break;
			case 156:
				mask = 17;
				break;
			case 157:
				mask = 207;
				break;
			case 158:
				mask = 147;
				break;
			case 159:
				mask = 244;
				break;
			case 160:
				mask = 167;
				break;
			case 161:
				mask = 158;
				break;
			case 162:
				mask = 225;
				break;
			case 163:
				mask = 110;
				break;
			case 164:
				mask = 146;
				break;
			case 165:
				mask = 130;
				break;
			case 166:
				mask = 44;
				break;
			case 167:
				mask = 73;
				break;
			case 168:
				mask = 34;
				break;
			case 169:
				mask = 227;
				break;
			case 170:
				mask = 253;
				break;
			case 171:
				mask = 136;
				break;
			case 172:
				mask = 255;
				break;
			case 173:
				mask = 0;
				break;
			case 174:
				mask = 175;
				break;
			case 175:
				mask = 47;
				break;
			case 176:
				mask = 59;
				break;
			case 177:
				mask = 129;
				break;
			case 178:
				mask = 62;
				break;
			case 179:
				mask = 221;
				break;
			case 180:
				mask = 133;
				break;
			case 181:
				mask = 223;
				break;
			case 182:
				mask = 16;
				break;
			case 183:
				mask = 115;
				break;
			case 184:
				mask = 5;
				break;
			case 185:
				mask = 114;
				break;
			case 186:
				mask = 117;
				break;
			case 187:
				mask = 173;
				break;
			case 188:
				mask = 205;
				break;
			case 189:
				mask = 148;
				break;
			case 190:
				mask = 218;
				break;
			case 191:
				mask = 140;
				break;
			case 192:
				mask = 33;
				break;
			case 193:
				mask = 94;
				break;
			case 194:
				mask = 214;
				break;
			case 195:
				mask = 224;
				break;
			case 196:
				mask = 174;
				break;
			case 197:
				mask = 124;
				break;
			case 198:
				mask = 165;
				break;
			case 199:
				mask = 211;
				break;
			case 200:
				mask = 246;
				break;
			case 201:
				mask = 26;
				break;
			case 202:
				mask = 71;
				break;
			case 203:
				mask = 3;
				break;
			case 204:
				mask = 184;
				break;
			case 205:
				mask = 53;
				break;
			case 206:
				mask = 155;
				break;
			case 207:
				mask = 50;
				break;
			case 208:
				mask = 28;
				break;
			case 209:
				mask = 93;
				break;
			case 210:
				mask = 77;
				break;
			case 211:
				mask = 40;
				break;
			case 212:
				mask = 166;
				break;
			case 213:
				mask = 52;
				break;
			case 214:
				mask = 121;
				break;
			case 215:
				mask = 14;
				break;
			case 216:
				mask = 198;
				break;
			case 217:
				mask = 169;
				break;
			case 218:
				mask = 27;
				break;
			case 219:
				mask = 177;
				break;
			case 220:
				mask = 79;
				break;
			case 221:
				mask = 208;
				break;
			case 222:
				mask = 64;
				break;
			case 223:
				mask = 56;
				break;
			case 224:
				mask = 83;
				break;
			case 225:
				mask = 242;
				break;
			case 226:
				mask = 209;
				break;
			case 227:
				mask = 105;
				break;
			case 228:
				mask = 161;
				break;
			case 229:
				mask = 152;
				break;
			case 230:
				mask = 233;
				break;
			case 231:
				mask = 1;
				break;
			case 232:
				mask = 226;
				break;
			case 233:
				mask = 179;
				break;
			case 234:
				mask = 60;
				break;
			case 235:
				mask = 38;
				break;
			case 236:
				mask = 239;
				break;
			case 237:
				mask = 190;
				break;
			case 238:
				mask = 189;
				break;
			case 239:
				mask = 131;
				break;
			case 240:
				mask = 41;
				break;
			case 241:
				mask = 215;
				break;
			case 242:
				mask = 70;
				break;
			case 243:
				mask = 98;
				break;
			case 244:
				mask = 202;
				break;
			case 245:
				mask = 111;
				break;
			case 246:
				mask = 80;
				break;
			case 247:
				mask = 57;
				break;
			case 248:
				mask = 172;
				break;
			case 249:
				mask = 22;
				break;
			case 250:
				mask = 178;
				break;
			case 251:
				mask = 6;
				break;
			case 252:
				mask = 45;
				break;
			case 253:
				mask = 78;
				break;
			case 254:
				mask = 194;
				break;
			default:
				mask = 75;
			}

			int seed = lengthKey ^ stringIndex;
			int evenKey = (seed & 255) - mask;
			if (evenKey < 0)
			{
				evenKey += 256;
			}

			int oddKey = ((seed & 0xFFFF) >>> 8) - mask;
			if (oddKey < 0)
			{
				oddKey += 256;
			}

			for (int pos = 0; pos < chars.length; ++pos)
			{
				if (pos % 2 == 0)
				{
					chars[pos] = (char) (chars[pos] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 255;
				}
				else
				{
					chars[pos] = (char) (chars[pos] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 255;
				}
			}

			decodedStrings[slot] = new String(chars).intern();
		}

		return decodedStrings[slot];
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
