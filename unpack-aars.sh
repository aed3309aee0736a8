#!/bin/sh
# Run by Maven in generate-sources: unpacks the classes of the AARs that maven-dependency-plugin
# copied into the class paths (Maven puts no AAR on one), makes R with Debian's aapt from the app's
# res and the AARs' res, and tells Robolectric where the resources are.
set -e
cd "$(dirname "$0")"
T=$(pwd)/target
res=""
packages=""
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$T/classes
    case $aar in
        */test/*) [ -f "$T/aar/main/$name.aar" ] && continue; out=$T/test-classes ;;
    esac
    dir=$T/aar/unpacked/$name
    mkdir -p "$dir" "$out"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
packages=$(echo $packages | tr ' ' '\n' | sort -u | paste -sd: -)

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "$packages" -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.syrivel
PROPERTIES
