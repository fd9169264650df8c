#!/usr/bin/env bash
# Build step called by Maven (pom.xml, maven-antrun-plugin) from the project's root.
#   build-resources.sh main FRAMEWORK_RES_APK: unpacks the app's AARs into target/classes and
#     links src/main/res with theirs through Debian's aapt into target/resources.ap_ and R classes.
#   build-resources.sh test: unpacks the test AARs (androidx.test) into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/target"

# unpack DIR CLASSES: each AAR of DIR into DIR-x/NAME, its jars' classes into CLASSES
unpack() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        local dir="$1-x/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$2"; fi
        done
    done
}

if [ "$1" = test ]; then
    unpack test-aar test-classes
    exit 0
fi

unpack aar classes
res=(-S ../src/main/res)
packages=()
for dir in aar-x/*; do
    [ -d "$dir/res" ] || continue
    # aapt v1 reads neither of these aapt2 forms
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="android:([^"]*)"\/>/<attr name="android:\1"\/>/g' {} +
    res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # this one's R is hand-written in src/main/java
        [ "$package" = androidx.lifecycle.viewmodel.savedstate ] || packages+=("$package")
    fi
done
rm -rf generated-sources/r && mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$2" "${res[@]}" \
    -J generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
# the app's own R is hand-written in src/main/java, with the ids that res/values/public.xml pins
rm generated-sources/r/br/com/pelleto/R.java
