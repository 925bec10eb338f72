#!/usr/bin/env bash
# Build step for the Android parts that Maven lacks: unpacks the AARs that the dependency plugin
# copied and puts their classes on the main or test class path; merges the library's manifest into
# the example app's, as an app build would; compiles the library's resources with those of the AARs
# into one resources.ap_ for that app (read by Robolectric), with an R for each AAR.
set -euo pipefail
target=$1
framework=$2
res_args=()
packages=()
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    [ -d "$target/aars/$scope" ] || continue
    for aar in $(find "$target/aars/$scope" -name '*.aar' | sort); do
        dir=$target/aars-unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
manifest=$target/merged/AndroidManifest.xml
mkdir -p "$(dirname "$manifest")"
awk -v lib=src/main/AndroidManifest.xml '
    /<application/ && !done { while ((getline line < lib) > 0) if (line ~ /<uses-permission/) print line; close(lib); done = 1 }
    /<\/application>/ { while ((getline line < lib) > 0) { if (line ~ /<provider/) p = 1; if (p) print line; if (p && line ~ /\/>/) p = 0 } }
    { print }' example/AndroidManifest.xml > "$manifest"
gen=$target/generated-test-sources/aapt
mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
# --custom-package sends aapt's R for the library aside: the hand-written com.fh.library.R stays.
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$manifest" -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$gen" --custom-package com.fh.library.aapt --extra-packages "$extra" \
    -F "$target/resources.ap_"
