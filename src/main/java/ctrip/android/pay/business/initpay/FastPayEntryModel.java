package ctrip.android.pay.business.initpay;

/**
 * What the fast-pay module (Bus "payFast/initFastPayWithEntry") is started with: the caller's
 * request JSON, the operation (11001 bound-card status, 11002 wallet bind card, 11003 pay), the
 * caller (2 = H5) and where the answer goes.
 */
public class FastPayEntryModel {
    private String cacheBean;
    private int operateCode;
    private int caller;
    private IOnPayCallBack callBack;

    public String getCacheBean() {
        return cacheBean;
    }

    public void setCacheBean(String cacheBean) {
        this.cacheBean = cacheBean;
    }

    public int getOperateCode() {
        return operateCode;
    }

    public void setOperateCode(int operateCode) {
        this.operateCode = operateCode;
    }

    public int getCaller() {
        return caller;
    }

    public void setCaller(int caller) {
        this.caller = caller;
    }

    public IOnPayCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IOnPayCallBack callBack) {
        this.callBack = callBack;
    }
}
