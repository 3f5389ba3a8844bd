#!/usr/bin/env bash
# Android build steps Maven has no plugin for here: unpack the support-library AARs onto the class
# paths, let Debian's aapt generate R and the resource apk, and point Robolectric at them.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/aapt"
res=() packages=()
for scope in main test; do
    dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
    for aar in "$out"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ ! -e "$jar" ] || unzip -qo "$jar" -d "$dest"
        done
        if [ "$scope" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/aapt" \
    -F "$out/parkshare-resources.ap_" --custom-package com.dordabex.parkshare \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/parkshare-resources.ap_
android_custom_package=com.dordabex.parkshare
PROPS
# The app keeps its own Manifest.permission class (src/main/java); aapt's copy of it would clash.
rm -f "$out/generated-sources/aapt/com/dordabex/parkshare/Manifest.java"
