#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into AAR_DIR:
#   AAR_DIR/<name>/{AndroidManifest.xml,R.txt,classes.jar,libs/,res/}   (read by aapt-package.sh)
# and unzips every classes.jar and libs/*.jar into CLASSES_DIR (a folder on the class path).
#
# usage: unpack-aars.sh AAR_DIR CLASSES_DIR
set -euo pipefail

aar_dir=$1 classes_dir=$2

command -v unzip >/dev/null 2>&1 || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
mkdir -p "$classes_dir"
shopt -s nullglob

# unzip exits 11 (and prints "caution: ... not matched") when a requested name is not in the
# archive; that is fine here, so both are dropped.
unz() {
  local rc=0
  unzip -qq -o "$@" 2>"$errs" || rc=$?
  grep -v 'not matched' "$errs" >&2 || true
  [ $rc -eq 0 ] || [ $rc -eq 11 ]
}
errs=$(mktemp)
trap 'rm -f "$errs"' EXIT

for aar in "$aar_dir"/*.aar; do
  out=${aar%.aar}
  rm -rf "$out"
  mkdir -p "$out"
  unz "$aar" AndroidManifest.xml R.txt classes.jar 'libs/*' 'res/*' -d "$out"
  for jar in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$jar" ] && unz "$jar" -x 'META-INF/*' -d "$classes_dir"
  done
done
