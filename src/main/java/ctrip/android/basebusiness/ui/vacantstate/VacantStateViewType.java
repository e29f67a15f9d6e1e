package ctrip.android.basebusiness.ui.vacantstate;

/**
 * The kinds of empty state CtripVacantStateView shows; the layout attribute vacantViewType gives
 * the ordinal.
 */
public enum VacantStateViewType {
    NO_RESULT, NO_NETWORK, ERROR, NO_RESULT_HORIZONTAL, ERROR_HORIZONTAL;

    /** An unknown ordinal gives NO_RESULT, the view's default. */
    public static VacantStateViewType fromOrdinal(int ordinal) {
        VacantStateViewType[] types = values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : NO_RESULT;
    }
}
