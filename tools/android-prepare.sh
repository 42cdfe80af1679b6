#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): unpacks the AAR dependencies onto the class
# path and runs Debian's aapt to make R.java and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars/x" "$T/generated-sources/r"
mkdir -p "$T/aars/x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=(-S src/main/res)
packages=()
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    # the test scope holds the compile AARs too: each is unpacked once, where the app needs it
    [ "$scope" = test ] && [ -f "$T/aars/main/$name.aar" ] && continue
    dir="$T/aars/x/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    rm -f "$out/META-INF/MANIFEST.MF"
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
