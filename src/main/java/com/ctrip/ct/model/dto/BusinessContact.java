/*
 * Turns a Contact into a business-layer contact with a name and a plain list of phone strings,
 * copying each ContactModel value in order.
 */
package com.ctrip.ct.model.dto;

import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.hotfix.patchdispatcher.ASMUtils;

import java.util.ArrayList;

/**
 * 业务层关联人Model
 */
public class BusinessContact {
    private String name;
    private ArrayList<String> phoneNumbers;



    public BusinessContact(){

    }

    public BusinessContact(String name, ArrayList<String> phoneNumbers){
        this.name = name;
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * A null contact gives an instance whose name and list are null; a contact with no numbers
     * gives an empty list, not null. A registered ASMUtils replacement's result is returned
     * instead when present.
     */
    public static BusinessContact transformContact(Contact contact){
        if (ASMUtils.getInterface("e2524bd6db6866f628ad40b267fc099e", 1) != null) {
            return (BusinessContact) ASMUtils.getInterface("e2524bd6db6866f628ad40b267fc099e", 1).accessFunc(1, new Object[]{contact}, (Object) null);
        }
        if(contact != null){
            ArrayList<String> phoneNumbers = new ArrayList<>();
            if(!IOUtils.isListEmpty(contact.getPhoneNumbers())){
                for (ContactModel s : contact.getPhoneNumbers()) {
                    phoneNumbers.add(s.getVal());
                }
            }
            return new BusinessContact(contact.getName(), phoneNumbers);
        }
        return new BusinessContact();

    }
}
