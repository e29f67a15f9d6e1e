// Stand-in for the hot-fix patch dispatcher (com.hotfix.patchdispatcher, plain stand-in): a
// loaded patch that would take over a method.
package com.hotfix.patchdispatcher;

public interface IChangeDispatcher {
    Object accessFunc(int methodIndex, Object[] args, Object receiver);
}
