package com.ctrip.ct.share;

import android.widget.TextView;

import com.ctrip.ct.corpfoundation.ui.CtripCircleImageView;

/**
 * The views of one cell of the share panel, kept as the cell's tag by ShareCellAdapter.
 */
class CellHolder {
    CtripCircleImageView icon;
    TextView label;
    /** True once a web icon has been set on this cell. */
    boolean setted;
    /** The value of the cell's ShareType. */
    int tag;
}
