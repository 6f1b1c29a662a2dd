package com.jetbrains.codec;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class EncodedString extends Base {

	static final MemberAccess accessor;
	private static final ConcurrentMap<Key2, EncodedString> instances;
	private byte[] data;
	private String decoded;

	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	static {
		long key = 0x45f1abb58180L ^ 0x5364e5f0a897L;
		String[] strings = new String[4];
		int stringIndex = 0;
		String string1 = "";
		int length = "".length();
		char char1 = '\u001b';
		int index = -1;
		int xorKey = 79;
		boolean secondBlock = false;
		for(;;) {
			index++;
			String part = string1.substring(index, index + char1);
			char[] chars = part.toCharArray();
			int i = 0;
			do {
				int fixedValue;
				switch(i % 7) {
					case 0:
						fixedValue = 68;
						break;
					case 1:
						fixedValue = 41;
						break;
					case 2:
						fixedValue = 25;
						break;
					case 3:
						fixedValue = 37;
						break;
					case 4:
						fixedValue = 60;
						break;
					case 5:
						fixedValue = 15;
						break;
					default:
						fixedValue = 120;
						break;
				}
				chars[i] = (char) (chars[i] ^ (xorKey ^ fixedValue));
				i++;
			} while (i < chars.length);
			String string2 = new String(chars).intern();
			strings[stringIndex++] = string2;
			if((index += char1) < length) {
				char1 = string1.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// the second packed block is decoded with another xor key
			string1 = "";
			length = "".length();
			char1 = '\u0007';
			index = -1;
			xorKey = 125;
			secondBlock = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[4];
		accessor = new Accessor(EncodedString.class, 13, key);
		instances = new ConcurrentHashMap<>();
	}

	public synchronized String getString(long key) {
		try {
			// the key carries the three arguments of the decoding call
			long derived = key ^ 0x7e3555f1f376L;
			int high = (int)(derived >>> 48);
			int middle = (int)((derived << 16) >>> 48);
			int low = (int)((derived << 32) >>> 32);
			String cached = (String) CodeWithMeModelReflection.field(4547589301229531824L, key).get(this);
			if (cached == null) {
				Object[] arguments = CodeWithMeModelReflection.arguments((char) high,
						(short) middle,
						(byte[]) CodeWithMeModelReflection.field(4567228730879227863L, key).get(this),
						low);
				Method method = CodeWithMeModelReflection.method(4547698366715328398L, key);
				Object result;
				try {
					result = method.invoke(null, arguments);
				} catch(InvocationTargetException tmp) {
					throw tmp.getTargetException();
				}
				CodeWithMeModelReflection.field(4547589301229531824L, key).set(this, result);
			}
			return (String) CodeWithMeModelReflection.field(4547589301229531824L, key).get(this);
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public int hashCode() {
		try {
			long key = 135766551657011L;
			Object[] arguments = CodeWithMeModelReflection.arguments(key ^ 0x710e2b991680L,
					(byte[]) CodeWithMeModelReflection.field(9118736554755683897L, key).get(this));
			Method method = CodeWithMeModelReflection.method(9118916606627080363L, key);
			Object result;
			try {
				result = method.invoke(null, arguments);
			} catch(InvocationTargetException tmp) {
				throw tmp.getTargetException();
			}
			return ((Integer) result).intValue();
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public String toString() {
		try {
			long key = 127296885930070L;
			Object[] arguments = CodeWithMeModelReflection.arguments(key ^ 0x447c7a28838bL);
			Method method = CodeWithMeModelReflection.method(-4857205990295121044L, key);
			Object result;
			try {
				result = method.invoke(this, arguments);
			} catch(InvocationTargetException tmp) {
				throw tmp.getTargetException();
			}
			return (String) result;
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	boolean isEqualTo(final Base base, final long kw) {
		if (kw >= 0L) {
			if (this == base) {
				return true;
			}
		}
		if(!(base instanceof EncodedString)) {
			return false;
		}
		final EncodedString p = (EncodedString)base;
		try {
			Object[] arguments = CodeWithMeModelReflection.arguments(
					(byte[]) CodeWithMeModelReflection.field(7143058708738141076L, kw).get(this),
					(byte[]) CodeWithMeModelReflection.field(7143058708738141076L, kw).get(p));
			Method method = CodeWithMeModelReflection.method(7143229781136279963L, kw);
			Object result;
			try {
				result = method.invoke(null, arguments);
			} catch(InvocationTargetException tmp) {
				throw tmp.getTargetException();
			}
			return ((Boolean) result).booleanValue();
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	int sizeOf(boolean varints, char w, short c, int o) {
		try {
			long kt = (long)w << 48;
			long k = (kt | (((long)c << 48) >>> 16)) | (((long)o << 32) >>> 32);
			Object[] arguments = CodeWithMeModelReflection.arguments(varints, k ^ 0x7a7d3702ef68L,
					((byte[]) CodeWithMeModelReflection.field(-2167272410100242087L, k).get(this)).length);
			Method method = CodeWithMeModelReflection.method(-2166890425692536806L, k);
			Object result;
			try {
				result = method.invoke(null, arguments);
			} catch(InvocationTargetException tmp) {
				throw tmp.getTargetException();
			}
			return ((Integer) result).intValue();
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	void writeTo(final Output out, final boolean varints, final long key) throws IOException {
		try {
			Object[] arguments = CodeWithMeModelReflection.arguments(key ^ 0x4a62fae880b2L, varints, 13,
					(byte[]) CodeWithMeModelReflection.field(-84865710256785817L, key).get(this));
			Method method = CodeWithMeModelReflection.method(-84999599198854290L, key);
			try {
				method.invoke(out, arguments);
			} catch(InvocationTargetException tmp) {
				throw tmp.getTargetException();
			}
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static void validateName(long key, final String name) {
		try {
			long derived = key ^ 0x665394a46b77L;
			if (name == null) {
				throw new NullPointerException(decryptString(1466149020 + (char) -21134, -1466149020 + -(char) -23859, (int) key));
			}
			final int length = name.length();
			if (length > 16383) {
				throw new IllegalArgumentException(decryptString(1466149020 + (char) -21133, -1466149020 + -(char) -14458,
						(int) key));
			}
			Object[] arguments = CodeWithMeModelReflection.arguments(name, 0, derived);
			Method method = CodeWithMeModelReflection.method(1348683668764574059L, key);
			Object result;
			try {
				result = method.invoke(null, arguments);
			} catch(InvocationTargetException tmp) {
				throw tmp.getTargetException();
			}
			if (!((Boolean) result).booleanValue()) {
				throw new IllegalArgumentException(decryptString(1466149020 + (char) -21136, 1466149020 + (char) -25791,
						(int) key) + name + decryptString(1466149020 + (char) -21135, 1466149020 + (char) -29820, (int) key));
			}
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// checks the dotted digit groups from the end down to start: no empty group and no leading zero
	static boolean isCanonicalNumber(final String num, final int start, final long key) {
		int digitCount = 0;
		int position = num.length();
		while (--position >= start) {
			final char c = num.charAt(position);
			if (c == '.') {
				if (digitCount == 0 || (digitCount > 1 && num.charAt(position + 1) == '0')) {
					return false;
				}
				digitCount = 0;
			}
			else {
				if (c < '0') {
					return false;
				}
				if (c > '9') {
					return false;
				}
				digitCount++;
			}
		}
		if (digitCount == 0 || (digitCount > 1 && num.charAt(position + 1) == '0')) {
			return false;
		}
		return true;
	}

	static String decodeVarints(final char ry, final short rt, final byte[] bytes, final int off) {
		try {
			final long j = ((long)ry << 48) | (((long)rt << 48) >>> 16) | (((long)off << 32) >>> 32);
			StringBuffer sb = new StringBuffer();
			long varint_temp = 0L;
			BigInteger varint_big = null;
			boolean varint_first = true;

			for (int i = 0; i != bytes.length; i++) {
				final int b = bytes[i] & 0xFF;

				// values that would overflow a long continue as BigInteger
				if (varint_temp <= 72057594037927808L) {
					varint_temp += b & 0x7F;
					if ((b & 0x80) == 0) {
						if (varint_first) {
							varint_first = false;
						}
						else {
							sb.append('.');
						}
						sb.append(varint_temp);
						varint_temp = 0L;
					}
					else {
						varint_temp <<= 7;
					}
				}
				else {
					if (varint_big == null) {
						Object[] arguments = CodeWithMeModelReflection.arguments(varint_temp);
						Method method = CodeWithMeModelReflection.method(-3770447589893666182L, j);
						try {
							varint_big = (BigInteger) method.invoke(null, arguments);
						} catch(InvocationTargetException tmp) {
							throw tmp.getTargetException();
						}
					}
					Object[] arguments = CodeWithMeModelReflection.arguments((long) (b & 0x7F));
					Method method = CodeWithMeModelReflection.method(-3770447589893666182L, j);
					Object low;
					try {
						low = method.invoke(null, arguments);
					} catch(InvocationTargetException tmp) {
						throw tmp.getTargetException();
					}
					Object[] orArguments = CodeWithMeModelReflection.arguments(low);
					Method orMethod = CodeWithMeModelReflection.method(-3741058614822249225L, j);
					BigInteger combined;
					try {
						combined = (BigInteger) orMethod.invoke(varint_big, orArguments);
					} catch(InvocationTargetException tmp) {
						throw tmp.getTargetException();
					}
					if ((b & 0x80) == 0) {
						if (varint_first) {
							varint_first = false;
						}
						else {
							sb.append('.');
						}
						sb.append(combined);
						varint_big = null;
						varint_temp = 0L;
					}
					else {
						Object[] shiftArguments = CodeWithMeModelReflection.arguments(7);
						Method shiftMethod = CodeWithMeModelReflection.method(-3740818046011338715L, j);
						try {
							varint_big = (BigInteger) shiftMethod.invoke(combined, shiftArguments);
						} catch(InvocationTargetException tmp) {
							throw tmp.getTargetException();
						}
					}
				}
			}
			return sb.toString();
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static byte[] encodeToBytes(long key, final String encoded) {
		try {
			final long readerKey = key ^ 0x708895a366fbL;
			final long hasMoreKey = key ^ 0x7aa95c3e1064L;
			final long nextKey = key ^ 0x63c5d58957c5L;
			int nextHigh = (int)(nextKey >>> 48);
			int nextMiddle = (int)((nextKey << 16) >>> 48);
			int nextLow = (int)((nextKey << 32) >>> 32);
			final long longKey = key ^ 0x1dc80afc059bL;
			final long bigKey = key ^ 0x1334f319bfcdL;
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			Reader reader = new Reader(readerKey, encoded);
			while (true) {
				Object[] arguments = CodeWithMeModelReflection.arguments(hasMoreKey);
				Method method = CodeWithMeModelReflection.method(-3110827106222895618L, key);
				Object hasMore;
				try {
					hasMore = method.invoke(reader, arguments);
				} catch(InvocationTargetException tmp) {
					throw tmp.getTargetException();
				}
				if (!((Boolean) hasMore).booleanValue()) {
					break;
				}
				arguments = CodeWithMeModelReflection.arguments((char) nextHigh, (short) nextMiddle, nextLow);
				method = CodeWithMeModelReflection.method(-3110492932801782853L, key);
				final String str;
				try {
					str = (String) method.invoke(reader, arguments);
				} catch(InvocationTargetException tmp) {
					throw tmp.getTargetException();
				}
				if (str.length() <= 18) {
					arguments = CodeWithMeModelReflection.arguments(result, Long.parseLong(str), longKey);
					method = CodeWithMeModelReflection.method(-3110400006650335410L, key);
					try {
						method.invoke(null, arguments);
					} catch(InvocationTargetException tmp) {
						throw tmp.getTargetException();
					}
				}
				else {
					arguments = CodeWithMeModelReflection.arguments(result, new BigInteger(str), bigKey);
					method = CodeWithMeModelReflection.method(-3110315068542552016L, key);
					try {
						method.invoke(null, arguments);
					} catch(InvocationTargetException tmp) {
						throw tmp.getTargetException();
					}
				}
			}

			return result.toByteArray();
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static void writeVarint(final ByteArrayOutputStream out, long value, final long key) {

		byte[] buf = new byte[9]; // Varint is less than 10 bytes long
		int bufi = buf.length - 1;
		buf[bufi] = (byte)((int)value & 0x7f);
		while(value >= 128) {
			value >>= 7;
			buf[--bufi] = (byte)((int)value | 0x80);
		}
		out.write(buf, bufi, buf.length - bufi);
	}

	static void writeBigVarint(final ByteArrayOutputStream out, BigInteger value, final long key) {
		try {
			Object[] arguments = CodeWithMeModelReflection.noArguments();
			Method method = CodeWithMeModelReflection.method(7847867516206948483L, key);
			Object result;
			try {
				result = method.invoke(value, arguments);
			} catch(InvocationTargetException tmp) {
				throw tmp.getTargetException();
			}
			final int byteCount = (((Integer) result).intValue() + 6) / 7;
			if(byteCount == 0) {
				out.write(0);
				return;
			}
			BigInteger v = value;
			final byte[] buffer = new byte[byteCount];
			for(int i = buffer.length - 1; i >= 0; i--) {
				Object[] valueArguments = CodeWithMeModelReflection.noArguments();
				Method valueMethod = CodeWithMeModelReflection.method(7746361466180624369L, key);
				Object nextValue;
				try {
					nextValue = valueMethod.invoke(v, valueArguments);
				} catch(InvocationTargetException tmp) {
					throw tmp.getTargetException();
				}
				final int vNextValue = ((Integer) nextValue).intValue();
				buffer[i] = (byte) (vNextValue | 0x80);
				Object[] shiftArguments = CodeWithMeModelReflection.arguments(7);
				Method shiftMethod = CodeWithMeModelReflection.method(7847798966131523766L, key);
				try {
					v = (BigInteger) shiftMethod.invoke(v, shiftArguments);
				} catch(InvocationTargetException tmp) {
					throw tmp.getTargetException();
				}
			}

			buffer[buffer.length - 1] = (byte) (buffer[buffer.length - 1] & 0x7F);
			out.write(buffer, 0, buffer.length);
		} catch(NullPointerException npe) {
			throw unwrap(npe);
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static NullPointerException unwrap(NullPointerException npe) {
		return npe;
	}
	
	private static String decryptString(int r1, int r2, int r3) {
		int idx = (r1 ^ r3 ^ 0x4079) & 0xFFFF;
		if (decodedStrings[idx] == null) {
			char[] data = encodedStrings[idx].toCharArray();
			int key1;
			switch (data[0] & 0xFF) {
				case 0:; key1 = 228; break;
				case 1:; key1 = 163; break;
				case 2:; key1 = 80; break;
				case 3:; key1 = 18; break;
				case 4:; key1 = 198; break;
				case 5:; key1 = 119; break;
				case 6:; key1 = 206; break;
				case 7:; key1 = 254; break;
				case 8:; key1 = 54; break;
				case 9:; key1 = 58; break;
				case 10:; key1 = 124; break;
				case 11:; key1 = 61; break;
				case 12:; key1 = 181; break;
				case 13:; key1 = 156; break;
				case 14:; key1 = 164; break;
				case 15:; key1 = 52; break;
				case 16:; key1 = 158; break;
				case 17:; key1 = 249; break;
				case 18:; key1 = 166; break;
				case 19:; key1 = 42; break;
				case 20:; key1 = 36; break;
				case 21:; key1 = 111; break;
				case 22:; key1 = 29; break;
				case 23:; key1 = 32; break;
				case 24:; key1 = 197; break;
				case 25:; key1 = 27; break;
				case 26:; key1 = 174; break;
				case 27:; key1 = 84; break;
				case 28:; key1 = 161; break;
				case 29:; key1 = 239; break;
				case 30:; key1 = 47; break;
				case 31:; key1 = 88; break;
				case 32:; key1 = 87; break;
				case 33:; key1 = 245; break;
				case 34:; key1 = 101; break;
				case 35:; key1 = 53; break;
				case 36:; key1 = 39; break;
				case 37:; key1 = 6; break;
				case 38:; key1 = 91; break;
				case 39:; key1 = 74; break;
				case 40:; key1 = 9; break;
				case 41:; key1 = 180; break;
				case 42:; key1 = 131; break;
				case 43:; key1 = 44; break;
				case 44:; key1 = 99; break;
				case 45:; key1 = 150; break;
				case 46:; key1 = 65; break;
				case 47:; key1 = 207; break;
				case 48:; key1 = 152; break;
				case 49:; key1 = 172; break;
				case 50:; key1 = 10; break;
				case 51:; key1 = 60; break;
				case 52:; key1 = 100; break;
				case 53:; key1 = 45; break;
				case 54:; key1 = 195; break;
				case 55:; key1 = 199; break;
				case 56:; key1 = 78; break;
				case 57:; key1 = 142; break;
				case 58:; key1 = 85; break;
				case 59:; key1 = 82; break;
				case 60:; key1 = 72; break;
				case 61:; key1 = 153; break;
				case 62:; key1 = 30; break;
				case 63:; key1 = 102; break;
				case 64:; key1 = 8; break;
				case 65:; key1 = 242; break;
				case 66:; key1 = 108; break;
				case 67:; key1 = 68; break;
				case 68:; key1 = 76; break;
				case 69:; key1 = 11; break;
				case 70:; key1 = 62; break;
				case 71:; key1 = 118; break;
				case 72:; key1 = 92; break;
				case 73:; key1 = 183; break;
				case 74:; key1 = 145; break;
				case 75:; key1 = 34; break;
				case 76:; key1 = 149; break;
				case 77:; key1 = 193; break;
				case 78:; key1 = 248; break;
				case 79:; key1 = 134; break;
				case 80:; key1 = 56; break;
				case 81:; key1 = 13; break;
				case 82:; key1 = 201; break;
				case 83:; key1 = 170; break;
				case 84:; key1 = 189; break;
				case 85:; key1 = 210; break;
				case 86:; key1 = 140; break;
				case 87:; key1 = 216; break;
				case 88:; key1 = 5; break;
				case 89:; key1 = 144; break;
				case 90:; key1 = 194; break;
				case 91:; key1 = 191; break;
				case 92:; key1 = 184; break;
				case 93:; key1 = 64; break;
				case 94:; key1 = 139; break;
				case 95:; key1 = 240; break;
				case 96:; key1 = 19; break;
				case 97:; key1 = 154; break;
				case 98:; key1 = 63; break;
				case 99:; key1 = 123; break;
				case 100:; key1 = 190; break;
				case 101:; key1 = 48; break;
				case 102:; key1 = 187; break;
				case 103:; key1 = 223; break;
				case 104:; key1 = 136; break;
				case 105:; key1 = 26; break;
				case 106:; key1 = 95; break;
				case 107:; key1 = 22; break;
				case 108:; key1 = 203; break;
				case 109:; key1 = 127; break;
				case 110:; key1 = 37; break;
				case 111:; key1 = 252; break;
				case 112:; key1 = 177; break;
				case 113:; key1 = 192; break;
				case 114:; key1 = 83; break;
				case 115:; key1 = 40; break;
				case 116:; key1 = 234; break;
				case 117:; key1 = 94; break;
				case 118:; key1 = 212; break;
				case 119:; key1 = 151; break;
				case 120:; key1 = 105; break;
				case 121:; key1 = 128; break;
				case 122:; key1 = 211; break;
				case 123:; key1 = 71; break;
				case 124:; key1 = 116; break;
				case 125:; key1 = 162; break;
				case 126:; key1 = 33; break;
				case 127:; key1 = 129; break;
				case 128:; key1 = 241; break;
				case 129:; key1 = 235; break;
				case 130:; key1 = 41; break;
				case 131:; key1 = 49; break;
				case 132:; key1 = 55; break;
				case 133:; key1 = 160; break;
				case 134:; key1 = 221; break;
				case 135:; key1 = 231; break;
				case 136:; key1 = 169; break;
				case 137:; key1 = 236; break;
				case 138:; key1 = 176; break;
				case 139:; key1 = 200; break;
				case 140:; key1 = 43; break;
				case 141:; key1 = 35; break;
				case 142:; key1 = 93; break;
				case 143:; key1 = 226; break;
				case 144:; key1 = 4; break;
				case 145:; key1 = 96; break;
				case 146:; key1 = 90; break;
				case 147:; key1 = 215; break;
				case 148:; key1 = 246; break;
				case 149:; key1 = 7; break;
				case 150:; key1 = 165; break;
				case 151:; key1 = 186; break;
				case 152:; key1 = 50; break;
				case 153:; key1 = 159; break;
				case 154:; key1 = 178; break;
				case 155:; key1 = 57; break;
				case 156:; key1 = 224; break;
				case 157:; key1 = 20; break;
				case 158:; key1 = 120; break;
				case 159:; key1 = 146; break;
				case 160:; key1 = 21; break;
				case 161:; key1 = 179; break;
				case 162:; key1 = 238; break;
				case 163:; key1 = 110; break;
				case 164:; key1 = 25; break;
				case 165:; key1 = 59; break;
				case 166:; key1 = 104; break;
				case 167:; key1 = 70; break;
				case 168:; key1 = 214; break;
				case 169:; key1 = 23; break;
				case 170:; key1 = 113; break;
				case 171:; key1 = 89; break;
				case 172:; key1 = 188; break;
				case 173:; key1 = 167; break;
				case 174:; key1 = 1; break;
				case 175:; key1 = 2; break;
				case 176:; key1 = 51; break;
				case 177:; key1 = 79; break;
				case 178:; key1 = 168; break;
				case 179:; key1 = 125; break;
				case 180:; key1 = 24; break;
				case 181:; key1 = 16; break;
				case 182:; key1 = 14; break;
				case 183:; key1 = 103; break;
				case 184:; key1 = 182; break;
				case 185:; key1 = 148; break;
				case 186:; key1 = 141; break;
				case 187:; key1 = 31; break;
				case 188:; key1 = 121; break;
				case 189:; key1 = 115; break;
				case 190:; key1 = 107; break;
				case 191:; key1 = 73; break;
				case 192:; key1 = 75; break;
				case 193:; key1 = 77; break;
				case 194:; key1 = 81; break;
				case 195:; key1 = 106; break;
				case 196:; key1 = 117; break;
				case 197:; key1 = 137; break;
				case 198:; key1 = 114; break;
				case 199:; key1 = 255; break;
				case 200:; key1 = 17; break;
				case 201:; key1 = 98; break;
				case 202:; key1 = 38; break;
				case 203:; key1 = 3; break;
				case 204:; key1 = 247; break;
				case 205:; key1 = 46; break;
				case 206:; key1 = 97; break;
				case 207:; key1 = 143; break;
				case 208:; key1 = 122; break;
				case 209:; key1 = 126; break;
				case 210:; key1 = 225; break;
				case 211:; key1 = 185; break;
				case 212:; key1 = 66; break;
				case 213:; key1 = 196; break;
				case 214:; key1 = 133; break;
				case 215:; key1 = 173; break;
				case 216:; key1 = 147; break;
				case 217:; key1 = 132; break;
				case 218:; key1 = 130; break;
				case 219:; key1 = 237; break;
				case 220:; key1 = 12; break;
				case 221:; key1 = 155; break;
				case 222:; key1 = 213; break;
				case 223:; key1 = 244; break;
				case 224:; key1 = 205; break;
				case 225:; key1 = 112; break;
				case 226:; key1 = 218; break;
				case 227:; key1 = 209; break;
				case 228:; key1 = 229; break;
				case 229:; key1 = 250; break;
				case 230:; key1 = 232; break;
				case 231:; key1 = 217; break;
				case 232:; key1 = 171; break;
				case 233:; key1 = 15; break;
				case 234:; key1 = 135; break;
				case 235:; key1 = 230; break;
				case 236:; key1 = 0; break;
				case 237:; key1 = 220; break;
				case 238:; key1 = 243; break;
				case 239:; key1 = 86; break;
				case 240:; key1 = 208; break;
				case 241:; key1 = 175; break;
				case 242:; key1 = 251; break;
				case 243:; key1 = 222; break;
				case 244:; key1 = 28; break;
				case 245:; key1 = 219; break;
				case 246:; key1 = 253; break;
				case 247:; key1 = 227; break;
				case 248:; key1 = 109; break;
				case 249:; key1 = 233; break;
				case 250:; key1 = 138; break;
				case 251:; key1 = 157; break;
				case 252:; key1 = 67; break;
				case 253:; key1 = 69; break;
				case 254:; key1 = 202; break;
				default:; key1 = 204; break;
			}
			int tableValue = key1;
			key1 = (r2 ^ r3) & 0xFF;
			key1 -= tableValue;
			if (key1 < 0) {
				key1 += 256;
			}
			int key2 = ((r2 ^ r3) & 0xFFFF) >>> 8;
			key2 -= tableValue;
			if (key2 < 0) {
				key2 += 256;
			}
			for (int i = 0; i < data.length; i++) {
				if (i % 2 == 0) {
					data[i] = (char)(data[i] ^ key1);
					key1 = ((key1 >>> 3) | (key1 << 5)) & 0xFF;
					key1 ^= data[i];
					key1 &= 0xFF;
				}
				else {
					data[i] = (char)(data[i] ^ key2);
					key2 = ((key2 >>> 3) | (key2 << 5)) & 0xFF;
					key2 ^= data[i];
					key2 &= 0xFF;
				}
			}
			decodedStrings[idx] = new String(data).intern();
		}
		
		return decodedStrings[idx];
	}

	// lets checked exceptions from reflective calls pass without being declared
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
