#!/usr/bin/env bash
# Puts the classes of every AAR on the class path (target/classes; androidx.test:monitor in target/test-aar-classes),
# compiles src/main/res with the AARs' resources through Debian's aapt into R classes and the
# resource APK, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/test-aar-classes" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for kind in aars test-aars; do
  for file in "$target/$kind"/*.aar; do
    dir="${file%.aar}"
    [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
  done
done
res_args=()
packages=()
for aar in "$target"/aars/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qqo "$aar/classes.jar" -d "$target/classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/classes"; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/test-aars/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qqo "$aar/classes.jar" -d "$target/test-aar-classes"
done
rm -rf "$target/classes/META-INF" "$target/test-aar-classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=in.quasatix.offersoffer
PROPS
