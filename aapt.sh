#!/usr/bin/env bash
# Maven knows no AARs: this links the app's resources with theirs through aapt, writing the R classes
# and target/resources.ap_, and unpacks their classes into target/classes (test-only ones into
# target/test-classes). dependency:build-classpath lists the AARs in target/aars.txt and test-aars.txt.
set -euo pipefail
out=target/aar
rm -rf $out target/generated-sources/r
mkdir -p $out target/generated-sources/r target/classes target/test-classes
res=(-S src/main/res)
pkgs=()
main=":$(cat target/aars.txt):"
IFS=: read -ra all < target/test-aars.txt || true
for aar in "${all[@]}"; do
  d=$out/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  classes=target/test-classes
  if [[ $main == *":$aar:"* ]]; then
    classes=target/classes
    if [ -d "$d/res" ]; then
      # aapt 1 reads neither <id name=…/>, a format on a redeclared android: attr, nor a forward @id/.
      find "$d/res" -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/"@id\//"@+id\//g' {} +
      res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $classes
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
