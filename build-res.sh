#!/bin/bash
# generate-sources step: unpack the AARs that maven-dependency-plugin copied to target/aar/<scope>/,
# merge their classes.jar into target/classes (test scope: target/test-classes), run aapt over the
# app's res plus every AAR's res, and tell Robolectric where the manifest and resource apk are.
set -euo pipefail
T=target
res=(-S src/main/res) pkgs=(com.appnext.core)
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for aar in $T/aar/*/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  if [[ $aar == $T/aar/test/* ]]; then unzip -qo "$d/classes.jar" -d $T/test-classes; continue; fi
  unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.a2.clean.free.app
PROPS
