package ctrip.business;

import java.io.Serializable;

/**
 * Base of the business view models: serialisable, and copied field by field with clone().
 */
public class ViewModel implements Serializable, Cloneable {

    /** Whether the model holds usable data; models that can be incomplete override this. */
    public boolean isValidate() {
        return true;
    }

    @Override
    public ViewModel clone() {
        try {
            return (ViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
