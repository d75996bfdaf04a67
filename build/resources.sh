#!/usr/bin/env bash
# Unpacks the Android libraries (AARs), compiles all resources with aapt v1 into R classes and a
# resource apk, and writes the classpath and Robolectric's test config for the Maven build.
# Usage: resources.sh <file listing the AAR paths> <target dir>
set -euo pipefail
list="$1"; target="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; rm -rf "$aars" "$target/generated-sources/r" "$target/ids"
mkdir -p "$aars" "$target/generated-sources/r" "$target/ids/values"
jars=(); ress=(); pkgs=()
while read -r aar; do
  [ -n "$aar" ] || continue
  dir="$aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && jars+=("$dir/classes.jar")
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
  if [ -d "$dir/res" ]; then
    rm -rf "$dir"/res/*-v3?
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    ress+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$list"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  { cat "$aars"/*/R.txt 2>/dev/null | awk '$2=="id"{print $3}'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" | sed 's#@+id/##'; } | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$target/ids/values/ids.xml"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.pellevik.eventmanagement' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${ress[@]}" \
  -S "$target/ids" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cp=$(printf '%s\n' "${jars[@]}" | paste -sd: -)
csv=$(printf '%s\n' "${jars[@]}" | paste -sd, -)
printf 'aar.classpath=%s\naar.jars=%s\n' "$cp" "$csv" > "$target/aar.properties"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pellevik.eventmanagement\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
