// Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay, not served): the SDK keeps its
// pay session in the static field G, which the pay part clears when a pay ends. No UnionPay app
// is ever reached, so no pay is made through it.
package com.unionpay;

public class UPPayAssistEx {
    private static Object G;
}
