(function () {
    if (window.Leoma && window.Leoma.core) {
        return;
    }
    // Filled in by the app: the bridge settings, then the rights of this page.
    var core = {/*$1*/ Version: 1};
    var rights = {/*$2*/};
    var callbacks = {};
    var nextId = 1;

    function send(handler, data, interAction, callBack) {
        var message = {Handler: handler, Data: data, InterAction: interAction};
        if (callBack) {
            message.CallBack = callBack;
        }
        return window.LeomaCore.Invoke(JSON.stringify(message));
    }

    window.Leoma = {
        core: core,
        rights: rights,
        // Without a callback the reply comes back at once; with one it comes through CallBack.
        Invoke: function (handler, data, callback) {
            if (typeof callback === 'function') {
                var id = 'cb' + (nextId++);
                callbacks[id] = callback;
                send(handler, data, 2, id);
                return null;
            }
            var reply = send(handler, data, 1);
            return reply ? JSON.parse(reply) : null;
        },
        CallBack: function (id, reply) {
            var callback = callbacks[id];
            if (callback) {
                delete callbacks[id];
                callback(typeof reply === 'string' ? JSON.parse(reply) : reply);
            }
        }
    };
})();
