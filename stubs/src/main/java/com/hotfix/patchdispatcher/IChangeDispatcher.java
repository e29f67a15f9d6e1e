// Stand-in for the hot-fix SDK's dispatcher interface (com.hotfix.patchdispatcher): a loaded patch
// would implement it and take over a patched method's body.
package com.hotfix.patchdispatcher;

public interface IChangeDispatcher {
    Object accessFunc(int methodIndex, Object[] args, Object receiver);
}
