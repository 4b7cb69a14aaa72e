#!/bin/bash
# Android resource step for a Maven build, run by maven-antrun-plugin in generate-sources.
#  1. unzips each AAR that maven-dependency-plugin copied to target/aar-files (main)
#     and target/test-aar-files (test-only) into target/aars/NAME and target/test-aars/NAME
#  2. runs Debian's aapt over src/main/res and every AAR's res: R.java for the app package and
#     for each library package (--extra-packages), and the resources APK target/resources.ap_
#  3. copies each AAR's classes.jar (and libs/*.jar) contents into target/classes
#     (test-only AARs into target/test-classes), so javac and surefire see them
#  4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
target=$(mkdir -p "${2:-$base/target}" && cd "${2:-$base/target}" && pwd)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest="$base/src/main/AndroidManifest.xml"
gen="$target/generated-sources/r"
apk="$target/resources.ap_"

explode() { # $1 = dir of .aar files, $2 = dir to unpack into, $3 = class output dir
  local src=$1 out=$2 classes=$3 f d stage
  rm -rf "$out"; mkdir -p "$out" "$classes"
  [ -d "$src" ] || return 0
  stage="$out/.classes"; mkdir -p "$stage"
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    d="$out/$(basename "$f" .aar)"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$stage" && jar xf "$j"); fi
    done
  done
  rm -rf "$stage/META-INF"
  cp -a "$stage/." "$classes/"
  rm -rf "$stage"
}
explode "$target/aar-files" "$target/aars" "$target/classes"
explode "$target/test-aar-files" "$target/test-aars" "$target/test-classes"

rm -rf "$gen"; mkdir -p "$gen"
args=(-S "$base/src/main/res")
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
pkgs=(com.brarivik.paxz com.netease.nim.avchatkit blb.HRBinData.main2 com.selredor.lib.both3) # the project's own R packages beside the manifest's
for d in "$target"/aars/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
cmd=(aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${args[@]}" -J "$gen" -F "$apk")
if [ ${#pkgs[@]} -gt 0 ]; then
  cmd+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi
echo "+ ${cmd[*]}"
"${cmd[@]}"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_pkg
P
