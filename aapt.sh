#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): puts the classes of the AARs that Maven copied
# into target/aar (main) and target/aar-test (tests) on the class paths, makes R and the resource
# package with aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() packages=()
for scope in aar aar-test; do
    out=classes; [ "$scope" = aar-test ] && out=test-classes
    mkdir -p "$out"
    for aar in "$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$scope" = aar ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F voiceunlocker.ap_
mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/voiceunlocker.ap_
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_custom_package=unlocker.voice.war.raki.voiceunlocker
PROPS
