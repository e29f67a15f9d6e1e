/*
 * Holds the display fields of an order card as strings and builds one from an org.json object.
 * parseJson reads each field by key, and missing keys give empty strings through optString. It
 * derives a single date line from either the use date or the expiry date, each with its own label
 * prefix. The getters and setters read and write the fields directly, with no validation.
 */
package ctrip.android.imlib.sdk.implus;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 订单相关消息封装
 */
public class OrderMessage {
    /**
     * parseJson never assigns orderType, so parsed messages keep the default "1" until
     * setOrderType is called.
     */
    private String orderType = "1";
    private String orderID;
    private String orderTitle;
    private String orderCurrency;
    private String orderPrice;
    private String orderDate;
    private String orderDescription;
    private String orderProductNum;
    private String orderProductImgUrl;
    private String orderStatus;
    private String orderBizTypeCN;
    private String orderJumpUrl;
    private String orderJumpData;
    public String getOrderBizTypeCN() {
        return orderBizTypeCN;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderJumpData() {
        return orderJumpData;
    }

    public String getOrderJumpUrl() {
        return orderJumpUrl;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderProductImgUrl() {
        return orderProductImgUrl;
    }

    public String getOrderProductNum() {
        return orderProductNum;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderBizTypeCN(String orderBizTypeCN) {
        this.orderBizTypeCN = orderBizTypeCN;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderJumpData(String orderJumpData) {
        this.orderJumpData = orderJumpData;
    }

    public void setOrderJumpUrl(String orderJumpUrl) {
        this.orderJumpUrl = orderJumpUrl;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderProductImgUrl(String orderProductImgUrl) {
        this.orderProductImgUrl = orderProductImgUrl;
    }

    public void setOrderProductNum(String orderProductNum) {
        this.orderProductNum = orderProductNum;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Returns null only when json is null. Otherwise it always returns a message, even when every
     * key is missing; in that case all text fields are empty and orderType is "1".
     */
    public static OrderMessage parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        OrderMessage orderMessage = new OrderMessage();
        orderMessage.orderID = json.optString("orderId");
        orderMessage.orderTitle = json.optString("title");
        orderMessage.orderCurrency = json.optString("currency");
        orderMessage.orderPrice = json.optString("price");

        // The use date wins over the expiry date. With useDate "D1" and expireDate "D2" the result
        // is the use-date label, a space and D1; with only expireDate "D2" it is the expiry label,
        // a space and D2; with neither, orderDate is the empty string.
        String useDate = json.optString("useDate");
        orderMessage.orderDate = TextUtils.isEmpty(useDate) ? "" : ("使用日期 " + useDate);
        // Relies on orderDate being empty, not null, when useDate was empty, which the line above
        // guarantees.
        if (TextUtils.isEmpty(orderMessage.orderDate) == true) {
            String expireDate = json.optString("expireDate");
            orderMessage.orderDate = TextUtils.isEmpty(expireDate) ? "" : ("过期日期 " + expireDate);
        }

        // The description is read from the key spelled discription, exactly as written here.
        orderMessage.orderDescription = json.optString("discription");
        orderMessage.orderProductNum = json.optString("productNum");
        orderMessage.orderProductImgUrl = json.optString("productUrl");
        orderMessage.orderStatus = json.optString("status");
        orderMessage.orderBizTypeCN = json.optString("bizTypeCN");
        orderMessage.orderJumpUrl = json.optString("jumpUrl");
        // Jump data comes from the jumpSession key, not from a key named after the field.
        orderMessage.orderJumpData = json.optString("jumpSession");
        return orderMessage;
    }
}
