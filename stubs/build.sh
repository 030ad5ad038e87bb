#!/usr/bin/env bash
# Builds what the stand-ins need into target/: the native codecs' stand-ins (target/native, the
# run's java.library.path) and the game server's self-signed certificate (target/game-server.p12)
# with a trust store holding it (target/game-trust.p12, trusted through -Djavax.net.ssl.trustStore).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/native
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
flags="-shared -fPIC -O2 -I$jdk/include -I$jdk/include/linux"
gcc $flags stubs/native/ffmpeg.c -o "$out/libffmpeg.so" $(pkg-config --cflags --libs libavcodec libavutil)
gcc $flags stubs/native/videoFrameExtractor.c -o "$out/libvideoFrameExtractor.so" -L"$out" -lffmpeg -Wl,-rpath,'$ORIGIN'
gcc $flags stubs/native/celt_decoder.c -o "$out/libcelt_decoder.so"
if [ ! -f target/game-trust.p12 ]; then
  rm -f target/game-server.p12 target/game-server.cer
  keytool -genkeypair -alias game -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
    -ext san=ip:127.0.0.1 -keystore target/game-server.p12 -storetype PKCS12 -storepass changeit -noprompt
  keytool -exportcert -alias game -keystore target/game-server.p12 -storepass changeit -file target/game-server.cer
  keytool -importcert -alias game -file target/game-server.cer -keystore target/game-trust.p12 \
    -storetype PKCS12 -storepass changeit -noprompt
fi
