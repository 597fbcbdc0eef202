#!/usr/bin/env bash
# Android's resource step for the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks each library .aar that maven-dependency-plugin copied to <build folder>/aars, puts its classes on
# the classpath (<build folder>/classes) and its res/ into Debian's aapt, which writes R for com.ralrero and
# for each library package, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=$(realpath -m "${1:-target}")
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aars/*.aar; do
	d=$t/aar/$(basename "$aar" .aar)
	if [ ! -d "$d" ]; then
		unzip -q -o "$aar" -d "$d"
		for jar in "$d"/classes.jar "$d"/libs/*.jar; do
			[ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes
		done
	fi
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		res+=(-S "$d/res")
		pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
# The first commit holds com/ralrero/Manifest.java; aapt's copy is not compiled.
rm -f $t/generated-sources/r/com/ralrero/Manifest.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralrero
PROPS
