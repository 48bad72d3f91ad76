#!/usr/bin/env python3
"""Android steps that Maven has no plugin for (called by pom.xml at generate-sources).

1. Unzips the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their
   classes (classes.jar, libs/*.jar) go to target/classes (test-only AARs: target/test-classes).
2. Merges src/main/AndroidManifest.xml with the AARs' manifests (application children,
   permissions), ${applicationId} filled in.
3. Runs Debian's aapt v1 over src/main/res and the AARs' res (after rewriting what aapt v1
   can't read, in the resources and in a copy of the manifest) into target/resources.ap_ and R
   classes for the app and every library package.
4. Runs protoc (copied by the pom to target/plugins) over src/main/proto/*.proto into
   target/generated-sources/proto (protobuf lite). src/main/proto/committed/ holds the schema of
   the message classes committed under src/main/java: imported, not generated.
5. Copies the source files that are in the build (src/main/java less the pom's exclusion list)
   to target/generated-sources/app.
6. Writes com/android/tools/test_config.properties for Robolectric.
Arguments: the exclusion patterns and the re-inclusion patterns (Ant style, whitespace separated).
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src", "main", "java")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
APP_PKG = "com.cymeza.opusplayer3"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "http://schemas.android.com/apk/res/android"
NAME = "{%s}name" % ANDROID
ET.register_namespace("android", ANDROID)
ET.register_namespace("tools", "http://schemas.android.com/tools")


def glob_re(pattern):
    out = ""
    i = 0
    while i < len(pattern):
        if pattern.startswith("**/", i):
            out += "(?:.*/)?"; i += 3
        elif pattern.startswith("**", i):
            out += ".*"; i += 2
        elif pattern[i] == "*":
            out += "[^/]*"; i += 1
        elif pattern[i] == "?":
            out += "[^/]"; i += 1
        else:
            out += re.escape(pattern[i]); i += 1
    return re.compile(out + "$")


def unzip_aars():
    main = sorted(os.listdir(os.path.join(T, "aars", "main")))
    test = [a for a in sorted(os.listdir(os.path.join(T, "aars", "test"))) if a not in main]
    aars = []
    for kind, names in (("main", main), ("test", test)):
        classes = os.path.join(T, "classes" if kind == "main" else "test-classes")
        for name in names:
            src = os.path.join(T, "aars", kind, name)
            dest = os.path.join(T, "aar", name[:-4])
            stamp = os.path.join(classes, ".aars", name)
            if not os.path.exists(stamp):
                shutil.rmtree(dest, ignore_errors=True)
                with zipfile.ZipFile(src) as z:
                    z.extractall(dest)
                jars = [os.path.join(dest, "classes.jar")]
                libs = os.path.join(dest, "libs")
                if os.path.isdir(libs):
                    jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
                for jar in jars:
                    if os.path.exists(jar):
                        with zipfile.ZipFile(jar) as z:
                            z.extractall(classes)
                fix_res(os.path.join(dest, "res"))
                os.makedirs(os.path.dirname(stamp), exist_ok=True)
                open(stamp, "w").close()
            aars.append(dest)
    return aars


# API 31+ framework attributes and values that the API 29 framework-res.apk doesn't know
NEW_ATTR = re.compile(r'android:(lStar|windowSplashScreen\w*|windowLayoutInDisplayCutoutMode|'
                      r'fontVariationSettings|ttcIndex|fontProviderSystemFontFamily|'
                      r'dialogCornerRadius|forceDarkAllowed|windowOptOutEdgeToEdgeEnforcement|'
                      r'enableOnBackInvokedCallback)')


def fix_res(res):
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
            continue
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            if not f.endswith(".xml"):
                continue
            text = open(p, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            lines = [l for l in new.split("\n") if not NEW_ATTR.search(l)]
            new = "\n".join(lines)
            if new != text:
                open(p, "w", encoding="utf-8").write(new)


def merge_manifest(aars):
    app = ET.parse(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
    root = app.getroot()
    application = root.find("application")
    perms = {e.get(NAME) for e in root if e.tag in ("uses-permission", "permission")}
    packages = []
    for dest in aars:
        path = os.path.join(dest, "AndroidManifest.xml")
        text = open(path, encoding="utf-8").read().replace("${applicationId}", APP_PKG)
        lib = ET.fromstring(text)
        packages.append(lib.get("package"))
        for e in lib:
            if e.tag in ("uses-permission", "permission") and e.get(NAME) not in perms:
                perms.add(e.get(NAME))
                root.insert(0, e)
        libapp = lib.find("application")
        if libapp is not None:
            for e in libapp:
                same = [x for x in application if x.tag == e.tag and e.get(NAME) and x.get(NAME) == e.get(NAME)]
                if not same:
                    application.append(e)
                    continue
                names = {c.get(NAME) for c in same[0]}
                same[0].extend(c for c in e if c.get(NAME) not in names)
    out = os.path.join(T, "merged", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    app.write(out, encoding="utf-8", xml_declaration=True)
    return out, packages


def own_r_packages():
    """Packages whose R the project's code imports or declares."""
    pk = set()
    for d, _, files in os.walk(SRC):
        for f in files:
            if f == "R.java":
                pk.add(os.path.relpath(d, SRC).replace(os.sep, "."))
            elif f.endswith((".kt", ".java")):
                for m in re.finditer(r"^import ([\w.]+)\.R(?:\.\w+)?\s*;?\s*$",
                                     open(os.path.join(d, f), encoding="utf-8", errors="replace").read(), re.M):
                    pk.add(m.group(1))
    return pk


# foregroundServiceType flags that the API 29 framework-res.apk doesn't know: dropped from the
# copy of the manifest that aapt reads (Robolectric reads the merged manifest as it is)
NEW_FGS_TYPES = {"camera", "microphone", "health", "remoteMessaging", "shortService", "specialUse",
                 "systemExempted", "mediaProcessing"}


def aapt_manifest(manifest):
    text = open(manifest, encoding="utf-8").read()
    new = re.sub(r'(foregroundServiceType=")([^"]*)"', lambda m: m.group(1) + "|".join(
        f for f in m.group(2).split("|") if f not in NEW_FGS_TYPES) + '"', text)
    out = os.path.join(T, "merged", "aapt", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w", encoding="utf-8").write(new)
    return out


def aapt(manifest, aars, packages):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res = [os.path.join(ROOT, "src", "main", "res")]
    res += [os.path.join(d, "res") for d in aars if os.path.isdir(os.path.join(d, "res"))]
    extra = sorted((set(packages) | own_r_packages()) - {APP_PKG, None})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", aapt_manifest(manifest), "-I", FRAMEWORK, "-J", gen,
           "-F", os.path.join(T, "resources.ap_"),
           "--extra-packages", ":".join(extra)]
    for r in res:
        cmd += ["-S", r]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    subprocess.run(cmd, check=True)


def protoc():
    exe = os.path.join(T, "plugins", "protoc.exe")
    os.chmod(exe, 0o755)
    proto = os.path.join(ROOT, "src", "main", "proto")
    out = os.path.join(T, "generated-sources", "proto")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    files = sorted(f for f in os.listdir(proto) if f.endswith(".proto"))
    subprocess.run([exe, "-I", proto, "--java_out=lite:" + out] + files, check=True, cwd=proto)


def copy_sources(excludes, includes):
    ex = [glob_re(p) for p in excludes]
    inc = [glob_re(p) for p in includes]
    dest = os.path.join(T, "generated-sources", "app")
    wanted = set()
    for d, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), SRC).replace(os.sep, "/")
            if any(r.match(rel) for r in inc) or not any(r.match(rel) for r in ex):
                wanted.add(rel)
    for d, _, files in os.walk(dest):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), dest).replace(os.sep, "/")
            if rel not in wanted:
                os.remove(os.path.join(d, f))
    for rel in wanted:
        s, t = os.path.join(SRC, rel), os.path.join(dest, rel)
        if not os.path.exists(t) or os.path.getmtime(t) < os.path.getmtime(s):
            os.makedirs(os.path.dirname(t), exist_ok=True)
            shutil.copy2(s, t)


def test_config(manifest):
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_custom_package=%s\n" % APP_PKG)


def main():
    excludes = sys.argv[1].split() if len(sys.argv) > 1 else []
    includes = sys.argv[2].split() if len(sys.argv) > 2 else []
    aars = unzip_aars()
    manifest, packages = merge_manifest(aars)
    aapt(manifest, aars, packages)
    protoc()
    copy_sources(excludes, includes)
    test_config(manifest)


if __name__ == "__main__":
    main()
