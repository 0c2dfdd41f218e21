// Stand-in for Flutter's engine (host program): the Dart side of the channels. A caller plays Dart:
// it sends calls in with send() and reads, or listens to, what the platform invokes back.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    /** Told of each call the platform makes to Dart. */
    public interface Listener {
        void onInvoke(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> invoked = new HashMap<>();
    private Listener listener;

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call) {
        invoked.computeIfAbsent(channel, name -> new ArrayList<>()).add(call);
        if (listener != null) {
            listener.onInvoke(channel, call);
        }
    }

    /** Sends a call from Dart; without a handler on the channel it is answered as not implemented. */
    public void send(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The calls the platform made on the given channel, oldest first. */
    public List<MethodCall> invokedOn(String channel) {
        return new ArrayList<>(invoked.getOrDefault(channel, new ArrayList<>()));
    }
}
