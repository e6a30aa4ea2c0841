#!/bin/bash
# Unpacks every AAR in $1 and puts its classes (classes.jar, libs/*.jar) into $2.
# Given $3 and $4, also runs aapt over the app's resources and each AAR's res/:
# R for the app and every library package into $3, the resource apk target/resources.ap_.
set -e
aars=$1 classes=$2 gen=$3 framework=$4
mkdir -p "$classes"
res=() packages=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit 11: nothing but META-INF inside
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]; }
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
[ -z "$gen" ] && exit 0
mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I "$framework" -F target/resources.ap_
