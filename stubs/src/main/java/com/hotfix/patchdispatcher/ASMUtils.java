// Stand-in for the hot-fix patch dispatcher (com.hotfix.patchdispatcher, plain stand-in): no
// patch is loaded, so no method is ever taken over.
package com.hotfix.patchdispatcher;

public class ASMUtils {
    public static IChangeDispatcher getInterface(String classHash, int methodIndex) {
        return null;
    }
}
