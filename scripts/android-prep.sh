#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the support library AARs' classes on the class path
# and runs Debian's aapt over the manifest and res/ to make the R classes and target/resources.ap_.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar-res"
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "android-prep: needs aapt and $fw (apt-get install -y aapt android-framework-res)" >&2; exit 1; }

res_args=() pkgs=()
unpack() { # $1 aar, $2 classes dir
  local aar=$1 out=$2 name tmp
  name=$(echo "${aar#$target/aars/}" | tr '/' '_')
  tmp="$target/aar-res/${name%.aar}"
  if [ ! -d "$tmp" ]; then
    mkdir -p "$tmp" && unzip -q -o "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      # unzip exits 11 when the exclude pattern matches nothing
      [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? = 11 ]; }
    done
  fi
  if [ "$out" = "$target/classes" ]; then
    [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ] && res_args+=(-S "$tmp/res")
    if [ -s "$tmp/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)")
    fi
  fi
}
main_aars=$(cd "$target/aars/main" 2>/dev/null && find . -name '*.aar' | sort || true)
for a in $main_aars; do unpack "$target/aars/main/${a#./}" "$target/classes"; done
for a in $(cd "$target/aars/test" 2>/dev/null && find . -name '*.aar' | sort || true); do
  echo "$main_aars" | grep -qxF "$a" || unpack "$target/aars/test/${a#./}" "$target/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
