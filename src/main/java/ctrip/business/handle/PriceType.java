/*
 * Holds a price as a whole number of cents in a single protocol-buffer INT64 field and gives a
 * yuan string for display; clone and toString use the raw cent count.
 */
package ctrip.business.handle;

import ctrip.business.handle.protobuf.ProtoBufferField;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount in cents (fen). The display value is the amount in yuan without trailing zeros.
 */
public class PriceType implements Serializable, Cloneable {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT64)
    public long priceValue;

    public PriceType() {
    }

    public PriceType(long priceValue) {
        this.priceValue = priceValue;
    }

    public void setPriceValue(long priceValue) {
        this.priceValue = priceValue;
    }

    public String getPriceValueForDisplay() {
        // Dividing by 100 is exact, so 1999 gives "19.99" and 150 gives "1.5". For 10000,
        // stripping 100.00 leaves 1E+2 with scale -2, and setScale(0) brings it back to 100, which
        // prints "100".
        BigDecimal yuan = BigDecimal.valueOf(priceValue).movePointLeft(2).stripTrailingZeros();
        return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
    }

    @Override
    public PriceType clone() {
        return new PriceType(priceValue);
    }

    @Override
    public String toString() {
        return String.valueOf(priceValue);
    }
}
