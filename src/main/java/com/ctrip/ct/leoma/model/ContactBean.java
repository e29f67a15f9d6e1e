/*
 * Holds a contact (id, name, number, email and sort key) whose identity is its phone number alone.
 * Both equals and hashCode look only at number. Two contacts with different names but the same
 * number are therefore equal, and collapse to one entry in a HashSet or HashMap.
 */
package com.ctrip.ct.leoma.model;

import android.text.TextUtils;

public class ContactBean {

    private String id;
    private String name;
    private String number;
    private String email;

    private String sortKey = "";

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContactBean) {
            ContactBean contactBean = (ContactBean) obj;
            // TextUtils.equals treats two nulls as equal, so two beans that never had setNumber
            // called compare equal.
            return TextUtils.equals(contactBean.getNumber(), this.number);
        }
        return false;
    }

    /**
     * Replaces a null email with "" and stores it, so this getter never returns null even though
     * the field can be null before the first call.
     */
    public String getEmail() {
        if (email == null) {
            email = "";
        }
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getSortKey() {
        return sortKey;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null number hashes to 0 and otherwise the number's own
        // hash is used.
        return number == null ? 0 : number.hashCode();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    /**
     * After this setter number is never null, so a contact set with null ends up equal to one set
     * with "".
     */
    public void setNumber(String number) {
        if (number == null) {
            number = "";
        }
        this.number = number;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (name == null) {
            name = "";
        }
        if (number == null) {
            number = "";
        }
        if (email == null) {
            email = "";
        }
        // Joins name, number and email with ♀ as separator. For example, name "A", number "1" and
        // a null email give "A♀1♀". The null checks above also write "" back into the fields.
        stringBuilder.append(name + "♀").append(number + "♀").append(email);

        return stringBuilder.toString();
    }
}
