#!/usr/bin/env bash
# Run by Maven in generate-sources (exec-maven-plugin). Maven puts no AAR on a class path, so this unpacks
# RoundedImageView's classes into target/classes and androidx.test:monitor's classes.jar for the tests, then has
# aapt make R (for com.sn.babyreport and com.makeramen.roundedimageview) and the resource package Robolectric loads.
set -e
repo="$1"
riv="$repo/com/makeramen/roundedimageview/2.3.0/roundedimageview-2.3.0.aar"
monitor=$(ls "$repo"/androidx/test/monitor/*/monitor-*.aar | sort -V | tail -n 1)
mkdir -p target/aar/riv target/aar/monitor target/classes target/generated-sources/r
(cd target/aar/riv && jar xf "$riv")
(cd target/classes && jar xf ../aar/riv/classes.jar && rm -rf META-INF)
(cd target/aar/monitor && jar xf "$monitor" classes.jar)
aapt package -f -m --auto-add-overlay --extra-packages com.makeramen.roundedimageview \
    -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -S target/aar/riv/res \
    -I /usr/share/android-framework-res/framework-res.apk -F target/babyreport.apk
