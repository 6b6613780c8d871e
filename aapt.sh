#!/bin/bash
# Run by the build (pom.xml): puts the classes of each AAR on the class path (androidx.test's AARs
# on the test class path), and compiles the app's res/ with each AAR's res/ into the R
# classes and the one resource apk that Robolectric reads (test_config.properties).
set -e
t=target; res=; pkgs=com.altero.pugpig.products.lib
rm -rf $t/aar/*/; mkdir -p $t/r $t/classes/com/android/tools $t/test-classes
for a in $t/aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  out=$t/classes; case $d in */monitor-*|*/espresso-*) out=$t/test-classes;; esac
  unzip -qo $d/classes.jar -d $out
  [ -d $d/res ] || continue
  # aapt 1 knows neither android:lStar (API 31) nor the short <id name="x"/> form.
  find $d/res -path '*/values*/*.xml' -exec sed -i -e '/<attr name="android:lStar"\/>/d' \
    -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r --custom-package ${pkgs%%:*} \
  --extra-packages ${pkgs#*:} -F $t/resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$t/resources.apk" "$PWD/src/main/AndroidManifest.xml" ${pkgs%%:*} > $t/classes/com/android/tools/test_config.properties
