#!/usr/bin/env bash
# Run by Maven (generate-sources) after the dependency plugin copied the AARs to target/aar-files/{main,test}:
# unzips their classes into target/classes and target/test-classes, then runs aapt over src/main/res
# and every AAR's res/, writing R.java for the app and each library package and target/resources.ap_.
set -euo pipefail
BASEDIR=$1 TARGET=$2
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK_RES ] || { echo "apt-get install -y aapt android-framework-res" >&2; exit 1; }

x() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qq -o "$1" -d "$2"; else (cd "$2" && jar xf "$(realpath "$1")"); fi; }

for kind in main test; do
  dst=$TARGET/aars-$kind out=$TARGET/classes
  [ $kind = test ] && out=$TARGET/test-classes
  rm -rf "$dst"; mkdir -p "$dst" "$out"
  for f in "$TARGET/aar-files/$kind"/*.aar; do
    [ -f "$f" ] || continue
    d=$dst/$(basename "$f" .aar); x "$f" "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && x "$jar" "$out"; done
  done
  rm -f "$out/META-INF/MANIFEST.MF"
done

RES=(-S "$BASEDIR/src/main/res") PKGS=()
for d in "$TARGET"/aars-main/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && RES+=(-S "${d}res")
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1))
done
GEN=$TARGET/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$BASEDIR/src/main/AndroidManifest.xml" -I $FRAMEWORK_RES \
  "${RES[@]}" --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" -J "$GEN" -F "$TARGET/resources.ap_"
