(function () {
    // Page hooks the app calls; a page defines its own to act on them.
    var hooks = ['NetWorkChange', 'TabChangeEvent', 'onWindowStatusChanged'];
    for (var i = 0; i < hooks.length; i++) {
        if (typeof window[hooks[i]] !== 'function') {
            window[hooks[i]] = function () {};
        }
    }
})();
