#!/usr/bin/env bash
# Puts the unpacked AARs' classes where javac and the tests find them, and makes R and
# target/resources.ap_ with Debian's aapt from the app's and the AARs' resources.
set -euo pipefail
target=$1
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$gen"
res=() pkgs=()
for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  aar=$target/aars/$name
  [ -d "$aar" ] || { mkdir -p "$aar" && unzip -qo "$file" -d "$aar"; }
  if [ -f "$aar/classes.jar" ]; then
    case $name in
      monitor*|espresso*) (cd "$target/test-classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*') ;;
      *) (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*') ;;
    esac
  fi
  for jar in "$aar"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*')
  done
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# R packages the code imports that no AAR brings
pkgs+=(com.peltelix.photosel)
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p src/main/assets
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F "$target/resources.ap_"
# the AR engine's native plugin stand-in (stubs/native), loaded by AlleRiaNative
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$target/native"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libAlleRia-Plugin.so" stubs/native/alleria.c
