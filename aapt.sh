#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes and
# makes R for the app and for each AAR (but androidx.cardview, whose R is in src/main/java).
set -e
mkdir -p target/classes target/generated-sources/aapt
res="" packages=""
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then packages="$packages:$package"; fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -J target/generated-sources/aapt \
    -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
