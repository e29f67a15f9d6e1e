// Stand-in for the hot-fix SDK's lookup (com.hotfix.patchdispatcher.ASMUtils): no patch is ever
// loaded in this build, so every lookup answers null and each method runs its own body.
package com.hotfix.patchdispatcher;

public class ASMUtils {
    public static IChangeDispatcher getInterface(String classHash, int methodIndex) {
        return null;
    }
}
