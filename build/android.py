#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin at generate-sources).

1. Links the sources of src/main/java, less the excluded ones (globs given as arguments), into target/src.
2. Unpacks the classes of the AARs that maven-dependency-plugin copied to target/aars into
   target/classes (test AARs into target/test-classes) and copies their res/ to target/lib-res with the
   edits that Debian's aapt v1 needs.
3. Builds the project's native library (src/main/cpp) into target/native for this machine.
4. Runs aapt over src/main/res and the libraries' res: R classes into target/generated-sources/r,
   resources into target/resources.ap_, and writes Robolectric's test_config.properties.
"""
import fnmatch, glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src/main/java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAX_API = 29


def link_sources(excluded):
    out = os.path.join(T, "src")
    shutil.rmtree(out, ignore_errors=True)
    for d, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), SRC)
            if any(fnmatch.fnmatch(rel, p) for p in excluded):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(d, f), os.path.join(out, rel))


def unpack(aar, classes, res_root):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                jar = os.path.join(T, "aar-jars", name + "-" + entry.replace("/", "_"))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    j.extractall(classes, [e for e in j.namelist()
                                           if not e.startswith("META-INF/") or e.endswith(".kotlin_module")])
        package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
        res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
        if not res or res_root is None:
            return None
        target = os.path.join(res_root, name)
        for entry in res:
            folder = entry.split("/")[1]
            api = re.search(r"-v(\d+)$", folder)
            if api and int(api.group(1)) > MAX_API:
                continue
            path = os.path.join(target, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(z.read(entry))
    fix_res(os.path.join(target, "res"), name)
    return package, os.path.join(target, "res")


def fix_res(res, name):
    macros = {}
    for path in glob.glob(os.path.join(res, "values*/*.xml")):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
            macros[m.group(1)] = m.group(2).strip()
    for path in glob.glob(os.path.join(res, "*/*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>',
                     r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        if name.startswith("constraintlayout"):
            new = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r"<attr \1", new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]+"', r"\1", new)
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def build_native():
    jdk = os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac"))))
    out = os.path.join(T, "native")
    os.makedirs(out, exist_ok=True)
    subprocess.run(["gcc", "-shared", "-fPIC", "-O2", "-I" + os.path.join(jdk, "include"),
                    "-I" + os.path.join(jdk, "include/linux"), "-o", os.path.join(out, "libnative-lib.so"),
                    *glob.glob(os.path.join(ROOT, "src/main/cpp/*.c"))], check=True)


def main():
    excluded = " ".join(sys.argv[1:]).split()
    link_sources(excluded)
    stamp = os.path.join(T, "aars", "unpacked")
    libs = []
    if os.path.exists(stamp):
        libs = [l.split() for l in open(stamp)]
    else:
        shutil.rmtree(os.path.join(T, "lib-res"), ignore_errors=True)
        for aar in sorted(glob.glob(os.path.join(T, "aars/main/*.aar"))):
            lib = unpack(aar, os.path.join(T, "classes"), os.path.join(T, "lib-res"))
            if lib:
                libs.append(lib)
        for aar in sorted(glob.glob(os.path.join(T, "aars/test/*.aar"))):
            unpack(aar, os.path.join(T, "test-classes"), None)
        with open(stamp, "w") as f:
            f.writelines(f"{p} {r}\n" for p, r in libs)
    build_native()
    gen = os.path.join(T, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    apk = os.path.join(T, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S",
           os.path.join(ROOT, "src/main/res")]
    for _, r in libs:
        cmd += ["-S", r]
    cmd += ["--extra-packages", ":".join(sorted({p for p, _ in libs})), "-I", FRAMEWORK, "-J", gen,
            "-F", apk]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    config = os.path.join(T, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
                f"android_merged_assets={assets}\nandroid_custom_package=com.renravik.quickpay\n")


if __name__ == "__main__":
    main()
