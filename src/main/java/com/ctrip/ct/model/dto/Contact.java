package com.ctrip.ct.model.dto;

import java.util.ArrayList;

/**
 * A contact picked from the address book: its name and its phone numbers (label and number).
 */
public class Contact {

    private String name;
    private ArrayList<ContactModel> phoneNumbers = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ContactModel> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(ArrayList<ContactModel> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }
}
