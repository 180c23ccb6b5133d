#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven lists (target/aar-*.txt) into the class folders, then
# has aapt make R and the resources apk from src/main/res and the AARs' res folders.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar
gen=target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes target/test-classes/com/android/tools

list() { tr ':' '\n' < "$1"; echo; }

n=0
res=()
packages=()
unpack() { # $1 aar, $2 class folder
    n=$((n + 1))
    local dir="$out/$n-$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$2"
        rm -f "$2/META-INF/MANIFEST.MF"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

main=$(list target/aar-main.txt)
for aar in $main; do unpack "$aar" target/classes; done
for aar in $(list target/aar-test.txt); do
    case " $(echo $main) " in *" $aar "*) ;; *) unpack "$aar" target/test-classes ;; esac
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$extra" -J "$gen" -F target/resources.ap_

root=$(pwd)
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=radio.maroc.direct
PROPS
