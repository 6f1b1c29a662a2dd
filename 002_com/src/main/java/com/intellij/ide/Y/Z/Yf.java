package com.intellij.ide.Y.Z;

import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Yf
{
	@NotNull
	private final com.intellij.ide.Y.V       Y;
	@NotNull
	private final Collection<com.intellij.ide.Y.I<?>> E;
	@Nullable
	private volatile com.intellij.ide.Y.I<?> n;

	final YX this$0;

	private static final String[] a;
	private static final String[] b;

	// Decodes the string table used by a(int, int, int)
	static
	{
		String[] table = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0003';
		int offset = -1;
		outer:
		while (true)
		{
			int seed = 40;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int nextStage = -1;
			while (true)
			{
				int stage = nextStage;
				int stageCopy = nextStage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkSeed = seed;
				int ready;
				if (charCount <= 1)
				{
					ready = 0;
				}
				else
				{
					ready = 1;
				}
				while (true)
				{
					if (ready != 0)
					{
						int currentLimit = limit;
						char[] currentBuffer = buffer;
						int currentSeed = chunkSeed;
						limit = currentLimit;
						if (currentLimit <= index)
						{
							String value = new String(buffer).intern();
							int remaining = limit;
							switch (stage)
							{
								case 0:
									table[count++] = value;
									if ((offset += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(offset);
										break;
									}
									a = table;
									b = new String[14];
									break outer;
								default:
									table[count++] = value;
									if ((offset += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '\n';
									offset = -1;
									break;
							}
							seed = 63;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							nextStage = 0;
							break;
						}
						ready = 0;
						continue;
					}
					int stepSeed = chunkSeed;
					char[] target = buffer;
					int targetIndex = index;
					while (true)
					{
						char[] output = target;
						int outputIndex = targetIndex;
						int appliedSeed = stepSeed;
						char original = target[targetIndex];
						int mask;
						switch (index % 7)
						{
							case 0:
								mask = 90;
								break;
							case 1:
								mask = 107;
								break;
							case 2:
								mask = 16;
								break;
							case 3:
								mask = 4;
								break;
							case 4:
								mask = 40;
								break;
							case 5:
								mask = 34;
								break;
							default:
								mask = 104;
								break;
						}
						output[outputIndex] = (char) (original ^ (appliedSeed ^ mask));
						index++;
						if (chunkSeed != 0)
						{
							ready = 1;
							break;
						}
						stepSeed = chunkSeed;
						target = buffer;
						targetIndex = chunkSeed;
					}
				}
			}
		}
	}

	Yf(@NotNull YX owner, com.intellij.ide.Y.V session, long key)
	{
		try
		{
			long e4Key = key ^ 0x91d7ddf0e6L;
			int e4High = (int) (e4Key >>> 48);
			int e4Middle = (int) (e4Key << 16 >>> 48);
			int e4Low = (int) (e4Key << 32 >>> 32);
			long e0Key = key ^ 0x7ecfbbd50081L;
			long efKey = key ^ 0x79a8f1dd8136L;
			int efHigh = (int) (efKey >>> 48);
			int efMiddle = (int) (efKey << 16 >>> 48);
			int efLow = (int) (efKey << 32 >>> 32);
			long e7Key = key ^ 0x3543c0cae833L;
			long settingsKey = key ^ 0x4a23bf932f9fL;
			long firstCheckKey = key ^ 0x657b63ac997cL;
			int firstCheckHigh = (int) (firstCheckKey >>> 48);
			int firstCheckMiddle = (int) (firstCheckKey << 16 >>> 48);
			int firstCheckLow = (int) (firstCheckKey << 32 >>> 32);
			long secondCheckKey = key ^ 0x1a9c4f9ae2e0L;
			int flag = YX.Z();

			if (session == null)
			{
				Y(0);
			}
			this$0 = owner;
			Y = session;

			Object[] createArguments = com.jetbrains.codeWithMe.model.z.a(new E4((char) e4High, (short) e4Middle, session, owner, e4Low), new E0(e0Key, owner, session),
					new Ef(session, owner, (char) efHigh, (short) efMiddle, efLow), new E7(session, e7Key));
			Method createMethod = com.jetbrains.codeWithMe.model.z.d(-715523809590223909L, key);
			List list;
			try
			{
				list = (List) createMethod.invoke(null, createArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			Object[] settingsArguments = com.jetbrains.codeWithMe.model.z.a(settingsKey);
			Method settingsMethod = com.jetbrains.codeWithMe.model.z.d(-662061012878741831L, key);
			Object settings;
			try
			{
				settings = settingsMethod.invoke(session, settingsArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			Object[] firstCheckArguments = com.jetbrains.codeWithMe.model.z.a((char) firstCheckHigh, (short) firstCheckMiddle, firstCheckLow);
			Method firstCheckMethod = com.jetbrains.codeWithMe.model.z.d(-716027400217457528L, key);
			boolean enabled;
			try
			{
				enabled = (Boolean) firstCheckMethod.invoke(settings, firstCheckArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			if (flag == 0)
			{
				if (!enabled)
				{
					Object[] streamArguments = com.jetbrains.codeWithMe.model.z.d();
					Method streamMethod = com.jetbrains.codeWithMe.model.z.d(-715977386207583751L, key);
					Object stream;
					try
					{
						stream = streamMethod.invoke(list, streamArguments);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
					Object[] filterArguments = com.jetbrains.codeWithMe.model.z.a((Predicate<com.intellij.ide.Y.I>) Yf::Y);
					Method filterMethod = com.jetbrains.codeWithMe.model.z.d(-712751713780095789L, key);
					Object filtered;
					try
					{
						filtered = filterMethod.invoke(stream, filterArguments);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
					Object[] collectArguments = com.jetbrains.codeWithMe.model.z.d();
					Method collectMethod = com.jetbrains.codeWithMe.model.z.d(-715927830220653233L, key);
					try
					{
						list = (List) collectMethod.invoke(filtered, collectArguments);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
				}

				Object[] secondSettingsArguments = com.jetbrains.codeWithMe.model.z.a(settingsKey);
				Method secondSettingsMethod = com.jetbrains.codeWithMe.model.z.d(-662061012878741831L, key);
				Object secondSettings;
				try
				{
					secondSettings = secondSettingsMethod.invoke(session, secondSettingsArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				Object[] secondCheckArguments = com.jetbrains.codeWithMe.model.z.a(secondCheckKey);
				Method secondCheckMethod = com.jetbrains.codeWithMe.model.z.d(-715827759254703717L, key);
				try
				{
					enabled = (Boolean) secondCheckMethod.invoke(secondSettings, secondCheckArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			if (!enabled)
			{
				Object[] streamArguments = com.jetbrains.codeWithMe.model.z.d();
				Method streamMethod = com.jetbrains.codeWithMe.model.z.d(-715977386207583751L, key);
				Object stream;
				try
				{
					stream = streamMethod.invoke(list, streamArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				Object[] filterArguments = com.jetbrains.codeWithMe.model.z.a((Predicate<com.intellij.ide.Y.I>) Yf::E);
				Method filterMethod = com.jetbrains.codeWithMe.model.z.d(-712751713780095789L, key);
				Object filtered;
				try
				{
					filtered = filterMethod.invoke(stream, filterArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				Object[] collectArguments = com.jetbrains.codeWithMe.model.z.d();
				Method collectMethod = com.jetbrains.codeWithMe.model.z.d(-715927830220653233L, key);
				try
				{
					list = (List) collectMethod.invoke(filtered, collectArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
			E = list;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	@NotNull
	public com.intellij.ide.Y.q Y(char high, short middle, int low)
	{
		try
		{
			long key = (long) high << 48 | (long) middle << 48 >>> 16 | (long) low << 32 >>> 32;
			long valueKey = key ^ 0x2f3428863fafL;
			Object source = com.jetbrains.codeWithMe.model.z.c(-1846874131384572622L, key).get(this);
			Object[] valueArguments = com.jetbrains.codeWithMe.model.z.a(valueKey);
			Method valueMethod = com.jetbrains.codeWithMe.model.z.d(-1801573906865242487L, key);
			com.intellij.ide.Y.q value;
			try
			{
				value = (com.intellij.ide.Y.q) valueMethod.invoke(source, valueArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			if (low >= 0 && value == null)
			{
				Object[] reportArguments = com.jetbrains.codeWithMe.model.z.a(1);
				Method reportMethod = com.jetbrains.codeWithMe.model.z.d(-1846718034353983993L, key);
				try
				{
					reportMethod.invoke(null, reportArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
			return value;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	@NotNull
	public String E(char high, short middle, int low)
	{
		try
		{
			long key = (long) high << 48 | (long) middle << 48 >>> 16 | (long) low << 32 >>> 32;
			long valueKey = key ^ 0x130286bb112aL;
			int valueHigh = (int) (valueKey >>> 48);
			int valueMiddle = (int) (valueKey << 16 >>> 48);
			int valueLow = (int) (valueKey << 32 >>> 32);
			long nameKey = key ^ 0x67bcf0877cc8L;
			int nameHigh = (int) (nameKey >>> 48);
			int nameMiddle = (int) (nameKey << 16 >>> 48);
			int nameLow = (int) (nameKey << 32 >>> 32);
			Object[] valueArguments = com.jetbrains.codeWithMe.model.z.a((char) valueHigh, (short) valueMiddle, valueLow);
			Method valueMethod = com.jetbrains.codeWithMe.model.z.d(-586397328353668417L, key);
			Object value;
			try
			{
				value = valueMethod.invoke(this, valueArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			Object[] nameArguments = com.jetbrains.codeWithMe.model.z.a((char) nameHigh, (short) nameMiddle, nameLow);
			Method nameMethod = com.jetbrains.codeWithMe.model.z.d(-585819004645232624L, key);
			String s;
			try
			{
				s = (String) nameMethod.invoke(value, nameArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			if (middle >= 0 && s == null)
			{
				Object[] reportArguments = com.jetbrains.codeWithMe.model.z.a(2);
				Method reportMethod = com.jetbrains.codeWithMe.model.z.d(-615532198967181523L, key);
				try
				{
					reportMethod.invoke(null, reportArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
			return s;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	@NotNull
	public String Y(long key)
	{
		try
		{
			long valueKey = key ^ 0x6cfe1ac5947eL;
			int valueHigh = (int) (valueKey >>> 48);
			int valueMiddle = (int) (valueKey << 16 >>> 48);
			int valueLow = (int) (valueKey << 32 >>> 32);
			long labelKey = key ^ 0x6679b45d5679L;
			Object[] valueArguments = com.jetbrains.codeWithMe.model.z.a((char) valueHigh, (short) valueMiddle, valueLow);
			Method valueMethod = com.jetbrains.codeWithMe.model.z.d(8253071992023111659L, key);
			Object value;
			try
			{
				value = valueMethod.invoke(this, valueArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			Object[] labelArguments = com.jetbrains.codeWithMe.model.z.a(labelKey);
			Method labelMethod = com.jetbrains.codeWithMe.model.z.d(8250887735416487882L, key);
			String s;
			try
			{
				s = (String) labelMethod.invoke(value, labelArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			if (key > 0L && s == null)
			{
				Object[] reportArguments = com.jetbrains.codeWithMe.model.z.a(3);
				Method reportMethod = com.jetbrains.codeWithMe.model.z.d(8223941554218236537L, key);
				try
				{
					reportMethod.invoke(null, reportArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
			return s;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	@NotNull
	public Date Y_3(long key)
	{
		try
		{
			long valueKey = key ^ 0x9de5d83226cL;
			long dateKey = key ^ 0x55d979948842L;
			Object[] valueArguments = com.jetbrains.codeWithMe.model.z.a(valueKey);
			Method valueMethod = com.jetbrains.codeWithMe.model.z.d(-8821190560714779563L, key);
			Object value;
			try
			{
				value = valueMethod.invoke(this, valueArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			Object[] dateArguments = com.jetbrains.codeWithMe.model.z.a(dateKey);
			Method dateMethod = com.jetbrains.codeWithMe.model.z.d(-8807276191023750115L, key);
			Date date;
			try
			{
				date = (Date) dateMethod.invoke(value, dateArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			if (key >= 0L && date == null)
			{
				Object[] reportArguments = com.jetbrains.codeWithMe.model.z.a(4);
				Method reportMethod = com.jetbrains.codeWithMe.model.z.d(-8807335288104579682L, key);
				try
				{
					reportMethod.invoke(null, reportArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
			return date;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	@NotNull
	public com.intellij.ide.Y.V Y_4(long key)
	{
		try
		{
			com.intellij.ide.Y.V session = (com.intellij.ide.Y.V) com.jetbrains.codeWithMe.model.z.c(-6364799507435903801L, key).get(this);

			if (key > 0L && session == null)
			{
				Object[] reportArguments = com.jetbrains.codeWithMe.model.z.a(5);
				Method reportMethod = com.jetbrains.codeWithMe.model.z.d(-6365267522798702606L, key);
				try
				{
					reportMethod.invoke(null, reportArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
			return session;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	@Nullable
	public com.intellij.Y.R.n Y_5(long key)
	{
		try
		{
			long entityKey = key ^ 0x5c766aa9c2daL;
			int flag = YX.Z();
			Object[] entityArguments = com.jetbrains.codeWithMe.model.z.a(entityKey);
			Method entityMethod = com.jetbrains.codeWithMe.model.z.d(6717620237974076024L, key);
			com.intellij.ide.Y.I entity;
			try
			{
				entity = (com.intellij.ide.Y.I) entityMethod.invoke(this, entityArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			Object result = entity;
			if (key >= 0L)
			{
				if (flag == 0 && entity == null)
				{
					return null;
				}
				Object[] nodeArguments = com.jetbrains.codeWithMe.model.z.d();
				Method nodeMethod = com.jetbrains.codeWithMe.model.z.d(6758180091787507865L, key);
				try
				{
					result = nodeMethod.invoke(entity, nodeArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
			return (com.intellij.Y.R.n) result;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	@Nullable
	public com.intellij.ide.Y.I Y_6(long key)
	{
		try
		{
			return (com.intellij.ide.Y.I) com.jetbrains.codeWithMe.model.z.c(-6940645038023028687L, key).get(this);
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	// Stores the new current entity and releases the previous one
	public void Y(@Nullable com.intellij.ide.Y.I entity, long key, boolean attach)
	{
		try
		{
			long attachKey = key ^ 0x5f8bb5293f41L;
			int attachHigh = (int) (attachKey >>> 48);
			int attachMiddle = (int) (attachKey << 16 >>> 48);
			int attachLow = (int) (attachKey << 32 >>> 32);
			long notifierKey = key ^ 0x28de089f41d0L;
			int notifierHigh = (int) (notifierKey >>> 48);
			int notifierMiddle = (int) (notifierKey << 16 >>> 48);
			int notifierLow = (int) (notifierKey << 32 >>> 32);
			long titleKey = key ^ 0x716d06b062a2L;
			int titleHigh = (int) (titleKey >>> 48);
			int titleMiddle = (int) (titleKey << 16 >>> 48);
			int titleLow = (int) (titleKey << 32 >>> 32);
			long notifyKey = key ^ 0x2f086e1f0a3L;
			int notifyHigh = (int) (notifyKey >>> 48);
			int notifyMiddle = (int) (notifyKey << 16 >>> 48);
			int notifyLow = (int) (notifyKey << 32 >>> 32);
			long edKey = key ^ 0x681b8bbee98eL;
			long efKey = key ^ 0x7bfcc8fce673L;
			long closeKey = key ^ 0x7bfcc8fce673L;
			int flag = YX.Z();
			com.intellij.ide.Y.I previous = (com.intellij.ide.Y.I) com.jetbrains.codeWithMe.model.z.c(-8863757749145810079L, key).get(this);
			com.jetbrains.codeWithMe.model.z.c(-8863757749145810079L, key).set(this, entity);

			if (flag == 0 && attach && key <= 0L)
				return;

			if (flag != 0 ? attach : (attach && entity instanceof com.intellij.ide.Y.l))
			{
				Object[] nodeArguments = com.jetbrains.codeWithMe.model.z.d();
				Method nodeMethod = com.jetbrains.codeWithMe.model.z.d(-8916063086768119533L, key);
				com.intellij.Y.R.n node;
				try
				{
					node = (com.intellij.Y.R.n) nodeMethod.invoke(entity, nodeArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}

				try
				{
					com.intellij.ide.Y.l target = (com.intellij.ide.Y.l) entity;
					Object[] attachArguments = com.jetbrains.codeWithMe.model.z.a(node, (char) attachHigh, (short) attachMiddle, attachLow);
					Method attachMethod = com.jetbrains.codeWithMe.model.z.d(-8863700549366458009L, key);
					try
					{
						attachMethod.invoke(target, attachArguments);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
				}
				catch (EN exception)
				{
					Logger logger = (Logger) com.jetbrains.codeWithMe.model.z.c(-8883704400109796422L, key).get(null);
					String message = exception.getMessage();

					if (flag == 0)
					{
						message = message != null ? exception.getMessage() : a(979879320 + (char) -10413, -979879320 + -(char) -14398, (int) key);
					}

					logger.error(a(979879320 + (char) -10414, 979879320 + (char) -6778, (int) key) + message, exception);
					Object notifier = com.jetbrains.codeWithMe.model.z.c(-8864188255910523354L, key).get(this);
					Object[] notifierArguments = com.jetbrains.codeWithMe.model.z.a((char) notifierHigh, (short) notifierMiddle, notifierLow);
					Method notifierMethod = com.jetbrains.codeWithMe.model.z.d(-8913765049573411754L, key);
					Object group;
					try
					{
						group = notifierMethod.invoke(notifier, notifierArguments);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
					Object[] titleArguments = com.jetbrains.codeWithMe.model.z.a((char) titleHigh, (short) titleMiddle, titleLow);
					Method titleMethod = com.jetbrains.codeWithMe.model.z.d(-8911268157562904265L, key);
					Object title;
					try
					{
						title = titleMethod.invoke(this, titleArguments);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
					Object[] notifyArguments = com.jetbrains.codeWithMe.model.z.a((char) notifyHigh, (short) notifyMiddle, notifyLow,
							title, exception);
					Method notifyMethod = com.jetbrains.codeWithMe.model.z.d(-8864079635142986885L, key);
					try
					{
						notifyMethod.invoke(group, notifyArguments);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
				}
			}

			if (flag == 0 && key >= 0L && previous == entity)
				return;

			boolean previousIsEd = previous instanceof ED;

			if (flag != 0)
			{
				if (previousIsEd)
				{
					E7 e7 = (E7) previous;
					Object[] closeArguments = com.jetbrains.codeWithMe.model.z.a(null, closeKey);
					Method closeMethod = com.jetbrains.codeWithMe.model.z.d(-8886360716014073080L, key);
					try
					{
						closeMethod.invoke(e7, closeArguments);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
				}
				return;
			}

			if (key <= 0L)
			{
				if (previousIsEd)
				{
					E0 e0 = (E0) previous;
					Object[] closeArguments = com.jetbrains.codeWithMe.model.z.a(null, closeKey);
					Method closeMethod = com.jetbrains.codeWithMe.model.z.d(-8886360716014073080L, key);
					try
					{
						closeMethod.invoke(e0, closeArguments);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
				}
				return;
			}

			if (previousIsEd)
			{
				ED ed = (ED) previous;
				Object[] edArguments = com.jetbrains.codeWithMe.model.z.a(edKey);
				Method edMethod = com.jetbrains.codeWithMe.model.z.d(-8864019560181922534L, key);
				try
				{
					edMethod.invoke(ed, edArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				return;
			}

			if (previous instanceof Ef)
			{
				Ef ef = (Ef) previous;
				Object[] efArguments = com.jetbrains.codeWithMe.model.z.a(null, efKey);
				Method efMethod = com.jetbrains.codeWithMe.model.z.d(-8897971257387527410L, key);
				try
				{
					efMethod.invoke(ef, efArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				return;
			}

			if (previous instanceof E0)
			{
				E0 e0 = (E0) previous;
				Object[] closeArguments = com.jetbrains.codeWithMe.model.z.a(null, closeKey);
				Method closeMethod = com.jetbrains.codeWithMe.model.z.d(-8886360716014073080L, key);
				try
				{
					closeMethod.invoke(e0, closeArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				return;
			}

			if (previous instanceof E7)
			{
				E7 e7 = (E7) previous;
				Object[] closeArguments = com.jetbrains.codeWithMe.model.z.a(null, closeKey);
				Method closeMethod = com.jetbrains.codeWithMe.model.z.d(-8886360716014073080L, key);
				try
				{
					closeMethod.invoke(e7, closeArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	@NotNull
	public Collection Y_7(long key)
	{
		try
		{
			Collection collection = (Collection) com.jetbrains.codeWithMe.model.z.c(-3514771876562275041L, key).get(this);

			if (key >= 0L && collection == null)
			{
				Object[] reportArguments = com.jetbrains.codeWithMe.model.z.a(6);
				Method reportMethod = com.jetbrains.codeWithMe.model.z.d(-3514118411757369501L, key);
				try
				{
					reportMethod.invoke(null, reportArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
			}

			return collection;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	public com.intellij.ide.Y.I Y(long key, Class type)
	{
		try
		{
			long handlersKey = key ^ 0x2fad31779359L;
			int flag = YX.G();
			Object[] handlersArguments = com.jetbrains.codeWithMe.model.z.a(handlersKey);
			Method handlersMethod = com.jetbrains.codeWithMe.model.z.d(6639048653690334510L, key);
			Object handlers;
			try
			{
				handlers = handlersMethod.invoke(this, handlersArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			Object[] iteratorArguments = com.jetbrains.codeWithMe.model.z.d();
			Method iteratorMethod = com.jetbrains.codeWithMe.model.z.d(6693234392922156951L, key);
			Iterator iterator;
			try
			{
				iterator = (Iterator) iteratorMethod.invoke(handlers, iteratorArguments);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}

			while (true)
			{
				Object[] hasNextArguments = com.jetbrains.codeWithMe.model.z.d();
				Method hasNextMethod = com.jetbrains.codeWithMe.model.z.d(6693105175300910621L, key);
				boolean hasNext;
				try
				{
					hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}

				if (!hasNext)
					return null;

				Object[] nextArguments = com.jetbrains.codeWithMe.model.z.d();
				Method nextMethod = com.jetbrains.codeWithMe.model.z.d(6693163371887614825L, key);
				Object next;
				try
				{
					next = nextMethod.invoke(iterator, nextArguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				com.intellij.ide.Y.I item = (com.intellij.ide.Y.I) next;

				if (key < 0L)
				{
					Object result = type;
					return (com.intellij.ide.Y.I) result;
				}

				if (flag == 0 || type.isAssignableFrom(item.getClass()))
				{
					return (com.intellij.ide.Y.I) type.cast(item);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	private static boolean E(com.intellij.ide.Y.I entity)
	{
		try
		{
			long l = 122460015253666L;
			int flag = YX.Z();
			boolean result = entity instanceof E0;
			if (flag == 0)
			{
				result = !result;
			}
			return result;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	private static boolean Y(com.intellij.ide.Y.I entity)
	{
		try
		{
			long l = 109144444314222L;
			int flag = YX.Z();
			boolean result = entity instanceof E4;
			if (flag == 0)
			{
				result = !result;
			}
			return result;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	// Throws for a violated not-null contract identified by code
	private static void Y(int code)
	{
		try
		{
			long key = 138647367245093L;
			int flag = YX.Z();
			boolean stateError = code >= 1 && code <= 6;

			String format = stateError
					? a(1528014060 - (char) -8196, -1527882990 + -(char) -957, (int) key)
					: a(1528014060 - (char) -8197, -1528014060 - -(char) -15053, (int) key);

			int size = flag != 0 ? code : (stateError ? 2 : 3);
			Object[] arguments = new Object[size];

			if (flag == 0)
			{
				arguments[0] = stateError
						? a(1528014060 - (char) -8202, 1528014060 - (char) -20760, (int) key)
						: a(1528014060 - (char) -8203, -1528014060 - -(char) -10806, (int) key);
			}

			switch (code)
			{
				default:
					arguments[1] = a(1528014060 - (char) -8201, -1528014060 - -(char) -2822, (int) key);
					if (flag == 0)
						break;
					// fall through
				case 1:
					arguments[1] = a(1528014060 - (char) -8200, 1528014060 - (char) -19502, (int) key);
					if (flag == 0)
						break;
					// fall through
				case 2:
					arguments[1] = a(1528014060 - (char) -8207, 1527882990 + (char) -8275, (int) key);
					if (flag == 0)
						break;
					// fall through
				case 3:
					arguments[1] = a(1528014060 - (char) -8206, 1527882990 + (char) -4442, (int) key);
					if (flag == 0)
						break;
					// fall through
				case 4:
					arguments[1] = a(1528014060 - (char) -8205, -1528014060 - -(char) -5691, (int) key);
					if (flag == 0)
						break;
					// fall through
				case 5:
					arguments[1] = a(1528014060 - (char) -8204, -1527882990 + -(char) -4053, (int) key);
					if (flag == 0)
						break;
					// fall through
				case 6:
					arguments[1] = a(1528014060 - (char) -8211, 1527882990 + (char) -1136, (int) key);
					break;
			}

			if (!stateError)
			{
				arguments[2] = a(1528014060 - (char) -8210, 1528014060 - (char) -18338, (int) key);
			}

			String message = String.format(format, arguments);
			RuntimeException exception = stateError
					? new IllegalStateException(message)
					: new IllegalArgumentException(message);
			throw exception;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	private static Exception a(Exception exception)
	{
		return exception;
	}

	private static String a(int id, int salt, int key)
	{
		int index = (id ^ key ^ 0x19d6) & 0xffff;
		if (b[index] == null)
		{
			char[] chars = a[index].toCharArray();
			int shift;
			switch (chars[0] & 0xff)
			{
				case 0: shift = 206; break;
				case 1: shift = 56; break;
				case 2: shift = 93; break;
				case 3: shift = 223; break;
				case 4: shift = 243; break;
				case 5: shift = 188; break;
				case 6: shift = 44; break;
				case 7: shift = 147; break;
				case 8: shift = 38; break;
				case 9: shift = 37; break;
				case 10: shift = 129; break;
				case 11: shift = 234; break;
				case 12: shift = 123; break;
				case 13: shift = 181; break;
				case 14: shift = 94; break;
				case 15: shift = 62; break;
				case 16: shift = 96; break;
				case 17: shift = 196; break;
				case 18: shift = 189; break;
				case 19: shift = 200; break;
				case 20: shift = 29; break;
				case 21: shift = 144; break;
				case 22: shift = 211; break;
				case 23: shift = 216; break;
				case 24: shift = 201; break;
				case 25: shift = 233; break;
				case 26: shift = 65; break;
				case 27: shift = 218; break;
				case 28: shift = 149; break;
				case 29: shift = 121; break;
				case 30: shift = 209; break;
				case 31: shift = 74; break;
				case 32: shift = 2; break;
				case 33: shift = 191; break;
				case 34: shift = 83; break;
				case 35: shift = 127; break;
				case 36: shift = 50; break;
				case 37: shift = 73; break;
				case 38: shift = 251; break;
				case 39: shift = 113; break;
				case 40: shift = 52; break;
				case 41: shift = 199; break;
				case 42: shift = 60; break;
				case 43: shift = 63; break;
				case 44: shift = 131; break;
				case 45: shift = 77; break;
				case 46: shift = 31; break;
				case 47: shift = 71; break;
				case 48: shift = 48; break;
				case 49: shift = 88; break;
				case 50: shift = 208; break;
				case 51: shift = 185; break;
				case 52: shift = 166; break;
				case 53: shift = 137; break;
				case 54: shift = 224; break;
				case 55: shift = 164; break;
				case 56: shift = 22; break;
				case 57: shift = 237; break;
				case 58: shift = 182; break;
				case 59: shift = 57; break;
				case 60: shift = 156; break;
				case 61: shift = 53; break;
				case 62: shift = 213; break;
				case 63: shift = 255; break;
				case 64: shift = 132; break;
				case 65: shift = 128; break;
				case 66: shift = 70; break;
				case 67: shift = 125; break;
				case 68: shift = 13; break;
				case 69: shift = 184; break;
				case 70: shift = 130; break;
				case 71: shift = 180; break;
				case 72: shift = 116; break;
				case 73: shift = 87; break;
				case 74: shift = 150; break;
				case 75: shift = 179; break;
				case 76: shift = 165; break;
				case 77: shift = 8; break;
				case 78: shift = 229; break;
				case 79: shift = 212; break;
				case 80: shift = 104; break;
				case 81: shift = 26; break;
				case 82: shift = 40; break;
				case 83: shift = 97; break;
				case 84: shift = 252; break;
				case 85: shift = 162; break;
				case 86: shift = 225; break;
				case 87: shift = 175; break;
				case 88: shift = 21; break;
				case 89: shift = 133; break;
				case 90: shift = 98; break;
				case 91: shift = 35; break;
				case 92: shift = 28; break;
				case 93: shift = 193; break;
				case 94: shift = 244; break;
				case 95: shift = 92; break;
				case 96: shift = 61; break;
				case 97: shift = 114; break;
				case 98: shift = 230; break;
				case 99: shift = 151; break;
				case 100: shift = 11; break;
				case 101: shift = 25; break;
				case 102: shift = 67; break;
				case 103: shift = 146; break;
				case 104: shift = 9; break;
				case 105: shift = 45; break;
				case 106: shift = 102; break;
				case 107: shift = 154; break;
				case 108: shift = 69; break;
				case 109: shift = 119; break;
				case 110: shift = 14; break;
				case 111: shift = 192; break;
				case 112: shift = 16; break;
				case 113: shift = 142; break;
				case 114: shift = 195; break;
				case 115: shift = 54; break;
				case 116: shift = 90; break;
				case 117: shift = 91; break;
				case 118: shift = 173; break;
				case 119: shift = 86; break;
				case 120: shift = 235; break;
				case 121: shift = 17; break;
				case 122: shift = 34; break;
				case 123: shift = 190; break;
				case 124: shift = 253; break;
				case 125: shift = 238; break;
				case 126: shift = 240; break;
				case 127: shift = 186; break;
				case 128: shift = 228; break;
				case 129: shift = 197; break;
				case 130: shift = 111; break;
				case 131: shift = 122; break;
				case 132: shift = 153; break;
				case 133: shift = 204; break;
				case 134: shift = 232; break;
				case 135: shift = 1; break;
				case 136: shift = 59; break;
				case 137: shift = 171; break;
				case 138: shift = 27; break;
				case 139: shift = 66; break;
				case 140: shift = 140; break;
				case 141: shift = 58; break;
				case 142: shift = 203; break;
				case 143: shift = 7; break;
				case 144: shift = 64; break;
				case 145: shift = 187; break;
				case 146: shift = 79; break;
				case 147: shift = 5; break;
				case 148: shift = 24; break;
				case 149: shift = 126; break;
				case 150: shift = 205; break;
				case 151: shift = 10; break;
				case 152: shift = 18; break;
				case 153: shift = 6; break;
				case 154: shift = 172; break;
				case 155: shift = 198; break;
				case 156: shift = 247; break;
				case 157: shift = 239; break;
				case 158: shift = 108; break;
				case 159: shift = 47; break;
				case 160: shift = 148; break;
				case 161: shift = 194; break;
				case 162: shift = 242; break;
				case 163: shift = 42; break;
				case 164: shift = 84; break;
				case 165: shift = 23; break;
				case 166: shift = 163; break;
				case 167: shift = 217; break;
				case 168: shift = 72; break;
				case 169: shift = 215; break;
				case 170: shift = 51; break;
				case 171: shift = 210; break;
				case 172: shift = 221; break;
				case 173: shift = 226; break;
				case 174: shift = 103; break;
				case 175: shift = 0; break;
				case 176: shift = 82; break;
				case 177: shift = 55; break;
				case 178: shift = 100; break;
				case 179: shift = 105; break;
				case 180: shift = 220; break;
				case 181: shift = 89; break;
				case 182: shift = 80; break;
				case 183: shift = 249; break;
				case 184: shift = 170; break;
				case 185: shift = 124; break;
				case 186: shift = 85; break;
				case 187: shift = 160; break;
				case 188: shift = 178; break;
				case 189: shift = 109; break;
				case 190: shift = 167; break;
				case 191: shift = 12; break;
				case 192: shift = 81; break;
				case 193: shift = 46; break;
				case 194: shift = 20; break;
				case 195: shift = 157; break;
				case 196: shift = 161; break;
				case 197: shift = 117; break;
				case 198: shift = 219; break;
				case 199: shift = 115; break;
				case 200: shift = 168; break;
				case 201: shift = 141; break;
				case 202: shift = 68; break;
				case 203: shift = 155; break;
				case 204: shift = 32; break;
				case 205: shift = 138; break;
				case 206: shift = 245; break;
				case 207: shift = 39; break;
				case 208: shift = 30; break;
				case 209: shift = 207; break;
				case 210: shift = 174; break;
				case 211: shift = 231; break;
				case 212: shift = 139; break;
				case 213: shift = 183; break;
				case 214: shift = 101; break;
				case 215: shift = 246; break;
				case 216: shift = 78; break;
				case 217: shift = 118; break;
				case 218: shift = 112; break;
				case 219: shift = 110; break;
				case 220: shift = 236; break;
				case 221: shift = 241; break;
				case 222: shift = 33; break;
				case 223: shift = 248; break;
				case 224: shift = 222; break;
				case 225: shift = 227; break;
				case 226: shift = 177; break;
				case 227: shift = 49; break;
				case 228: shift = 134; break;
				case 229: shift = 136; break;
				case 230: shift = 41; break;
				case 231: shift = 250; break;
				case 232: shift = 135; break;
				case 233: shift = 143; break;
				case 234: shift = 158; break;
				case 235: shift = 106; break;
				case 236: shift = 75; break;
				case 237: shift = 19; break;
				case 238: shift = 99; break;
				case 239: shift = 152; break;
				case 240: shift = 4; break;
				case 241: shift = 202; break;
				case 242: shift = 15; break;
				case 243: shift = 76; break;
				case 244: shift = 95; break;
				case 245: shift = 214; break;
				case 246: shift = 107; break;
				case 247: shift = 159; break;
				case 248: shift = 36; break;
				case 249: shift = 120; break;
				case 250: shift = 43; break;
				case 251: shift = 254; break;
				case 252: shift = 3; break;
				case 253: shift = 176; break;
				case 254: shift = 145; break;
				default: shift = 169; break;
			}
			int base = shift;
			int mixed;
			int evenKey = ((mixed = salt ^ key) & 0xff) - base;
			if (evenKey < 0)
			{
				evenKey += 256;
			}
			int oddKey = ((mixed & 0xffff) >>> 8) - base;
			if (oddKey < 0)
			{
				oddKey += 256;
			}
			for (int position = 0; position < chars.length; position++)
			{
				int parity = position % 2;
				int current = position;
				char ch = chars[current];
				if (parity == 0)
				{
					chars[current] = (char) (ch ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
				}
				else
				{
					chars[current] = (char) (ch ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
				}
			}
			b[index] = new String(chars).intern();
		}
		return b[index];
	}

	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
