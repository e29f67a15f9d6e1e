// Stand-in for the hot-fix patch dispatcher's interface (com.hotfix.patchdispatcher): the
// dispatcher a loaded patch hands back for one patched method.
package com.hotfix.patchdispatcher;

public interface IChangeDispatcher {
    Object accessFunc(int index, Object[] args, Object target);
}
