# Run by the build (maven-antrun-plugin) in target/aars: unpacks the AARs that maven-dependency-plugin copied
# there, puts their classes in target/classes and makes R classes and target/resources.ap_ with Debian's aapt.
root=../..
res=""
pkgs=com.obvizo.gbuikit
for a in *.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d ../classes; done
  if [ -d "$d/res" ]; then
    # Old aapt rejects aapt2-only syntax.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p ../generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M $root/src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S $root/src/main/res $res -A $root/src/main/assets \
  -J ../generated-sources/r -F ../resources.ap_
