#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Maven puts no AAR on a class path: this
# unpacks each AAR that maven-dependency-plugin copied to target/aars, puts its classes into
# target/classes, and compiles the libraries' resources with the app's into target/resources.ap_
# with Debian's aapt, which also writes the R classes that library code needs. The project's own
# com/galvator/R.java and androidx/fragment/R.java stay; their generated copies are dropped.
set -euo pipefail
t=target; u=$t/aar; gen=$t/generated-sources/aapt
rm -rf "$u" "$gen"; mkdir -p "$u" "$gen" "$t/classes"
res=(); pkgs=()
for aar in "$t"/aars/*.aar; do
  d=$u/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
  if [ -d "$d/res" ]; then
    # aapt reads <item type="id" name="x"/>, not the short <id name="x"/>
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -f "$gen/com/galvator/R.java" "$gen/androidx/fragment/R.java"
