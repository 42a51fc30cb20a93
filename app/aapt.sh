#!/bin/sh
# Compiles the app's res/ plus the res/ of every AAR unpacked by ../android-libs with Debian's aapt (v1):
# R.java for the app and for each AAR's package (library code reads e.g. androidx.lifecycle.runtime.R$id),
# and the resource apk that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -eu
AARS=$1; OUT=$2; MAIN=$3
rm -rf "$OUT/aar-res" "$OUT/r"; mkdir -p "$OUT/aar-res" "$OUT/r"
S=""; P=""
for d in "$AARS"/*/; do
  n=$(basename "$d")
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  if [ -d "$d/res" ]; then cp -r "$d/res" "$OUT/aar-res/$n"; S="$S -S $OUT/aar-res/$n"; fi
done
# aapt v1 lacks two aapt2 forms: <id name="x"/>, and attributes newer than its framework-res (API 29): android:lStar
find "$OUT/aar-res" -path '*/values*' -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/"android:lStar"/d' {} +
# ...and, in the manifest, foregroundServiceType="specialUse" (API 34): aapt compiles a copy without it
sed 's# android:foregroundServiceType="specialUse"##' "$MAIN/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M "$OUT/AndroidManifest.xml" -S "$MAIN/res" $S --extra-packages "${P#:}" -J "$OUT/r" -F "$OUT/app.ap_"
