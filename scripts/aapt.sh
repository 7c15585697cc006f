#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks every aar of the build (target/aar-classpath.txt, from
# dependency:build-classpath), puts its classes into target/classes, and has Debian's aapt build
# R.java (com.example.app.R and each aar package's R, with one set of ids) and the resources APK
# that Robolectric loads (target/app-res.apk) from src/main/res, stubs/res and the aars' res.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r
res=(-S src/main/res -S stubs/res)
pkgs=()
IFS=: read -ra aars < target/aar-classpath.txt || true
for aar in "${aars[@]}"; do
  dir="$out/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  [ -d "$dir/res" ] || continue
  # aapt1 knows neither <id name="x"/> nor the API 31 attribute android:lStar: patch the copies here
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
    -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
  res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.example.app --extra-packages "$extra" \
  -J target/generated-sources/r -F target/app-res.apk
