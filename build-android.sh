#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): puts the aar libraries' classes on the
# classpath, makes R and the resource apk with aapt, and builds native-lib.
# Arguments: the encoded keys native-lib hands out, the JDK home.
set -euo pipefail
cd "$(dirname "$0")"
keys="$1"; jdk="$2"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/native $t/aar/x
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/x/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    dest=$t/test-classes
    if [ -f "$t/aar/main/$name.aar" ]; then
        dest=$t/classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
gcc -shared -fPIC -O2 -I "$jdk/include" -I "$jdk/include/linux" -DNATIVE_KEYS="\"$keys\"" \
    -o $t/native/libnative-lib.so src/main/cpp/native-lib.c
