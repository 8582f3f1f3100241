#!/usr/bin/env bash
# Packages src/main/res with aapt, pinning every resource id to the value the first commit's R.java
# gives it, and fails on any resource R.java does not name or any id that differs.
# Usage: tools/aapt-res.sh <basedir> <framework-res.apk> <outdir>
set -euo pipefail
base=$1; fw=$2; out=$3
res=$base/src/main/res; manifest=$base/src/main/AndroidManifest.xml
rjava=$base/src/main/java/com/example/txh_a/R.java
mkdir -p "$out/pass1" "$out/pass2" "$out/overlay/values"

# name -> decimal value for every "type name" in R.java (styleable arrays as lists of attr names)
awk '
	/public static final class/ { type = $5; next }
	/public static final int\[\]/ { n = $5; sub(/=.*/, "", n); v = $0; sub(/.*\{/, "", v); sub(/\}.*/, "", v); gsub(/R\.attr\.| /, "", v); print type, n, "[" v "]"; next }
	/public static final int / { n = $5; v = $7; sub(/;/, "", v); print type, n, v }
' "$rjava" > "$out/rjava.txt"

aapt package -f -M "$manifest" -S "$res" -I "$fw" -J "$out/pass1" --output-text-symbols "$out/pass1"

# public.xml: each resource that exists, at R.java's id
awk '
	BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<resources>" }
	FNR == NR { id[$1 " " $2] = $3; next }
	$1 == "int" && $2 != "styleable" {
		k = $2 " " $3
		if (!(k in id)) { print "resource not named in R.java: " k > "/dev/stderr"; bad = 1; next }
		printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $2, $3, id[k]
		if ($2 == "id") printf "\t<item type=\"id\" name=\"%s\"/>\n", $3
	}
	END { print "</resources>"; exit bad }
' "$out/rjava.txt" "$out/pass1/R.txt" > "$out/overlay/values/public.xml"

aapt package -f -M "$manifest" -S "$res" -S "$out/overlay" --auto-add-overlay -I "$fw" \
	-F "$out/resources.ap_" -J "$out/pass2" --output-text-symbols "$out/pass2"

# pass 2 must give every resource R.java's value (styleable arrays as their attr ids)
awk '
	FNR == NR { id[$1 " " $2] = $3; next }
	$1 == "int" && $2 == "styleable" {
		if (id["styleable " $3] != $4) { print "styleable index differs: " $3; bad = 1 }; next
	}
	$1 == "int[]" {
		split(id["styleable " $3], names, /[\[\],]/); want = ""
		for (i = 2; i <= length(names); i++) if (names[i] != "") want = want sprintf("0x%08x,", id["attr " names[i]])
		got = $0; sub(/.*\{ */, "", got); sub(/ *\}.*/, "", got); gsub(/ /, "", got); got = got ","
		if (got != want) { print "styleable array differs: " $3 " " got " vs " want; bad = 1 }; next
	}
	$1 == "int" {
		if (sprintf("0x%08x", id[$2 " " $3]) != $4) { print "id differs from R.java: " $2 " " $3 " " $4; bad = 1 }
	}
	END { exit bad }
' "$out/rjava.txt" "$out/pass2/R.txt" >&2
