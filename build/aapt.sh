#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs, makes R and the resource apk
# with Debian's aapt, and puts the AARs' classes on the class path (target/classes, and
# target/test-classes for the test-only ones).
set -euo pipefail
cap=node_modules/@capacitor/android/capacitor/src/main
res=(-S src/main/res -S "$cap/res")
packages=com.getcapacitor.android
mkdir -p target/assets target/generated-sources/r target/test-classes/com/android/tools
for aar in target/aar/*.aar target/aar-test/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  classes=target/classes
  [[ $aar == target/aar-test/* ]] && classes=target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  [[ $aar == target/aar-test/* ]] && continue
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    # The framework that aapt links against is API 29: leave out res for API 31 and up, and
    # rewrite what it cannot read (android:lStar becomes a local attr, so R keeps its field).
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's| android:lStar="[^"]*"||g' -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
    res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  fi
done
cp -r "$cap/assets/." src/main/assets/. target/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A target/assets \
  -J target/generated-sources/r --extra-packages "$packages" -F target/resources.apk
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.apk
android_custom_package=ir.lanvitro.app
PROPS
