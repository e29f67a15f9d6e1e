// Stand-in for the hot-fix patch dispatcher (com.hotfix.patchdispatcher.ASMUtils): no patch is
// ever loaded here, so every method guard finds no dispatcher and runs the method's own code.
package com.hotfix.patchdispatcher;

public final class ASMUtils {
    private ASMUtils() {
    }

    public static IChangeDispatcher getInterface(String key, int index) {
        return null;
    }
}
