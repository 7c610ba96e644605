#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: the app's own (main) go onto the compile
# classpath (target/classes) and into the resource build; the test-only ones (Robolectric's) only
# onto the test classpath (target/test-aar-classes). Then Debian's aapt compiles src/main/res with
# the libraries' resources: R classes into target/generated-sources/r, and the resource apk, which
# also carries src/main/assets, into target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/classes $t/test-aar-classes $t/generated-sources/r
res=() pkgs=()
for a in $(cd $t/aars/test && find . -name '*.aar' | sort); do
  if [ -f "$t/aars/main/$a" ]; then
    d=$t/aar/$(echo "${a#./}" | tr / _)
    unzip -qo "$t/aars/main/$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $t/classes
    for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $t/classes; done
    [ ! -d "$d/res" ] || res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  else
    unzip -qo -p "$t/aars/test/$a" classes.jar > $t/aar/test.jar
    unzip -qo $t/aar/test.jar -d $t/test-aar-classes
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
