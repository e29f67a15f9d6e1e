/*
 * Reads and upserts contact records in the local database, keyed by contact id. Lookups use the
 * readable database and writes use the writable one, both obtained from the inherited store
 * helper. The upsert first calls the lookup method to find an existing row, then updates or
 * inserts. Every database error is logged at debug level and swallowed, so callers see null or
 * false instead of an exception.
 */
package ctrip.android.imlib.sdk.db.store;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.db.dao.ContactInfoDao;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.db.util.CTChatLogger;

public class IMContactInfoDbStore extends CTChatDbStoreTool {

    // singleton
    private static volatile IMContactInfoDbStore contactInfoDbStore = null;

    private CTChatLogger logger = CTChatLogger.getLogger(IMContactInfoDbStore.class);

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static IMContactInfoDbStore instance() {
        if (contactInfoDbStore == null) {
            synchronized (IMContactInfoDbStore.class) {
                if (contactInfoDbStore == null) {
                    contactInfoDbStore = new IMContactInfoDbStore();
                }
            }
        }
        return contactInfoDbStore;
    }

    /**
     * Returns null for a null or empty id, when no row matches, or when the query throws for any
     * reason.
     */
    public ContactInfo contactInfoForId(String contactId) {
        ContactInfo contactInfo = null;
        if (!TextUtils.isEmpty(contactId)) {
            try {
                contactInfo = getOpenReadableDb()
                        .getContactInfoDao()
                        .queryBuilder()
                        .where(ContactInfoDao.Properties.ContactId.eq(contactId))
                        .unique();
            } catch (Exception e) {
                logger.d(e.getMessage());
            }
        }
        return contactInfo;
    }

    /**
     * Updates the stored contact with the same contact id, or inserts it when none exists.
     */
    public boolean insertContactInfo(ContactInfo contactInfo) {
        boolean ifsuc = false;
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getContactId())) {
            ifsuc = true;
            try {
                ContactInfoDao dao = getOpenWritableDb().getContactInfoDao();
                // If this lookup fails internally it returns null, so the code falls through to an
                // insert.
                ContactInfo preContactInfo = contactInfoForId(contactInfo.getContactId());
                if (preContactInfo != null) {
                    // Copying the stored primary key onto the caller's object makes update()
                    // overwrite that row rather than add a second one for the same contact id; the
                    // passed object is modified.
                    contactInfo.setId(preContactInfo.getId());
                    dao.update(contactInfo);
                } else {
                    dao.insert(contactInfo);
                }
            } catch (Exception e) {
                // The flag was set optimistically before the write, so any failure turns it back
                // to false.
                ifsuc = false;
                logger.d(e.getMessage());
            }
        }
        return ifsuc;
    }
}
