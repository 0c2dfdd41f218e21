// Stand-in for Flutter's engine (host program): the standard codec; values pass through unencoded here.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
