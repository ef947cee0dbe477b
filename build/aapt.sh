#!/usr/bin/env bash
# Runs in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to
# target/aar-files/{main,test}, puts their classes.jar (+ libs/*.jar) contents on the
# class paths (target/classes, resp. target/test-classes), and compiles app + AAR
# resources with Debian's aapt (v1): R.java for the app package, every AAR package and
# the project's packages that use R unimported,
# plus a resource APK (resources.ap_) that Robolectric loads in binary-resources mode.
# Usage: aapt.sh <basedir> <build-dir>
set -euo pipefail
shopt -s nullglob
base="$1"; out="$2"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$out/generated-sources/r"
command -v unzip >/dev/null || { echo "unzip missing: apt-get install unzip" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

# $1 = aar file, $2 = dir to unpack into, $3 = class output dir
unpack() {
  local aar="$1" dir="$2" classes="$3"
  rm -rf "$dir"; mkdir -p "$dir" "$classes"
  unzip -q -o "$aar" -d "$dir"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  return 0
}

rm -rf "$out/aars"
for aar in "$out"/aar-files/main/*.aar; do
  unpack "$aar" "$out/aars/main/$(basename "$aar" .aar)" "$out/classes"
done
for aar in "$out"/aar-files/test/*.aar; do
  # copy-dependencies with includeScope=test also copies the main AARs: skip those
  [ -f "$out/aar-files/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$out/aars/test/$(basename "$aar" .aar)" "$out/test-classes"
done

# aapt (v1) cannot read a few things that AGP's aapt2 accepts in newer AARs:
#  - <id name="x"/> shorthand (lifecycle >= 2.3, savedstate >= 1.1, activity >= 1.2)
#  - <attr format=".." name="android:x"/> in a declare-styleable: aapt1 takes it as a
#    redefinition of a framework attr (constraintlayout 2.x: android:alpha, translationX..)
find "$out"/aars/main -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'

#  - android:lStar (API 31, used by core >= 1.6 in ColorStateListItem) is not in Debian's
#    framework-res (API 29). A second -I apk in package "android" (id 0x01, aapt -x)
#    declares it at its real id 0x01010647, so R.styleable stays complete and correct.
shim="$out/aapt-shim"
mkdir -p "$shim/res/values"
printf '%s\n' '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$shim/AndroidManifest.xml"
cat > "$shim/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$shim/AndroidManifest.xml" -S "$shim/res" -F "$shim/android-shim.apk"

res_args=(-S "$base/src/main/res")
pkgs=(com.renmevan.ledger com.ixnotro.tyjw org.litepal)
for d in "$out"/aars/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" -I "$shim/android-shim.apk" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_" \
  2> >(grep -v -e 'entry count inconsistent' -e 'is beyond type entryCount' >&2)
