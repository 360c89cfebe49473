#!/usr/bin/env bash
# Android part of the Maven build (exec-maven-plugin, generate-sources): puts the classes of the AARs on the
# compile / test class paths, unpacks the PullToRefresh apklib's sources, makes R and the resources apk with
# Debian's aapt, and writes the config by which Robolectric finds the manifest, resources and R package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/generated-sources/apklib"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/generated-sources/apklib"
res=(-S src/main/res)
pkgs=()
unpack() { # $1 archive, $2 classes folder
    local d="$T/aar-x/$(basename "$1")"
    unzip -qo "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    if [ -d "$d/src" ]; then
        cp -r "$d/src/." "$T/generated-sources/apklib/"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for a in "$T"/aar/*; do unpack "$a" "$T/classes"; done
for a in "$T"/aar-test/*; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done
# PullToRefreshWebView uses android.util.FloatMath, gone since API 23; nothing here uses it or its subclass
find "$T/generated-sources/apklib" -name "PullToRefreshWebView*.java" -delete
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.valvato.miyan
PROPS
