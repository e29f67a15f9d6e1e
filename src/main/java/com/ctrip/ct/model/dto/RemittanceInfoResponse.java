/*
 * Holds a remittance response: account name, account number, bank address, bank icon URL, bank
 * name, deposit bank and a serverEncryptResult string. Every field is a String that is only stored
 * and returned. Nothing here formats, masks or checks the values.
 */
package com.ctrip.ct.model.dto;

public class RemittanceInfoResponse {
    private String bankAccountName;
    private String bankAccountNumber;
    private String bankAddress;
    private String bankIconUrl;
    private String bankName;
    private String depositBank;
    /**
     * Kept as an opaque string. No method in this class reads or changes it.
     */
    private String serverEncryptResult;

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDepositBank() {
        return depositBank;
    }

    public String getServerEncryptResult() {
        return serverEncryptResult;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setDepositBank(String depositBank) {
        this.depositBank = depositBank;
    }

    public void setServerEncryptResult(String serverEncryptResult) {
        this.serverEncryptResult = serverEncryptResult;
    }
}
