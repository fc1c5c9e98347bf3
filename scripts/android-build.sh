#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars and runs aapt once over the app's and their
# resources: R for the app and for every AAR package, and the resource package Robolectric loads.
# Usage: android-build.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
project=$1 build=$2 framework=$3
aars=$build/aars unpacked=$build/aar gen=$build/generated-sources/r
mkdir -p "$unpacked" "$build/classes" "$build/test-classes" "$gen"

res_args=(-S "$project/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # Robolectric's own AAR dependencies belong to the tests, the rest to the app.
  case $name in
    monitor-*|espresso-idling-resource-*) classes=$build/test-classes ;;
    *) classes=$build/classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$project/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" --extra-packages "$extra" \
  -J "$gen" -F "$build/resources.ap_"

# aapt writes a Manifest class for the app's <permission>; the sources hold that class already.
rm -f "$gen/com/caldatra/apps/strangerchat/Manifest.java"
