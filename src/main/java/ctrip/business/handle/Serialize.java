/*
 * Converts beans to bytes and back by reflection, in one of two formats. writeMessage and
 * readMessage cover the protocol-buffer side: they collect the annotated instance fields of the
 * class and its superclasses, then map each one through writeField and varint or fixed-width
 * encoders, or back through readRaw and convert. MESSAGE fields recurse into the same pair.
 * serialize and deserialize hand the whole bean to fastjson and only apply the charset.
 */
package ctrip.business.handle;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Turns SOTP beans into bytes and back. writeMessage/readMessage use the protocol-buffer wire
 * format over the fields marked with ProtoBufferField (of the class and its superclasses);
 * serialize/deserialize write the bean's public fields as JSON text in the given charset.
 */
public class Serialize {

    // ---- protocol buffers ----

    public static byte[] writeMessage(Object message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null message encodes to an empty array, and readMessage turns an empty array back into
        // a freshly constructed bean.
        if (message == null) return out.toByteArray();
        try {
            for (Field f : annotatedFields(message.getClass())) {
                ProtoBufferField a = f.getAnnotation(ProtoBufferField.class);
                Object value = f.get(message);
                // Only null values are skipped, so an empty string still becomes a tagged entry of
                // length zero.
                if (value == null) continue;
                // A list is written unpacked, with one tagged entry per non-null item, so an empty
                // list writes nothing.
                if (value instanceof List) {
                    for (Object item : (List<?>) value) {
                        if (item != null) writeField(out, a, item);
                    }
                } else {
                    writeField(out, a, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static Object readMessage(byte[] data, Class<?> clazz) {
        try {
            // A field whose tag is absent from the data keeps whatever its initializer or the
            // no-argument constructor set.
            Object bean = clazz.newInstance();
            List<Field> fields = annotatedFields(clazz);
            // The one-element array acts as a shared cursor that readVarint and readRaw advance in
            // place.
            int[] pos = {0};
            while (data != null && pos[0] < data.length) {
                long key = readVarint(data, pos);
                // Each key packs tag and wire type together: 106 splits into tag 13 and wire type
                // 2.
                int tag = (int) (key >>> 3);
                int wire = (int) (key & 7);
                Field field = null;
                for (Field f : fields) {
                    if (f.getAnnotation(ProtoBufferField.class).tag() == tag) {
                        field = f;
                        break;
                    }
                }
                // The raw value is read before the unknown-field check, so that the cursor moves
                // past fields this class does not declare.
                Object raw = readRaw(data, pos, wire);
                if (field == null) continue;
                ProtoBufferField a = field.getAnnotation(ProtoBufferField.class);
                // List fields append each entry, starting from the list the bean already holds. A
                // scalar field that appears twice keeps the later value.
                if (List.class.isAssignableFrom(field.getType())) {
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) field.get(bean);
                    if (list == null) {
                        list = new ArrayList<Object>();
                        field.set(bean, list);
                    }
                    list.add(convert(raw, a.type(), elementClass(field)));
                } else {
                    field.set(bean, convert(raw, a.type(), field.getType()));
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + clazz.getName(), e);
        }
    }

    private static List<Field> annotatedFields(Class<?> clazz) {
        List<Field> out = new ArrayList<Field>();
        // The walk runs from the class up through its superclasses, and fields are written in the
        // order found, not sorted by tag.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(ProtoBufferField.class) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static Class<?> elementClass(Field f) {
        Type t = f.getGenericType();
        if (t instanceof ParameterizedType) {
            // For ArrayList<Extention> the element class is Extention. A raw list, or an argument
            // that is not a plain class, falls back to Object.class.
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) return (Class<?>) arg;
        }
        return Object.class;
    }

    private static void writeField(ByteArrayOutputStream out, ProtoBufferField a, Object v) {
        int tag = a.tag();
        switch (a.type()) {
            case DOUBLE:
            case FIXED64:
                // Wire type 1 is eight little-endian bytes, either the double's IEEE bits or the
                // long itself.
                writeVarint(out, (tag << 3) | 1);
                long bits = a.type() == ProtoBufferField.Datatype.DOUBLE
                        ? Double.doubleToLongBits(((Number) v).doubleValue()) : ((Number) v).longValue();
                for (int i = 0; i < 8; i++) out.write((int) (bits >>> (8 * i)) & 0xFF);
                break;
            case FLOAT:
            case FIXED32:
                // Wire type 5 is four little-endian bytes, either the float's bits or the int.
                writeVarint(out, (tag << 3) | 5);
                int ibits = a.type() == ProtoBufferField.Datatype.FLOAT
                        ? Float.floatToIntBits(((Number) v).floatValue()) : ((Number) v).intValue();
                for (int i = 0; i < 4; i++) out.write((ibits >>> (8 * i)) & 0xFF);
                break;
            case STRING:
            case BYTES:
            case MESSAGE:
                byte[] bytes;
                // A byte array is written as given. A MESSAGE value is encoded recursively.
                // Anything else is written as the UTF-8 text of String.valueOf.
                if (v instanceof byte[]) bytes = (byte[]) v;
                else if (a.type() == ProtoBufferField.Datatype.MESSAGE) bytes = writeMessage(v);
                else bytes = utf8(String.valueOf(v));
                writeVarint(out, (tag << 3) | 2);
                writeVarint(out, bytes.length);
                out.write(bytes, 0, bytes.length);
                break;
            default:
                writeVarint(out, tag << 3);
                long n;
                // Booleans become 1 or 0. An enum uses its IEnum value when it implements IEnum,
                // and its ordinal otherwise.
                if (v instanceof Boolean) n = ((Boolean) v) ? 1 : 0;
                else if (v instanceof IEnum) n = ((IEnum) v).getValue();
                else if (v instanceof Enum) n = ((Enum<?>) v).ordinal();
                else n = ((Number) v).longValue();
                if (a.type() == ProtoBufferField.Datatype.SINT32 || a.type() == ProtoBufferField.Datatype.SINT64) {
                    // Zigzag mapping for SINT types keeps small negatives short: -1 becomes 1 and
                    // 1 becomes 2.
                    n = (n << 1) ^ (n >> 63);
                }
                // A negative int is widened to a long, and the unsigned shift then takes ten bytes
                // to write it.
                writeVarint(out, n);
                break;
        }
    }

    private static Object readRaw(byte[] data, int[] pos, int wire) {
        switch (wire) {
            case 0:
                return readVarint(data, pos);
            case 1: {
                long v = 0;
                for (int i = 0; i < 8; i++) v |= ((long) data[pos[0]++] & 0xFF) << (8 * i);
                // Fixed-width values come back wrapped in long[] or int[], while varints come back
                // as a boxed Long. convert depends on this raw form matching the declared type,
                // and a mismatch fails the cast, which readMessage rethrows as
                // IllegalStateException.
                return new long[]{v};
            }
            case 2: {
                // The length prefix counts the bytes that follow, and copying them out advances
                // the cursor past the whole field.
                int len = (int) readVarint(data, pos);
                byte[] b = new byte[len];
                System.arraycopy(data, pos[0], b, 0, len);
                pos[0] += len;
                return b;
            }
            case 5: {
                int v = 0;
                for (int i = 0; i < 4; i++) v |= (data[pos[0]++] & 0xFF) << (8 * i);
                return new int[]{v};
            }
            default:
                throw new IllegalStateException("unknown wire type " + wire);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object raw, ProtoBufferField.Datatype type, Class<?> target) throws UnsupportedEncodingException {
        switch (type) {
            case STRING:
                return new String((byte[]) raw, "UTF-8");
            case BYTES:
                return raw;
            case MESSAGE:
                return readMessage((byte[]) raw, target);
            case DOUBLE:
                return Double.longBitsToDouble(((long[]) raw)[0]);
            case FIXED64:
                return ((long[]) raw)[0];
            case FLOAT:
                return Float.intBitsToFloat(((int[]) raw)[0]);
            case FIXED32:
                return ((int[]) raw)[0];
            default:
                long n = (Long) raw;
                if (type == ProtoBufferField.Datatype.SINT32 || type == ProtoBufferField.Datatype.SINT64) {
                    // This undoes the zigzag mapping, so 1 gives -1 and 2 gives 1.
                    n = (n >>> 1) ^ -(n & 1);
                }
                if (target == boolean.class || target == Boolean.class) return n != 0;
                if (target == long.class || target == Long.class) return n;
                if (target.isEnum()) {
                    Object[] constants = target.getEnumConstants();
                    for (Object c : constants) {
                        // Enum constants are matched the same way writeField numbered them. A
                        // number that matches no constant sets the field to null.
                        if (c instanceof IEnum ? ((IEnum) c).getValue() == n : ((Enum) c).ordinal() == n) return c;
                    }
                    return null;
                }
                // Every other target receives the value cut to an int.
                return (int) n;
        }
    }

    private static void writeVarint(ByteArrayOutputStream out, long v) {
        // Each byte carries seven bits, lowest first, with the high bit set when more follow: 300
        // becomes 0xAC 0x02.
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    private static long readVarint(byte[] data, int[] pos) {
        long result = 0;
        int shift = 0;
        while (true) {
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7F) << shift;
            // A byte whose high bit is clear ends the varint.
            if ((b & 0x80) == 0) return result;
            shift += 7;
        }
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- charset text ----

    public static byte[] serialize(Object bean, String charsetName) throws UnsupportedEncodingException {
        // fastjson writes the bean to JSON text, and the charset only governs how that text
        // becomes bytes.
        return JSON.toJSONString(bean).getBytes(charsetName);
    }

    public static Object deserialize(byte[] data, Class<?> clazz, String charsetName) throws UnsupportedEncodingException {
        // The bytes must be decoded with the same charset that serialize used before fastjson
        // parses them into clazz.
        return JSON.parseObject(new String(data, charsetName), clazz);
    }
}
