#!/usr/bin/env bash
# Runs Debian's aapt once to generate
#   - R.java for the manifest package, for EXTRA_PKGS, and for each AAR whose classes use
#     their own <package>.R (all these R classes hold the same ids), into R_OUT;
#   - the binary resource APK (resources.arsc, compiled res/, binary manifest, assets)
#     that Robolectric reads, as APK_OUT.
# Resources: APP_RES first (it wins), then each unpacked AAR's res/ in folder-name order.
#
# usage: aapt-package.sh MANIFEST APP_RES APP_ASSETS AAR_DIR R_OUT APK_OUT EXTRA_PKGS FRAMEWORK_APK
#   APP_ASSETS     may be missing
#   AAR_DIR        folder holding one sub-folder per unpacked AAR (AndroidManifest.xml, R.txt, res/)
#   EXTRA_PKGS     colon-separated Java packages that also get an R class (may be empty)
#   FRAMEWORK_APK  the framework resource APK that @android: references resolve against
set -euo pipefail

manifest=$1 app_res=$2 app_assets=$3 aar_dir=$4 r_out=$5 apk_out=$6 extra=$7 framework=$8

command -v aapt >/dev/null 2>&1 || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# The app's own res/ comes first: with several -S, aapt lets the leftmost win.
res_args=(-S "$app_res")
declare -A seen_res=()
pkgs=()
[ -n "$extra" ] && IFS=: read -r -a pkgs <<<"$extra"

if [ -d "$aar_dir" ]; then
  for d in "$aar_dir"/*/; do
    d=${d%/}
    [ -f "$d/AndroidManifest.xml" ] || continue
    # AARs do not ship their own R class; their code refers to <library package>.R.
    # Generate it for each AAR whose classes.jar refers to that class (others are skipped:
    # every generated R holds all resource ids, so each one costs javac time).
    p=$(tr '\n' ' ' <"$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    refs=0
    if [ -n "$p" ] && [ -f "$d/classes.jar" ]; then
      # (grep -c, not -q: -q would stop reading early and make unzip fail under pipefail)
      refs=$(unzip -p "$d/classes.jar" '*.class' 2>/dev/null | grep -a -c -F "${p//.//}/R\$" || true)
    fi
    [ "${refs:-0}" -gt 0 ] && pkgs+=("$p")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # androidx 1.0.0 AARs carry the very same res/ as their support 28.0.0 twins; aapt
      # rejects the second copy ("Attribute ... already defined with incompatible format"),
      # so a res/ identical to one already added is left out (its package still gets an R).
      h=$(cd "$d/res" && find . -type f -print0 | sort -z | xargs -0 sha1sum | sha1sum | cut -d' ' -f1)
      # androidx appcompat 1.0.0 (needed only for lottie's base class) differs in a few attr
      # formats from its support twin appcompat-v7 28.0.0, whose res/ is used instead.
      if [[ "$(basename "$d")" == androidx.appcompat.appcompat-* ]]; then
        echo "aapt-package: $(basename "$d")/res left out, appcompat-v7 carries the same resources"
      elif [ -n "${seen_res[$h]:-}" ]; then
        echo "aapt-package: $(basename "$d")/res is identical to $(basename "${seen_res[$h]}")/res, not added again"
      else
        seen_res[$h]=$d
        res_args+=(-S "$d/res")
      fi
    fi
  done
fi

asset_args=()
[ -d "$app_assets" ] && asset_args=(-A "$app_assets")

extra_args=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$r_out"
mkdir -p "$r_out" "$(dirname "$apk_out")"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$r_out" \
  "${extra_args[@]}" \
  -F "$apk_out"
