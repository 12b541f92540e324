#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aar on the class paths, and runs Debian's
# aapt over the app's and the AARs' resources: it makes the R classes and the resource APK that
# Robolectric reads (named in com/android/tools/test_config.properties).
set -euo pipefail
T=target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/x/$name"
  unzip -qo "$aar" -d "$dir"
  dest="$T/classes"
  [ -f "$T/aar/main/$name.aar" ] || dest="$T/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ "$dest" = "$T/classes" ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    # aapt reads neither aapt2's <id name=""/> nor android:lStar, which API 29's framework lacks.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/app.apk"
# androidx.core reads this field on API 31 and later.
find "$T/generated-sources/r" -name R.java -exec sed -i \
  's/^\( *\)public static final int ColorStateListItem_lStar\(=\| = \)\([^;]*\);/&\n\1public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;/' {} +
echo "android_resource_apk=$PWD/$T/app.apk" > "$T/test-classes/com/android/tools/test_config.properties"
