// Stand-in for Flutter's engine (host program): a messenger that joins method channels to the Dart side.
package io.flutter.plugin.common;

/** The channel side of the engine: handlers keyed by channel name, and calls that go out to Dart. */
public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, MethodCall call);
}
