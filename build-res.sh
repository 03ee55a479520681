#!/bin/bash
# Links src/main/res (with the support libraries' res) into OUT/app.apk for Robolectric, keeping
# the fixed ids of src/main/java/com/zenleza/R.java, and writes the libraries' R classes to
# OUT/generated-sources/aapt. Called by the Maven build: build-res.sh OUT FRAMEWORK_RES_APK
set -e
out=$1; framework=$2
awk '/public static final class/{t=$5} /public static final int [a-zA-Z_0-9]+ = [0-9]+;/{ if (t!="styleable") { v=$NF; sub(";","",v); printf "com.zenleza:%s/%s = 0x%08x\n", t, $5, v } }' \
  src/main/java/com/zenleza/R.java > "$out/ids.txt"
libs=(); packages=()
for file in "$out"/aar-files/*.aar; do
  rm -rf "$out/aars/$(basename "$file" .aar)"; mkdir -p "$out/aars/$(basename "$file" .aar)"
  (cd "$out/aars/$(basename "$file" .aar)" && jar xf "$file" classes.jar AndroidManifest.xml res)
done
for aar in "$out"/aars/*/; do
  [ -d "$aar/res" ] || continue
  name=$(basename "$aar")
  aapt2 compile --dir "$aar/res" -o "$out/res-compiled/$name.zip"
  libs+=("$out/res-compiled/$name.zip")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
# test-only libraries (Robolectric's androidx.test) go to the test classes
mkdir -p "$out/test-classes"
for file in "$out"/aar-test-files/*.aar; do
  [ -e "$out/aar-files/$(basename "$file")" ] && continue
  (cd "$out/test-classes" && jar xf "$file" classes.jar && jar xf classes.jar && rm classes.jar)
done
aapt2 compile --dir src/main/res -o "$out/res-compiled/app.zip"
rm -rf "$out/generated-sources/aapt"; mkdir -p "$out/generated-sources/aapt"
aapt2 link -o "$out/app.apk" -I "$framework" --manifest src/main/AndroidManifest.xml \
  --stable-ids "$out/ids.txt" --auto-add-overlay --java "$out/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${libs[@]}" -R "$out/res-compiled/app.zip"
# R.java of the app is the first commit's own source
rm -f "$out/generated-sources/aapt/com/zenleza/R.java"
