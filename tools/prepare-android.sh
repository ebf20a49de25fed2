#!/usr/bin/env bash
# Build step run by Maven (maven-antrun-plugin, phase generate-sources), from the project root.
# Maven puts no AAR on a class path, so this script, for each AAR that maven-dependency-plugin
# copied to target/aars (target/aars-test for test-only ones):
#   - unzips it into target/aars-unpacked/<name>/,
#   - unzips its classes.jar (and any libs/*.jar) into target/classes (test-classes),
# then links the app's resources (src/main/res) with every AAR's res/ through aapt, writing
# the R classes to target/generated-sources/r and the resource apk Robolectric reads to
# target/resources.ap_. Needs Debian's aapt and android-framework-res (.ci/run installs them).
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "prepare-android: needs aapt and $FRAMEWORK (apt-get install aapt android-framework-res)" >&2; exit 1; }

rm -rf "$T/aars-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aars-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

res_dirs=()
packages=(com.utility)   # the stand-in utility library's R shares the app's ids

unpack() {  # unpack AAR CLASSES_DIR
  local aar=$1 classes=$2 dir pkg jar
  dir=$T/aars-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    res_dirs+=(-S "$dir/res")
    packages+=("$pkg")
  fi
}

shopt -s nullglob
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars-test/*.aar; do unpack "$aar" "$T/test-classes"; done

# The app's own res comes first, so it wins over the libraries'.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$T/resources.ap_"
