/*
 * Holds one currency record as plain data: a numeric id, name, display symbol and the sharkKey
 * string, with getters, setters and a toString for logging. Gson includes the fields marked
 * @Expose when it is set to serialize only exposed fields, and the class is Serializable so it can
 * be passed around or stored in serialized form.
 */
package com.ctrip.ibu.localization.site.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 货币信息
 */

public class IBUCurrency implements Serializable {
    @Expose
    private Long id;

    @Expose
    private String name;

    /**
     * 货币符号
     */
    @Expose
    private String symbol;

    /**
     * 鲨鱼的 key
     */
    @Expose
    private String sharkKey;

    public IBUCurrency() {

    }

    /**
     * Stores the four values as given, with no null or format checks.
     */
    public IBUCurrency(Long id, String name, String symbol, String sharkKey) {
        this.id = id;
        this.name = name;
        this.symbol = symbol;
        this.sharkKey = sharkKey;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getSharkKey() {
        return sharkKey;
    }

    public String getSymbol() {
        return this.symbol;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSharkKey(String sharkKey) {
        this.sharkKey = sharkKey;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "IBUCurrency{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", symbol='" + symbol + '\'' +
                ", sharkKey='" + sharkKey + '\'' +
                '}';
    }
}
