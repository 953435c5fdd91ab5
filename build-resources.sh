#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the androidx aars (classes into
# target/classes, or target/test-classes for test-only ones, resources for aapt), makes the bundled database asset from src/main/sql,
# and runs Debian's aapt to make R and target/resources.ap_.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/assets" "$T/generated-sources/r"
for aar in "$T"/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$aar")" ] && continue
  unzip -q -o "$aar" classes.jar -d "$T/aar-x/test" && unzip -q -o "$T/aar-x/test/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done
res_args=() packages=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
sqlite3 "$T/assets/racenow.db" < src/main/sql/racenow.sql
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
