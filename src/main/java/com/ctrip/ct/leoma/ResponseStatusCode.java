/*
 * Numeric status codes for response envelopes; Success is 0, and every other code is nonzero.
 */
package com.ctrip.ct.leoma;

public enum ResponseStatusCode {
    Success(0), Illegal(99), Cancel(100), Fail(101), Deny(102), Error(103), Inaccuracy(104),ErrorTip(105);
    int val;
    ResponseStatusCode(int val){
        this.val = val;
    }
    public int value(){
        return this.val;
    }
}
