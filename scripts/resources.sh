#!/usr/bin/env bash
# Unpacks the AAR dependencies into the class folders and builds the resource apk and R classes
# with Debian's aapt; Robolectric finds the result through test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-unpacked
gen=$target/generated-sources/r
assets=$target/merged-assets
rm -rf "$work" "$gen" "$assets"
mkdir -p "$work" "$gen" "$assets" "$target/classes" "$target/test-classes"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"

res_args=(-S "$base/src/main/res")
packages=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
    dir=$work/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    rm -f "$classes/module-info.class" "$classes/META-INF/MANIFEST.MF"
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
      # API 29's framework-res has no android:lStar (API 31).
      sed -i '/<attr name="android:lStar"\/>/d' "$dir/res/values/values.xml" 2>/dev/null || true
      res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$assets" \
  -I "$framework" --extra-packages "$extra" -J "$gen" -F "$target/resources.apk"
# core reads android:lStar where the framework has it; here it reads core's own lStar instead.
sed -i -E 's/( *)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/' \
  "$gen/androidx/core/R.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=com.melvelin.online
PROPS
