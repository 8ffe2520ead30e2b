#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Copies src/main/java to target/src, leaving out the files of the pom's exclude list.
   An entry is a file, a folder, or a pattern with * (for names with $, which Maven would read).
2. Unpacks the AARs that Maven copied (target/aar-files, target/aar-test-files): their classes go
   to target/classes (target/test-classes for the test ones), their res/ folders are collected.
3. Runs Debian's aapt: R for the app and for every AAR package, and target/resources.ap_.
4. Builds the native bsdiff stand-in (stubs/native) with gcc into target/native, beside a copy of
   Debian's libbz2, for java.library.path.
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
excludes = {e.strip() for e in re.split(r"[\s,]+", sys.argv[2] if len(sys.argv) > 2 else "") if e.strip()}
target = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def copy_sources():
    src = os.path.join(base, "src/main/java")
    out = os.path.join(target, "src")
    shutil.rmtree(out, ignore_errors=True)
    left_out = set()
    for root, _, names in os.walk(src):
        for name in names:
            rel = os.path.relpath(os.path.join(root, name), src).replace(os.sep, "/")
            hit = [e for e in excludes if rel == e or rel.startswith(e.rstrip("/") + "/") or fnmatch.fnmatchcase(rel, e)]
            if hit:
                left_out.update(hit)
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(os.path.join(root, name), dest)
    for e in sorted(excludes - left_out):
        print("exclude list names a path that is not there: " + e)


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or entry.startswith("META-INF/"):
                continue
            path = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(jar.read(entry))


def unpack_aars(folder, classes):
    found = []
    path = os.path.join(target, folder)
    if not os.path.isdir(path):
        return found
    for name in sorted(os.listdir(path)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(target, "aar", name[:-4])
        stamp = os.path.join(out, ".unpacked-" + os.path.basename(classes))
        with zipfile.ZipFile(os.path.join(path, name)) as aar:
            if not os.path.exists(stamp):
                os.makedirs(out, exist_ok=True)
                aar.extractall(out)
                for entry in aar.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        unpack_jar(aar.read(entry), classes)
                open(stamp, "w").close()
        r_txt = os.path.join(out, "R.txt")
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            found.append((res, package))
    return found


def run_aapt(aars):
    out = os.path.join(target, "generated-sources/r")
    os.makedirs(out, exist_ok=True)
    packages = ["com.selrelor.baselib", "com.selrelor.appupdate", "selrelor.android.jmwebsocketsdk"] + sorted({p for _, p in aars})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(base, "src/main/res")]
    for res, _ in aars:
        cmd += ["-S", res]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", out, "--extra-packages", ":".join(packages),
            "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)


def build_native():
    out = os.path.join(target, "native")
    os.makedirs(out, exist_ok=True)
    java_home = os.path.realpath(os.path.join(os.path.dirname(os.path.realpath(shutil.which("javac"))), ".."))
    include = os.path.join(java_home, "include")
    subprocess.run(["gcc", "-shared", "-fPIC", "-O2", "-I" + include, "-I" + os.path.join(include, "linux"),
                    os.path.join(base, "stubs/native/bspatch.c"), "-lbz2", "-o", os.path.join(out, "libbsdiff.so")],
                   check=True)
    bz2 = subprocess.run(["gcc", "-print-file-name=libbz2.so"], capture_output=True, text=True).stdout.strip()
    shutil.copy(os.path.realpath(bz2), os.path.join(out, "libbz2.so"))


copy_sources()
build_native()
aars = unpack_aars("aar-files", os.path.join(target, "classes"))
unpack_aars("aar-test-files", os.path.join(target, "test-classes"))
run_aapt(aars)
