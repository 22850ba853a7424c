/* GAIAJSBridge: the page side of the native bridge, injected on every finished page.
   BridgeTiny drops whole-line double-slash comments and joins the other lines with no newline,
   so every statement ends with a semicolon and no code line carries a trailing comment.
   A page calls GAIAJSBridge.NAME(params): params is an object whose success and fail functions
   get the answer (a string) and whose other keys go to the native side as JSON, or a string
   handed on as it is. Native events arrive as document events named after the event, the
   params in event.detail. */
(function () {
    if (window.GAIAJSBridge) {
        return;
    }
    var GAIAJSBridge = {};
    var callbacks = {};
    var nextId = 0;
    function keep(fn) {
        nextId += 1;
        var id = 'gaia_cb_' + nextId;
        callbacks[id] = typeof fn === 'function' ? fn : function () {};
        return id;
    }
    function callNative(name, params) {
        var data = '';
        var success;
        var fail;
        if (typeof params === 'string') {
            data = params;
        } else if (params !== undefined && params !== null) {
            success = params.success;
            fail = params.fail;
            data = JSON.stringify(params);
        }
        window.GaiaWebView.callNative(name, data, keep(success), keep(fail));
    }
    GAIAJSBridge.callNative = callNative;
    GAIAJSBridge.responseToH5 = function (callbackId, data) {
        var fn = callbacks[callbackId];
        if (fn) {
            fn(data);
        }
    };
    GAIAJSBridge.sendToH5 = function (name, params) {
        var event = document.createEvent('CustomEvent');
        event.initCustomEvent(name, false, false, params);
        document.dispatchEvent(event);
    };
    GAIAJSBridge.clear = function () {
        callbacks = {};
    };
    GAIAJSBridgeFunctions
    window.GAIAJSBridge = GAIAJSBridge;
})();
