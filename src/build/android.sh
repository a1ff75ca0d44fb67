#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that copy-dependencies left in target/aar, merges
# their classes (and libs/*.jar) into target/aar-classes/{main,test} for javac and surefire, and
# has Debian's aapt make R (for the app and each main AAR's package) and the resource APK that
# Robolectric reads.
set -e
cd "$(dirname "$0")/../.."
target=target
rm -rf $target/aar-unpacked $target/aar-classes
res=()
packages=()
for scope in main test; do
    mkdir -p $target/aar-classes/$scope $target/aar-unpacked
    for aar in $target/aar/$scope/*.aar; do
        [ -f "$aar" ] || continue
        dir=$target/aar-unpacked/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $target/aar-classes/$scope
        done
        if [ $scope = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $target/generated-sources/r -F $target/resources.ap_
