package ctrip.android.pay.business.viewmodel;

import java.io.Serializable;

/**
 * The result of an H5 bind-card step handed back to the fast-pay page: the scene, how the user
 * verified, the status, the token and password, and the bound card's record id.
 */
public class BindToPayModel implements Serializable {
    public int scene;
    public int verifyType;
    public int status;
    public String token;
    public String pwd;
    public String cardRecordId;
}
