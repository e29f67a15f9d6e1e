package ctrip.business.handle.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field as a protocol-buffer field: its tag, its label and its wire type. MESSAGE
 * fields hold another annotated bean; REPEATED fields are lists of the given type (for MESSAGE
 * lists the element class is the list's generic argument).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoBufferField {
    int tag();

    Datatype type();

    Label label() default Label.OPTIONAL;

    enum Datatype {
        INT32, INT64, UINT32, UINT64, SINT32, SINT64, BOOL, ENUM, STRING, BYTES, MESSAGE, FLOAT, DOUBLE, FIXED32, FIXED64
    }

    enum Label {
        OPTIONAL, REQUIRED, REPEATED, PACKED
    }
}
