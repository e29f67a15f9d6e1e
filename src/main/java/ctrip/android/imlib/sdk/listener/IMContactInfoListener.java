/*
 * Single-method callback that receives a list of changed ContactInfo entries.
 */
package ctrip.android.imlib.sdk.listener;

import java.util.List;

import ctrip.android.imlib.sdk.db.entity.ContactInfo;

public interface IMContactInfoListener {
    void onContactInfoUpdate(List<ContactInfo> contactInfoList);
}
