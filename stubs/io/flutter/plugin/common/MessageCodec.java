// Stand-in for Flutter's engine (host program): message codec type.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
