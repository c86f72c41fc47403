#!/usr/bin/env bash
# Links src/main/res (and the res of each AAR) with aapt2 into target/resources.ap_ and the R classes,
# pins every resource name to the value that the app's id classes give it, unpacks each AAR's classes.jar
# and libs/ jars onto the class path and writes Robolectric's test_config.properties. Run by Maven in
# generate-sources.
set -eu
base=${1:-.}
cd "$base"
fw=/usr/share/android-framework-res/framework-res.apk
out=target/aapt
gen=target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out/aar" "$gen" target/classes target/test-classes/com/android/tools

# Stable ids from the id classes: each `name = 0x7fTTnnnn` (hex or decimal); the type comes from the value's type byte.
find src/main/java/app src/main/java/ui -name '*.java' -print0 | xargs -0 perl -ne '
  BEGIN { %t = (1,"anim",4,"attr",5,"bool",6,"color",7,"dimen",8,"drawable",10,"id",13,"layout",
                14,"menu",15,"mipmap",16,"plurals",17,"raw",18,"string",19,"style"); }
  while (/\b(\w+)\s*=\s*(0x7f[0-9a-fA-F]{6}|21\d{8})\s*;/g) {
    my ($n, $x) = ($1, $2); $v = $x =~ /^0x/ ? hex($x) : $x; $ty = $t{($v >> 16) & 0xff} or next;
    $s{sprintf("com.huawei.localBackup:%s/%s = 0x%08x", $ty, $n, $v)} = 1;
  }
  END { print "$_\n" for sort keys %s; }' > "$out/stable-ids.txt"

inputs=() packages=app.ids:res
for aar in target/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar) dir="$out/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    inputs+=(-R "$dir/res.zip")
    packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done

for aar in target/test-aars/*.aar; do
  [ -e "$aar" ] && unzip -p "$aar" classes.jar > "$out/test.jar" && unzip -qo "$out/test.jar" -d target/test-classes
done

aapt2 compile --dir src/main/res -o "$out/app.zip"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I "$fw" --manifest src/main/AndroidManifest.xml -o target/resources.ap_ --java "$gen" \
  --auto-add-overlay --extra-packages "$packages" --stable-ids "$out/stable-ids.txt" "${assets[@]}" \
  "$out/app.zip" "${inputs[@]}"

here=$(pwd)
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$here/target/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
PROPS
