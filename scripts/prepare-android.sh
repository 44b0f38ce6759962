#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path
# (target/classes), and runs Debian's aapt to make R.java and target/resources.ap_.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r"
RES_ARGS=()
PKGS="com.cybenex:com.jallerel.network:com.jallerel.chat:com.jallerel.album"
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aar/$name.aar")
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    abs=$(cd "$(dirname "$jar")" && pwd)/$(basename "$jar")
    stamp="$T/classes/.unpacked-$name-$(basename "$jar")"
    [ -f "$stamp" ] || { (cd "$T/classes" && jar xf "$abs"); touch "$stamp"; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
  fi
done
rm -rf "$T/classes/META-INF"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$PKGS"
# A certificate for the backend stand-in on localhost, trusted by the tests' JVM.
if [ ! -f "$T/backend.jks" ]; then
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1" \
    -keystore "$T/backend.jks" -storepass changeit -keypass changeit -storetype PKCS12 >/dev/null
fi
