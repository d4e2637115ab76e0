#!/bin/bash
# Makes R for the app and for each AAR package, and the resources apk that Robolectric reads, with Debian's aapt.
# The AARs' classes are unpacked into target/classes, since Maven puts only jars on the classpath.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/aar-x $t/classes $t/generated-sources/r
res=()
pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
