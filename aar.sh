# Run by Maven in validate: puts the AARs' classes in target/classes; aapt builds R and the apk.
set -e
t=target
mkdir -p $t/classes $t/gen
res=
pkgs=
for f in $t/aar/*.aar
do
    a=${f%.aar}/
    unzip -qo $f -d $a
    [ ! -f ${a}classes.jar ] || unzip -qo ${a}classes.jar -d $t/classes
    if [ -d ${a}res ]
    then
        res="$res -S ${a}res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${a}AndroidManifest.xml)"
    fi
done
aapt package -f -m --auto-add-overlay -J $t/gen -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages ${pkgs#:} -I /usr/share/android-framework-res/framework-res.apk -F $t/app.apk
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
